/*
 * Builds the health report for a tenant. getHealthCheck first looks for a report already cached
 * under a tenant-specific key. Only on a miss does it check the admin database connection and run
 * a put/get/remove probe against the cache. Both outcomes and their conjunction go into a JSON
 * object, whose string is stored back with the tenant's cache duration. A missing tenant, cache
 * director or positive duration each turns off part of this rather than making the call fail.
 */
package com.solvavo.middleware.healthcheck;

import com.wellato.mobilefabric.cache.director.CacheDirector;
import com.solvavo.middleware.cache.CacheUtils;
import com.solvavo.middleware.common.TenantConstants;
import com.solvavo.middleware.environment.EnvironmentProperties;
import com.solvavo.middleware.environment.MiddlewareDbManager;
import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.tenant.TenantBean;
import com.solvavo.middleware.utilities.ConfigUtility;

import org.apache.commons.lang.math.NumberUtils;
import org.json.JSONObject;

/**
 * Checks the admin database and the cache and reports both as JSON; the report is cached for the
 * configured health-check cache duration (seconds, 0 = not cached).
 */
public class HealthCheckUtils {

    private static final String OK = "OK";
    private static final String FAILED = "FAILED";
    private static final String RESULT_KEY = "kony_healthcheck_result";
    private static final int PROBE_EXPIRY_SECONDS = 60;

    public String getHealthCheck(TenantBean<AppCache> tenantBean, CacheDirector cacheDirector) {
        String tenantIdentifier = tenantBean != null ? tenantBean.getTenantIdentifier() : null;
        // Each tenant has its own report; for example, tenant t1 uses kony_healthcheck_result_t1,
        // and without a tenant the bare key is shared.
        String resultKey = tenantIdentifier != null ? RESULT_KEY + "_" + tenantIdentifier : RESULT_KEY;
        int cacheDuration = getCacheDuration(tenantBean);

        // A duration of zero or less skips both this cache read and the write below, so every call
        // probes again.
        if (cacheDirector != null && cacheDuration > 0) {
            Object cachedResult = cacheDirector.get(resultKey);
            if (cachedResult != null) {
                return (String) cachedResult;
            }
        }

        boolean databaseUp = MiddlewareDbManager.validateDBConnection(MiddlewareDbManager.getAdminJNDIName());
        boolean cacheUp = isCacheUp(cacheDirector);

        JSONObject report = new JSONObject();
        if (tenantIdentifier != null) {
            report.put("tenant", tenantIdentifier);
        }
        report.put("database", databaseUp ? OK : FAILED);
        report.put("cache", cacheUp ? OK : FAILED);
        // The status is OK only when both the database and the cache checks pass.
        report.put("status", databaseUp && cacheUp ? OK : FAILED);
        String result = report.toString();

        if (cacheDirector != null && cacheDuration > 0) {
            cacheDirector.put(resultKey, result, cacheDuration);
        }
        return result;
    }

    /**
     * Writes, reads back and removes a probe entry.
     */
    private boolean isCacheUp(CacheDirector cacheDirector) {
        // Without a cache director the cache is reported FAILED, and so is the overall status.
        if (cacheDirector == null) {
            return false;
        }
        String probeKey = CacheUtils.getRandomHealthcheckCacheName();
        // The expiry limits how long the probe entry lingers if the remove below is never reached.
        cacheDirector.put(probeKey, OK, PROBE_EXPIRY_SECONDS);
        // Comparing from the constant side turns a null read (entry lost or cache down) into false
        // instead of an exception.
        boolean up = OK.equals(cacheDirector.get(probeKey));
        cacheDirector.remove(probeKey);
        return up;
    }

    private int getCacheDuration(TenantBean<AppCache> tenantBean) {
        String tenantDuration = tenantBean != null
                ? tenantBean.getEnvProperty(EnvironmentProperties.HEALTH_CHECK_CACHE_DURATION.name()) : null;
        // A missing or non-numeric tenant value falls back to the server-wide setting, which
        // itself falls back to 0, meaning no caching.
        return NumberUtils.toInt(tenantDuration,
                ConfigUtility.getIntProperty(TenantConstants.HEALTH_CHECK_CACHE_DURATION, 0));
    }
}
