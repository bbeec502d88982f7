/*
 * Defines the contract for a timer: a one-time initialize step and a repeated update task that may
 * throw, along with string key constants available to every implementer.
 */
package com.solvavo.middleware.timer;

public interface KonyTimer {

    public static final String SERVICES_TIME_KEY                    = "services_time_stamp";
    public static final String JARS_TIME_KEY                        = "jars_time_stamp";
    public static final String SERVICE_IDS_STORE_KEY                = "service_id_store_key";
    public static final String JAR_IDS_STORE_KEY                    = "jar_id_store_key";
    public static final String ASSET_IDS_STORE_KEY                  = "asset_id_store_key";
    public static final String APP_CONFIG_TIME_KEY                  = "app_config_time_stamp";
    public static final String CONFIG_SERVICES_TIME_KEY             = "config_services_time_key";
    public static final String USER_CERTS_KEY                       = "user_certs_key";
    public static final String NOTIF_TIME_KEY                       = "notification_time_stamp";

    /**
     * Declared without a throws clause, so implementations cannot raise checked exceptions here,
     * unlike performTimerUpdateTask.
     */
    void initialize();
    void performTimerUpdateTask() throws Exception;

}
