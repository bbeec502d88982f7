/*
 * Declares the logging settings as fixed ConfigProperty instances, each pairing a configuration
 * key with a type and a default. It also holds string constants for log options, appender names, a
 * default admin JNDI name, a dynamic log level key and a request header name. Because the
 * constructor is private, these static instances are the only ones.
 */
package com.solvavo.middleware.config;

public final class LoggerProperties extends ConfigProperty {
    public static final String SYS_LOG_OPTION = "SYSLOG";
    public static final String FILE_LOG_OPTION = "logfile";
    public static final String FILE_LOG_APPENDER = "logfileappender";
    public static final String DATABASE_LOG_OPTION = "database";
    public static final String SYS_LOG_APPENDER = "SYSLOGappender";
    public static final String DATABASE_LOG_APPENDER = "databaseappender";
    public static final String SERVER_DEFAULT_ADMIN_JNDI_NAME = "jdbc/konyadmindb";
    public static final String KONY_SERVER_DYNAMIC_LOG_LEVEL = "KONY_SERVER_DYNAMIC_LOG_LEVEL";
    public static final String X_KONY_DEVICE_LOGLEVEL_HEADER = "X-KONY-DEVICE-LOG-LEVEL";

    /**
     * The default is the FILE_LOG_OPTION value, "logfile".
     */
    public static final LoggerProperties SERVER_LOG_OPTION = new LoggerProperties("SERVER_LOG_OPTION", String.class,
            FILE_LOG_OPTION);
    public static final LoggerProperties SERVER_SERVICES_LOG_FILE_NAME = new LoggerProperties("SERVER_SERVICES_LOG_FILE_NAME", String.class,
            "middleware.log");
    /**
     * The default here is an empty string, unlike the services log name, which defaults to
     * "middleware.log".
     */
    public static final LoggerProperties SERVER_LOG_FILE_NAME = new LoggerProperties("SERVER_LOG_FILE_NAME", String.class, "");
    /**
     * The default is built by prefixing the admin JNDI name, giving
     * "java:comp/env/jdbc/konyadmindb".
     */
    public static final LoggerProperties SERVER_LOGGER_JNDI_NAME = new LoggerProperties("SERVER_LOGGER_JNDI_NAME", String.class,
            "java:comp/env/" + SERVER_DEFAULT_ADMIN_JNDI_NAME);
    public static final LoggerProperties SERVER_LOG_LEVEL = new LoggerProperties("SERVER_LOG_LEVEL", String.class, "ERROR");
    public static final LoggerProperties TIMER_LOG_LEVEL = new LoggerProperties("TIMER_LOG_LEVEL", String.class, "ERROR");
    /**
     * These flags are typed as String with the default "false", so getFromConfig returns a String
     * rather than a Boolean.
     */
    public static final LoggerProperties LOG_DEVICE_PAYLOAD = new LoggerProperties("LOG_DEVICE_PAYLOAD", String.class, "false");
    public static final LoggerProperties LOG_DATASOURCE_PAYLOAD = new LoggerProperties("LOG_DATASOURCE_PAYLOAD", String.class, "false");
    public static final LoggerProperties LOG_AUDIT_INFO = new LoggerProperties("LOG_AUDIT_INFO", String.class, "false");

    /**
     * The configuration keys of these filter properties carry a KONY_SERVER_LOGFILTER_ prefix and
     * do not equal the field names. Lookups use the key, for example
     * "KONY_SERVER_LOGFILTER_TENANT_ID".
     */
    public static final LoggerProperties TENANT_ID_LOG_CRITERIA = new LoggerProperties("KONY_SERVER_LOGFILTER_TENANT_ID", String.class, "");
    public static final LoggerProperties USER_ID_LOG_CRITERIA = new LoggerProperties("KONY_SERVER_LOGFILTER_USER_ID", String.class, "");
    public static final LoggerProperties CLIENT_IP_LOG_CRITERIA = new LoggerProperties("KONY_SERVER_LOGFILTER_CLIENT_IP", String.class, "");
    public static final LoggerProperties DEVICE_ID_LOG_CRITERIA = new LoggerProperties("KONY_SERVER_LOGFILTER_DEVICE_ID", String.class, "");
    public static final LoggerProperties SERVICE_NAME_LOG_CRITERIA = new LoggerProperties("KONY_SERVER_LOGFILTER_SERVICE_NAME", String.class, "");
    public static final LoggerProperties MFAPP_NAME_LOG_CRITERIA = new LoggerProperties("KONY_SERVER_LOGFILTER_APP_NAME", String.class, "");
    /**
     * These two settings are Boolean-typed with a default of true, so validate runs a type
     * conversion on their values.
     */
    public static final LoggerProperties CLIENT_LOG_LEVEL_OVERRIDE = new LoggerProperties("KONY_SERVER_CLIENT_LOG_LEVEL_OVERRIDE", Boolean.class, true);
    public static final LoggerProperties KONY_SERVER_LOG_DEVICE_LOGS = new LoggerProperties("KONY_SERVER_LOG_DEVICE_LOGS", Boolean.class, true);

    private <T> LoggerProperties(String name, Class<T> type, T defaultValue) {
        super(name, type, defaultValue);
    }
}
