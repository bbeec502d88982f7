package com.wellato.adapter.event;

/**
 * Kinds of event a data adapter or connector reports: the payload it sends to its backend and the
 * payload it gets back.
 */
public enum DataAdapterEventType {
    IntegrationServiceInput,
    IntegrationServiceOutput
}
