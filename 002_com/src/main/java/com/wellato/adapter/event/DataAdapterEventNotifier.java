package com.wellato.adapter.event;

/**
 * Something that reports DataAdapterEvents to registered observers.
 */
public interface DataAdapterEventNotifier {

    /**
     * Hands the event to every registered observer.
     */
    void notify(DataAdapterEvent event);

    void register(DataAdapterEventObserver observer);

    void unregister(DataAdapterEventObserver observer);
}
