package com.solvavo.middleware.jmx.mbeans;

import com.solvavo.middleware.utilities.ConfigUtility;

import java.util.HashMap;

/* JMX bean to maintain the count in service. An entry for a service starts 
 * at 1 on its first increment. And each time it is incremented or decremented, 
 * the value will increase or decrease. Counting only happens when 
 * "mbeans.instantiation" is enabled, which is off by default.
 */
public class ActiveServiceCount implements ActiveServiceCountMBean {

    /**
     * Static, so every instance shares one map. Both counters synchronize on this map for each
     * read-then-write.
     */
    private static HashMap<String, Long> serviceCount  = new HashMap<String, Long>();

    @Override
    public void incrementServiceCount(String serviceID) {

        if (ConfigUtility.getBoolean("mbeans.instantiation", false)) {
            if (serviceID != null) {
                Object count = new Object();
                // The get and put run under one lock, so two concurrent increments of a service
                // cannot both read the same old count.
                synchronized (serviceCount) {
                	if ((count= serviceCount.get(serviceID)) != null) {
                		serviceCount.put((String) serviceID,
                								(Long) count + 1);
                	} else {
                		serviceCount.put((String) serviceID, 1L);
                	}
                }

            }
        }
    }

    @Override
    public void decrementServiceCount(String serviceID) {

        if (ConfigUtility.getBoolean("mbeans.instantiation", false)) {
            if (serviceID != null) {
                Object count = new Object();
                synchronized (serviceCount) {
                	// Only services already in the map are decremented. Unknown or null IDs are
                	// ignored, and no lower bound is applied.
                	if ((count= serviceCount.get(serviceID)) != null) {
                		serviceCount.put((String) serviceID,
                		        (Long) count - 1);
                	}
                }

            }
        }
    }

    @Override
    public HashMap<String, Long> GetServiceIdMap() {
        // Returns the shared map itself, so changes made through it are seen by every instance.
        return serviceCount;
    }

    public ActiveServiceCount(String serviceID) {

        if (ConfigUtility.getBoolean("mbeans.instantiation", false)) {
            incrementServiceCount(serviceID);
        }
    }
    
    public ActiveServiceCount() { }

}
