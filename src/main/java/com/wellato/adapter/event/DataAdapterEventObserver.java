package com.wellato.adapter.event;

/**
 * Receives the events of a DataAdapterEventNotifier it is registered with.
 */
public interface DataAdapterEventObserver {

    void onEvent(DataAdapterEvent event);
}
