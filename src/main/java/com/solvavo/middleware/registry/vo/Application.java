package com.solvavo.middleware.registry.vo;

import java.util.ArrayList;

/**
 * An app as registered: its id, name, version and services.
 */
public class Application {

    private String id;
    private String name;
    private String version;
    private ArrayList<Service> services = new ArrayList<Service>();

    public String getVersion() {
        return version;
    }

    public ArrayList<Service> getServices() {
        return services;
    }
}
