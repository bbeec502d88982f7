package com.solvavo.middleware.processor.impl;

import com.solvavo.middleware.processor.Attribute;
import com.solvavo.middleware.processor.Configuration;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Configuration of a processor backed by the attribute map built from its config element.
 */
public class ConfigurationImpl implements Configuration {

    private final HashMap<String, Attribute> attributes;

    /**
     * The given map is used as is, so later setParameter calls change it.
     */
    public ConfigurationImpl(HashMap<String, Attribute> attributes) {
        this.attributes = attributes;
    }

    @Override
    public Attribute getParameter(String name) {
        return attributes.get(name);
    }

    @Override
    public void setParameter(String name, Attribute value) {
        attributes.put(name, value);
    }

    @Override
    public Iterator<String> getParameterNames() {
        return attributes.keySet().iterator();
    }
}
