package com.solvavo.middleware.common;

import com.solvavo.middleware.utilities.ConfigUtility;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public enum S3Config {

    /* Amazon-S3 ENUM */
    SERVERAPPS_AMAZON_S3_CONFIG,
    /* S3 Key for determining if custom code is enabled. */
    CUSTOM_CODE_ENABLED,
    /*Amazon-SQS ENUM */
    SQS_QUEUE_URL,
    JOB_NOTIFICATION_SQS_QUEUE_URL,
    /* S3 Key for static resources serving. */
    S3_STATIC_RESOURCES_URL,
    /* Config required for DeviceDB , SQS , S3, EBS */
    JDBC_DEVICEDB_CONNECTION_STR,
    JDBC_DEVICEDB_USER,
    JDBC_DEVICEDB_PASSWORD,
    MEMCACHE_CLUSTER,
    AMAZON_EBS_ID,
    /* Amazon Environment configuration */
    ENV_REGION,
    AMAZON_ACCOUNT_ID,
    /* Client config with amazon */
    MAX_RETRIES,
    READ_TIMEOUT,
    CONN_TIMEOUT,
    /* JNDI connections */
    KONY_DEVICEDB_DS,

    /* Maximum size (in Bytes) of event messages */
    EVENTS_MAXSIZE_BYTES,
    /* RDS Connection properties */
    RDS_HOSTNAME,
    RDS_PORT,
    RDS_USERNAME,
    RDS_PASSWORD,
    MAX_ACTIVE_DBC,
    RDS_CONNECTION_TIMEOUT;

    private static final Logger LOGGER = Logger.getLogger(S3Config.class);

    /**
     * Removes the prefix SERVER_ from S3 properties if present
     * It updates properties to newly added keys
     */
    public static void removeServerPrefixForS3ConfigProperties() {
        for(S3Config config : S3Config.values()) {
            String value = ConfigUtility.getProperty("SERVER_" + config.name());
            if(StringUtils.isNotBlank(value)) {
                LOGGER.debug(String.format("Updating the property %s to %s", "SERVER_" + config.name(),
                        config.name()));
                ConfigUtility.removeProperty("SERVER_" + config.name());
                ConfigUtility.addPropertyInMapConfiguration(config.name(), value);
            }
        }
    }
}
