/*
 * For each adapter event, stores the event name as event_type in the diagnostic log context, then
 * hands the event to the diagnostic log service.
 */
package com.solvavo.middleware.datasourcelogs;

import com.wellato.adapter.event.DataAdapterEvent;
import com.wellato.adapter.event.DataAdapterEventObserver;

/**
 * The Class ServiceExecutionObserver.
 */
public class ServiceExecutionObserver implements DataAdapterEventObserver {
    @Override
    public void onEvent(DataAdapterEvent event) {
        DiagnosticLogService.saveLogMetaIntoNDC("event_type", event.getEventName());
        DiagnosticLogService.logEvent(event);
    }
}
