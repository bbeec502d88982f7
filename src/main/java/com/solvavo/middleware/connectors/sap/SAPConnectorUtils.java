package com.solvavo.middleware.connectors.sap;

import com.solvavo.middleware.common.PropertiesHelper;
import com.solvavo.middleware.utilities.ConfigPathUtil;
import com.sap.conn.jco.ext.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 *  This class is used for handling the SAP Connectivity
 *  Properties initialization, hosting the property map etc..
 */
public final class SAPConnectorUtils {
    private static final Logger LOGGER = Logger.getLogger(SAPConnectorUtils.class);
    private static final Map<String, Properties> _propertyLoaderMap = new HashMap<String, Properties>();
	private static final String SAP_CONFIG_DIR = System.getProperty("sap.config.dir");
    
    /**
     * Loads the SAP properties from the Registry Location and hooks up the data provider.
     */
    public static void initialize(boolean isCmdLine){
    	if (!isCmdLine){
    		loadSapProperties();
        	registerSapDestinationProvider();
    	}else{
    		cmdLineLoadProps();
        	registerSapDestinationProvider();
    	}
    }
    
    private static void cmdLineLoadProps() {
		LOGGER.debug("Initalizing SAP Connector utils");
		// Without the sap.config.dir property there is no folder to load, as with a missing folder.
		File sapConfigFolder = SAP_CONFIG_DIR != null ? new File(SAP_CONFIG_DIR) : null;
		if (sapConfigFolder != null && sapConfigFolder.exists() && sapConfigFolder.isDirectory()) {
			File[] listFiles = sapConfigFolder.listFiles();
			for (File file : listFiles) 
			{
				String fileName = file.getName();
				if (StringUtils.isNotEmpty(fileName)) 
				{
					LOGGER.debug("Loading.." + fileName);
					Properties prop = PropertiesHelper.loadQuietlyFromFile(file);
					LOGGER.debug("Loaded..." + fileName);
					Provider.addDestination(prop);
					_propertyLoaderMap.put(file.getName(), prop);
					LOGGER.debug("Putting in to stream");
				}
			}
		}
	}

	public static Properties getProperties(String fileName) {
		return _propertyLoaderMap.get(fileName);
	}
	public static void putProperties(String fileName, Properties properties) {
		_propertyLoaderMap.put(fileName, properties);
	}

	/**
     * Loads properties from disk and populates them.
     */
    public static void loadSapProperties(){
    	LOGGER.debug("Initalizing SAP Connector utils");
        String appRegistryDir = ConfigPathUtil.getAppRegistryDirPath();
        File appRegistryFolder = new File(appRegistryDir);
        if(appRegistryFolder.exists() && appRegistryFolder.isDirectory())
        {
            File[] listFiles = appRegistryFolder.listFiles(new FileListFilter());
            for ( File file : listFiles )
            {
               String fileName = file.getName();
               if(StringUtils.isNotEmpty(fileName)){
				LOGGER.debug("Loading.." + fileName);
				Properties prop = PropertiesHelper.loadQuietlyFromFile(file);
				LOGGER.debug("Loaded..." + fileName);
				Provider.addDestination(prop);
            	_propertyLoaderMap.put(file.getName(), prop);
                LOGGER.debug("Putting in to stream");
              }
            }
        }
    }
    

    public static void clearProperties(){
    	_propertyLoaderMap.clear();
    }
    
	/**
	 * The method will clear all the property objects and also unregister the
	 * sap destination provider.
	 */
    public static void shutdown(){
    	clearProperties();
    	unregisterSapDestinationProvider();
    }

	private SAPConnectorUtils() {
	}

	/**
	 * registers sap destination provide.
	 */
	public static void registerSapDestinationProvider() {
		if (!Environment.isDestinationDataProviderRegistered()) {
			LOGGER.debug("Registering the Data Provider as it isn't registered");
			Environment.registerDestinationDataProvider(Provider.getInstance());
		}
	}

	/**
	 * unregisters the sap destination provider.
	 */
	public static void unregisterSapDestinationProvider() {
		Environment.unregisterDestinationDataProvider(Provider.getInstance());
	}
}
