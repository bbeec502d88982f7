package com.solvavo.middleware.common;

import com.solvavo.middleware.cache.CacheUtils;
import com.solvavo.middleware.classloader.MiddlewareClassloaderFactory;
import com.solvavo.middleware.connectors.logservice.MetricsUtils;
import com.solvavo.middleware.connectors.sap.SAPConnectorUtils;
import com.solvavo.middleware.environment.EnvironmentConfigBean;
import com.solvavo.middleware.environment.MiddlewareDbManager;
import com.solvavo.middleware.service.EnvironmentServiceImpl;
import com.solvavo.middleware.servlet.IntegrationCustomRegistrar;
import com.solvavo.middleware.tenant.WritableTenantEnvManager;
import com.solvavo.middleware.tenant.impl.MTWritableTenantEnvManager;
import com.solvavo.middleware.tenant.impl.STWritableTenantEnvManager;
import com.solvavo.middleware.timer.KonyTimerScheduler;
import com.solvavo.middleware.timer.TimerUtils;
import com.solvavo.middleware.utilities.ConfigPathUtil;
import com.solvavo.middleware.utilities.ConfigUtility;
import com.solvavo.middleware.utilities.TenantUtilities;

import java.io.File;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * Starts the server: logging, the tenant environments (the single tenant from the admin DB, or with
 * KONY_SERVER_IS_SINGLE_TENANT=false each tenant loaded on its first request), the cache director,
 * the registry timer that loads the published apps and custom jars, the SAP destinations of the
 * home's appregistry and the annotated customer servlets, filters and listeners; stops them.
 */
public class IntegrationValidationListener implements ServletContextListener {
	private static final Logger LOGGER = Logger.getLogger(IntegrationValidationListener.class);

	/**
	 * How the cache id travels: as the "cacheid" cookie, or (NONE) in the result.
	 */
	public enum CACHEID_TRANSPORT_MODE {
		COOKIE_ONLY, NONE
	}

	@Override
	public void contextInitialized(ServletContextEvent event) {
		ServletContext context = event.getServletContext();
		Configurator.reconfigure(new File(ConfigPathUtil.getMiddlewareLog4jProperties()).toURI());
		try {
			WritableTenantEnvManager tenantEnvManager = TenantUtilities.isMultiTenant()
					? new MTWritableTenantEnvManager(new EnvironmentServiceImpl())
					: new STWritableTenantEnvManager(new EnvironmentServiceImpl());
			tenantEnvManager.initialize();
			context.setAttribute(TenantConstants.TENANT_ENV_MANAGER, tenantEnvManager);
			context.setAttribute("cacheDirector", CacheUtils.createCacheDirector());
			SAPConnectorUtils.initialize(false);
			// The registry timer copies the custom jars into the home's customlib/ folder.
			new File(MiddlewareClassloaderFactory.getClassLoaderManager().getDefaultJarLocation()).mkdirs();
			TimerUtils.createBackgroundTimerAndRun(tenantEnvManager,
					new EnvironmentConfigBean(MiddlewareDbManager.getAdminDataSource(), null),
					String.valueOf(!ConfigUtility.getBoolean("IS_WEB_APP", false)), context.getContextPath());
			IntegrationCustomRegistrar.register(event);
		} catch (Exception e) {
			LOGGER.error("Server start failed", e);
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		IntegrationCustomRegistrar.contextDestroyed(event);
		KonyTimerScheduler.getInstance().stopTimer(event.getServletContext().getContextPath());
		SAPConnectorUtils.shutdown();
		MetricsUtils.shutdownQueueService();
	}
}
