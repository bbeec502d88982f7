package com.solvavo.middleware.environment;

import com.wellato.api.gateway.util.ServiceType;
import com.solvavo.middleware.config.ConfigTableConstants;

import javax.sql.DataSource;

/**
 * The Class EnvironmentConfigBean.
 */
public class EnvironmentConfigBean {

    /** The data source. */
    private DataSource dataSource;

    /** The service type. */
    private ServiceType serviceType;

    /** The environment table name. */
    private String environmentTableName = "server_environment";

    /** The configuration table name. */
    private String configurationTableName = ConfigTableConstants.TABLE_NAME;

    /**
     * Instantiates a new environment config bean.
     */
    public EnvironmentConfigBean() {

    }

    /**
     * Instantiates a new environment config bean.
     *
     * @param dataSource the data source
     * @param serviceType the service type
     */
    public EnvironmentConfigBean(DataSource dataSource,
            ServiceType serviceType) {
        // Only the data source and service type are set. Both table names keep their defaults.
        this.dataSource = dataSource;
        this.serviceType = serviceType;

    }

    /**
     * Gets the service type.
     *
     * @return the service type
     */
    public ServiceType getServiceType() {
        return serviceType;
    }

    /**
     * Sets the service type.
     *
     * @param serviceType the new service type
     */
    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * Gets the data source.
     *
     * @return the data source
     */
    public DataSource getDataSource() {
        return dataSource;
    }

    /**
     * Sets the data source.
     *
     * @param dataSource the new data source
     */
    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Gets the environment table name.
     *
     * @return the environment table name
     */
    public String getEnvironmentTableName() {
        // Defaults to "server_environment" until the setter is called.
        return environmentTableName;
    }

    /**
     * Sets the environment table name.
     *
     * @param environmentTableName the new environment table name
     */
    public void setEnvironmentTableName(String environmentTableName) {
        // No check is made. A null or blank name is stored as given.
        this.environmentTableName = environmentTableName;
    }

    /**
     * Gets the configuration table name.
     *
     * @return the configuration table name
     */
    public String getConfigurationTableName() {
        // Defaults to the same table name as ConfigTableConstants.TABLE_NAME.
        return configurationTableName;
    }

    /**
     * Sets the configuration table name.
     *
     * @param configurationTableName the new configuration table name
     */
    public void setConfigurationTableName(String configurationTableName) {
        // No check is made. A null or blank name is stored as given.
        this.configurationTableName = configurationTableName;
    }
}
