/*
 * Holds the name of the server configuration table and its column names as shared string
 * constants.
 */
package com.solvavo.middleware.config;

public final class ConfigTableConstants {
    public static final String TABLE_NAME = "server_configuration";

    public static final String COL_PROP_NAME = "prop_name";
    public static final String COL_PROP_VALUE = "prop_value";
    public static final String COL_PROP_TYPE = "prop_type";
    public static final String COL_UPDATED_DATE = "updated_date";
    public static final String COL_GROUP_ID = "group_id";

    /**
     * Being private, the constructor keeps this holder from being instantiated.
     */
    private ConfigTableConstants() {
    }
}
