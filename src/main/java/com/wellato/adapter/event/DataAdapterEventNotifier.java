package com.wellato.adapter.event;

/**
 * Something that reports DataAdapterEvents to registered observers.
 */
public interface DataAdapterEventNotifier {

    /**
     * Hands the event to every registered observer.
     */
    void notify(DataAdapterEvent event);

    /**
     * Holds one observer of a class: the observer replaces any registered one of its class.
     */
    void register(DataAdapterEventObserver observer);

    /**
     * Removes the registered observers of the observer's class.
     */
    void unregister(DataAdapterEventObserver observer);
}
