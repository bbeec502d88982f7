package com.solvavo.middleware.connectors.sap;

import com.solvavo.middleware.utilities.DigestUtil;
import com.sap.conn.jco.ext.DestinationDataEventListener;
import com.sap.conn.jco.ext.DestinationDataProvider;

import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Class Provider
 * Destination data provider for JCo. It holds the connection properties of the registered
 * destinations, keyed by a digest of their contents, and provides them whenever requested by the system.
 */
public class Provider implements DestinationDataProvider 
{
    /**
     * Map which holds all properties services registered; concurrent, since the connector library
     * reads it on its own threads while requests add destinations.
     */
    private static final Map<String, Properties> _properties = new ConcurrentHashMap<String, Properties>();
    
    /**
     *  Singleton Instance.
     */
    private static DestinationDataProvider provider = null;

	private DestinationDataEventListener destinationDataEventListener;
    
    private Provider()
    {
    	
    }
    
	/**
     * Adds the destination.
     *
     * @param properties the properties
     * @return true, if a destination with the same key was already present.
     */
    public static boolean addDestination(Properties properties)
    {
    		String key = prepareDestKey( properties );
    		return _properties.put(key, properties) != null;
    }
    
    /**
     * This method is called back by SAP provider interface to get the corresponding SAP connectivity layer.
     * @param key   the Key Parameter used for lookup
     * @return properties    Copy of the registered properties, or null if none are registered
     */
	public Properties getDestinationProperties( String key ) 
	{
    	Properties props = null;
    	Properties registered = _properties.get(key);
    	if(registered != null){
    		props = (Properties)registered.clone( );
    	}
        return props;
    }
    
    /**
     * Returns the singleton provider, creating it on first use.
     */
    public static DestinationDataProvider getInstance()
    {
    	if (provider == null) {
			provider = new Provider();
		}
    	return provider;
    }
    
    public void setDestinationDataEventListener(
			DestinationDataEventListener destDataEventListener) {
    	 destinationDataEventListener =  destDataEventListener;
    }

    public DestinationDataEventListener getDestinationDataEventListener() {
    	return destinationDataEventListener;
    	}
    
    /**
     * This property is used by SAP to check if event registration is supported or not. 
     * Always returns false.
     */
    public boolean supportsEvents() 
	{
    	return false;
	}
    
    /**
     * Adds or changes the destination.
     * 
     * @param localProperties the properties; ignored if null
     */
    public void changeProperties(Properties localProperties) 
    {
    	if(localProperties != null){
	        String key = prepareDestKey( localProperties );
			_properties.put(key, localProperties);
    	}
    }
    
    /**
     * Helper method to traverse and get the complete string used to represent the 
     * connection layer.
     * @param props   Properties used to sign the key for connection layer.
     * @return key    String which would be registered as Key in the SAP service.
     */
    public static String prepareDestKey( Map<Object,Object> props )
   	{
    	Map<Object,Object> treeMap = new TreeMap<Object, Object>(props);
    	return DigestUtil.digest(treeMap.toString());
   	}
}
