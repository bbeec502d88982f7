package com.solvavo.middleware.registry.vo;

import java.util.ArrayList;

/**
 * The configuration entries of a service, in their declared order.
 */
public class ServiceConfig {

    private ArrayList<ConfigParam> serviceConfig = new ArrayList<ConfigParam>();

    public ArrayList<ConfigParam> getServiceConfig() {
        return serviceConfig;
    }

    /**
     * The value of the first entry with the given name, or null when there is none.
     */
    public String getConfigParamValue(String name) {
        for (ConfigParam configParam : serviceConfig) {
            if (name.equals(configParam.getName())) {
                return configParam.getValue();
            }
        }
        return null;
    }
}
