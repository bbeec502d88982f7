package com.wellato.adapter.event;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonObject;

/**
 * An event of a given type with named details, kept in the order they were added.
 */
public class DataAdapterEvent {

    private final DataAdapterEventType eventType;
    private final Map<String, EventDetail> eventDetails = new LinkedHashMap<String, EventDetail>();

    public DataAdapterEvent(DataAdapterEventType eventType) {
        this.eventType = eventType;
    }

    /**
     * A detail added under an existing name replaces the earlier one.
     */
    public void addEventDetails(String name, EventDetail eventDetail) {
        eventDetails.put(name, eventDetail);
    }

    public String getEventName() {
        return eventType.name();
    }

    /**
     * JSON of the event name and every detail, e.g.
     * {"event":"IntegrationServiceInput","Request":{"Payload":"..."}}.
     */
    @Override
    public String toString() {
        JsonObject json = new JsonObject();
        json.addProperty("event", getEventName());
        for (Map.Entry<String, EventDetail> entry : eventDetails.entrySet()) {
            json.add(entry.getKey(), entry.getValue().toJson());
        }
        return json.toString();
    }
}
