package com.solvavo.middleware.jmx.mbeans;

import java.util.HashMap;

/* MBean interface for ActiveServiceCount. All instances share the same 
 * map of service IDs to counts.
*/
 public interface ActiveServiceCountMBean {
    void incrementServiceCount(String serviceID);

    void decrementServiceCount(String serviceID);

    /**
     * Returns the map shared by all instances, keyed by service ID.
     */
    HashMap<String, Long> GetServiceIdMap();

}
