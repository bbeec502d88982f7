package com.solvavo.middleware.timer;

import com.solvavo.middleware.environment.EnvironmentConfigBean;
import com.solvavo.middleware.tenant.WritableTenantEnvManager;
import com.solvavo.middleware.utilities.TenantUtilities;

import org.apache.log4j.Logger;

public class KonyWebAppTimer extends AbstractKonyTimer{

    /**
     * The Constant LOGGER.
     */
    private static final Logger LOGGER = Logger.getLogger(KonyWebAppTimer.class);

    /**
     * Instantiates a new web app timer.
     *
     * @param environmentConfigBean the environment config bean
     * @param tenantEnvManager the tenant env manager
     */
    public KonyWebAppTimer(EnvironmentConfigBean environmentConfigBean, WritableTenantEnvManager tenantEnvManager) {
        super(environmentConfigBean, tenantEnvManager);
    }

    /**
     * Always reports the environment as registered.
     */
    @Override
    public boolean isEnvironmentRegistered(EnvironmentConfigBean envConfigBean) throws Exception {
        //WebApp does not need to register the environment
        return true;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // Every exception is caught here, because one escaping run() would cancel the Timer and
        // stop all later reloads.
        try {
            LOGGER.trace("Starting the timer task " + timerTaskName);
            // Runs once per configured period. A failed reload is only logged and tried again on
            // the next tick.
            TenantUtilities.reloadConfiguration();
        } catch (Exception e) {
            LOGGER.warn("Unable to load the configuration from database", e);
        } finally {
            LOGGER.trace("End of the timer task " + timerTaskName );
        }
    }

}
