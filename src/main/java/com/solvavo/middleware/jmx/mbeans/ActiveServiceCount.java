package com.solvavo.middleware.jmx.mbeans;

import com.solvavo.middleware.utilities.ConfigUtility;

import java.lang.management.ManagementFactory;
import java.util.HashMap;

import javax.management.JMException;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

/* JMX bean to maintain the count in service. An entry for a service starts 
 * at 1 on its first increment. And each time it is incremented or decremented, 
 * the value will increase or decrease. Counting only happens when 
 * "mbeans.instantiation" is enabled, which is off by default.
 */
public class ActiveServiceCount implements ActiveServiceCountMBean {

    /** The name of the counter in the platform MBean server, registered by the first counting instance. */
    public static final String OBJECT_NAME = "com.solvavo.middleware.jmx.mbeans:type=ActiveServiceCount";

    private static final Logger LOGGER = Logger.getLogger(ActiveServiceCount.class);

    private static boolean registered;

    /**
     * Static, so every instance shares one map. Both counters synchronize on this map for each
     * read-then-write.
     */
    private static HashMap<String, Long> serviceCount  = new HashMap<String, Long>();

    @Override
    public void incrementServiceCount(String serviceID) {

        if (ConfigUtility.getBoolean("mbeans.instantiation", false)) {
            if (serviceID != null) {
                Long count;
                // The get and put run under one lock, so two concurrent increments of a service
                // cannot both read the same old count.
                synchronized (serviceCount) {
                	if ((count= serviceCount.get(serviceID)) != null) {
                		serviceCount.put(serviceID,
                								count + 1);
                	} else {
                		serviceCount.put(serviceID, 1L);
                	}
                }

            }
        }
    }

    @Override
    public void decrementServiceCount(String serviceID) {

        if (ConfigUtility.getBoolean("mbeans.instantiation", false)) {
            if (serviceID != null) {
                Long count;
                synchronized (serviceCount) {
                	// Only services already in the map are decremented. Unknown or null IDs are
                	// ignored, and no lower bound is applied.
                	if ((count= serviceCount.get(serviceID)) != null) {
                		serviceCount.put(serviceID,
                		        count - 1);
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
            register();
            incrementServiceCount(serviceID);
        }
    }

    /**
     * Registers one instance under OBJECT_NAME, once; a failure is logged and not retried.
     */
    private static synchronized void register() {
        if (!registered) {
            registered = true;
            try {
                ManagementFactory.getPlatformMBeanServer().registerMBean(new ActiveServiceCount(), new ObjectName(OBJECT_NAME));
            } catch (JMException e) {
                LOGGER.warn("Unable to register the MBean " + OBJECT_NAME, e);
            }
        }
    }
    
    public ActiveServiceCount() { }

}
