/*
 * Builds file-system paths under the middleware home directory, whose value is held in static
 * state that starts from the middleware.home system property. The log4j and properties file paths
 * are fixed when the class loads. The directory getters rebuild their paths from the current home
 * on every call.
 */
package com.solvavo.middleware.utilities;

/**
 * 
 * Utility class to handle the configuration path related things.
 *
 */
public final class ConfigPathUtil {

	private static String middlewareHome = System.getProperty("middleware.home");
    /**
     * Computed once at class load from the initial home, so a later setMiddlewareHome does not
     * change this path or the next one; only their own setters do.
     */
    private static String middlewareLog4jProperties = middlewareHome + "/middleware/middleware-bootconfig/" + "server-log4j2.xml";
    private static String middlewareProperties = middlewareHome + "/middleware/middleware-bootconfig/" + "middleware.properties";
    public static String getAppRegistryDirPath(){
    	StringBuilder appRegistryDir = new StringBuilder();
    	appRegistryDir.append(getMiddlewareHome()).append("/middleware/middleware-bootconfig/").append(ConfigUtility.getProperty("appregistry.dir", "appregistry"));
		return appRegistryDir.toString();
    }
	
    /**
     * Appends to the boot-config dir, which already ends with a slash, so home /opt/mw gives
     * /opt/mw/middleware/middleware-bootconfig/admin/.
     */
    public static String getAdminDirPath() {
	return new StringBuffer().append(getMiddlewareBootConfigDir()).append("admin").append("/").toString();
    }

    /**
     * Needs a non-null home, because the StringBuilder constructor throws NullPointerException
     * when given null.
     */
    public static String getMiddlewareBootConfigDir() {
	return new StringBuilder(getMiddlewareHome()).append("/middleware/middleware-bootconfig/").toString();
    }

	public static String getMiddlewareHome() {
		return ConfigPathUtil.middlewareHome;
	}

	public static void setMiddlewareHome(String middlewareHome) {
		ConfigPathUtil.middlewareHome = middlewareHome;
	}

	public static String getMiddlewareProperties() {
		return ConfigPathUtil.middlewareProperties;
	}

	public static void setMiddlewareProperties(String middlewareProperties) {
		ConfigPathUtil.middlewareProperties = middlewareProperties;
	}

	public static String getMiddlewareLog4jProperties() {
		return ConfigPathUtil.middlewareLog4jProperties;
	}

	public static void setMiddlewareLog4jProperties(String middlewareLog4jProperties) {
		ConfigPathUtil.middlewareLog4jProperties = middlewareLog4jProperties;
	}
    
    private ConfigPathUtil() {
	//Do Nothing
    }
}
