/*
 * Collects tenant-related key names, a file name, a folder path and one MySQL error code as static
 * constants; the class holds no state and has no instances.
 */
package com.solvavo.middleware.common;

public final class TenantConstants {

	public static final String TENANT_BEAN="tenantBean";
	public static final String TENANT_ENV_MANAGER = "tenantEnvManager";
	public static final String CONSUMER_KEY = "consumer_key";
	public static final String CONSUMER_SECRET = "consumer_secret";
	public static final String CLOUD_PROPERTIES_FILENAME = "cloud.properties";	
	public static final String CONF_FOLDER="/conf";
	/**
	 * These two constants hold key names as strings, not the numeric eviction limits themselves.
	 */
	public static final String TENANT_LRU_CACHE_EVICTION_LIMIT = "KONY_SERVER_TENANT_LRU_CACHE_EVICTION_LIMIT";
	public static final String APP_LRU_CACHE_EVICTION_LIMIT = "KONY_SERVER_APP_LRU_CACHE_EVICTION_LIMIT";
	public static final String TENANT_IDENTIFIER = "tenant_identifier";
	public static final String TENANT_SCHEMA_NAME = "schema_name";
	public static final String TIMER_TENANT_BACKGROUND_THREADS = "KONY_SERVER_TIMER_TENANT_BACKGROUND_THREADS";
	public static final String TIMER_THREAD_TIMEOUT = "TIMER_THREAD_TIMEOUT";
	public static final String IS_SINGLE_TENANT = "KONY_SERVER_IS_SINGLE_TENANT";
	public static final String TENANT_ENV_ID = "TENANTENVID";
	public static final String HEALTH_CHECK_CACHE_DURATION = "HEALTHCHECK.CACHE.DURATION";
	/**
	 * 1049 is the MySQL server error for an unknown database, so callers can compare a caught SQL
	 * error code against it.
	 */
	public static final int MYSQL_UNKNOWN_DATABASE_ERROR_CODE = 1049;
	// Nodejs Resource Monitoring
	public static final String NS_JS_MONITOR_THREAD_POOL_SIZE = "KONY_NS_JS_MONITOR_THREAD_POOL_SIZE";
	public static final String NS_JS_MONITOR_CPU_LIMIT = "KONY_NS_JS_MONITOR_CPU_LIMIT";
	public static final String NS_JS_MONITOR_MEMORY_LIMIT = "KONY_NS_JS_MONITOR_MEMORY_LIMIT";
	public static final String NS_JS_ALLOWED_CLASSES = "KONY_NS_JS_ALLOWED_CLASSES";

	/**
	 * Private constructor keeps the class from being instantiated; every member is reached
	 * statically.
	 */
	private TenantConstants(){

	}
}
