package com.wellato.adapter.event;

import java.io.Serializable;

import com.google.gson.JsonElement;

/**
 * One piece of information attached to a DataAdapterEvent.
 */
public interface EventDetail extends Serializable {

    JsonElement toJson();
}
