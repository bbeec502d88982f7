/*
 * Chooses, builds and initializes the timer a deployment runs, based on the tenancy mode and on
 * whether isServices parses as true. In single-tenant mode it first reloads jars through the given
 * cache update service. An SQLException from any of these steps is wrapped in a
 * MiddlewareException.
 */
package com.solvavo.middleware.timer;

import com.solvavo.middleware.environment.EnvironmentConfigBean;
import com.solvavo.middleware.exceptions.MiddlewareException;
import com.solvavo.middleware.service.AbstractTimerCacheUpdateService;
import com.solvavo.middleware.tenant.WritableTenantEnvManager;
import com.solvavo.middleware.utilities.TenantUtilities;

import java.io.IOException;
import java.sql.SQLException;

public class KonyTimerFactory {

    /**
     * getTimer
     * Returns the instance of timer depending on the application deployment type and multitenancy.
     *
     * @param isServices
     * @param configBean
     * @param tenantEnvManager
     * @param timerCacheUpdateService
     * @return timer
     * @throws MiddlewareException
     * @throws IOException
     */
    public static AbstractKonyTimer getTimer(String isServices,
        EnvironmentConfigBean configBean,
        WritableTenantEnvManager tenantEnvManager,
        AbstractTimerCacheUpdateService timerCacheUpdateService)
        throws MiddlewareException, IOException {
        AbstractKonyTimer abstractKonyTimer = null;
        try {
            if (TenantUtilities.isMultiTenant()) {
                abstractKonyTimer = new KonyIntegrationMultiTenantTimer(configBean, tenantEnvManager);
            } else {
                timerCacheUpdateService.reloadJars();
                abstractKonyTimer = new KonyNotificationTimerImpl(configBean, tenantEnvManager);
            }
            // Any isServices other than case-insensitive "true", null included, swaps in a web app
            // timer; the timer built above is dropped, though reloadJars has already run.
            abstractKonyTimer = Boolean.parseBoolean(isServices) ? abstractKonyTimer : new KonyWebAppTimer(configBean, tenantEnvManager);
            // Only the timer that is returned gets initialized.
            abstractKonyTimer.initialize();
        } catch (SQLException e) {
            throw new MiddlewareException(null, null, e);
        }
        return abstractKonyTimer;
    }
}
