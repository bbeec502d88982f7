package com.solvavo.middleware.registry;

import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.cache.IKonyCache;
import com.solvavo.middleware.registry.impl.KonyApplicationRegistry;
import com.solvavo.middleware.registry.vo.Application;
import com.solvavo.middleware.registry.vo.Service;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * IKonyAppRegistryRead - This interface provides read only access to
 * Applications stored in the Solvavo Middleware registry
 */
@Deprecated
public interface IKonyAppRegistryRead {

	/**
	 * Gets the instance of IKonyAppRegistryRead
	 */
	@Deprecated
    public static class InstanceManager {
        /**
         * Delegates to KonyApplicationRegistry.getInstance().
         * IKonyAppRegistryWrite.InstanceManager calls the same method, so the returned type must
         * implement both this interface and IKonyAppRegistryWrite. Dropping either interface from
         * it breaks one of these accessors.
         */
        @Deprecated
        public static IKonyAppRegistryRead getInstance()  {
            return KonyApplicationRegistry.getInstance();
        }
    }

	/**
	 * Gets the instance of the latest version of the application loaded to Application Registry using the application ID
	 * @param applicationId ApplicationId for which the application has to be returned
	 * @return instance of the Application
	 * @throws AppRegistryException
	 */
	@Deprecated
    public Application getApplication(String applicationId) throws AppRegistryException;
    /**
     * Builds the application with latest version if not already loaded to Application Registry using the application ID
     * @param applicationId ApplicationId for which the application has to be returned
     * @return instance of the Application
     * @throws AppRegistryException
     */
	@Deprecated
    public Application buildApplication(String applicationId) throws AppRegistryException;

	/**
	 * Builds the application using the Inputstream of the Mobile Conductor Application Archive
	 * @param inputStream Input stream of the definition archive
	 * @return instance of the Application
	 * @throws AppRegistryException
	 */
	public Application getApplication(InputStream inputStream) throws AppRegistryException;

	/**
	 * Returns all the Registered Application instances using the ApplicationId as key and a Hashtable of (version, Application Instance).
	 * @return instance of Hashtable
	 * @throws AppRegistryException
	 */
	public Hashtable getAllApplications() throws AppRegistryException;

  
  /**
   * Gets the list of registered application Id's.
   * 
   * @return list of registered application Id's
   */
  public List<String> getAppIdList() throws AppRegistryException;

    /**
     * Load the service from registry.
     *
     * @param appVersion Application version for which the service has to be returned.
     * @param strServiceID The service which has to be returned.
     * @return The Service instance.
     * @throws AppRegistryException, if an error occurs while loading the service.
     */
	public Service getService(AppVersion appVersion, String strServiceID) throws AppRegistryException;
	
	/**
	 * Gets all the applications from the registry, keyed by application version.
	 * @return map of application version to Application
	 * @throws Exception
	 */
	public Map<AppVersion, Application> getApplicationsFromRegistry() throws Exception;

    /**
     * This method loads all the applications to the cache. For small registries to increase performance
     * at the runtime, selected registries can be loaded to the cache.
     * @param cache, the cache instance in which the applications need to be inserted.
     * @throws AppRegistryException
     */
    public void loadAllApplicationsToCache(IKonyCache cache) throws AppRegistryException;

    
    /**
     * Gets the instance of an Application 
     * @param appVersion
     * @return instance of an Application
     * @throws AppRegistryException
     */
    public Application getApplication(AppVersion appVersion) throws AppRegistryException;

    /**
     * Builds an Application
     * @param appVersion
     * @return instance of an Application
     * @throws AppRegistryException
     */
    public Application buildApplication(AppVersion appVersion) throws AppRegistryException;

    /**
     * Gets the list of registered application version.
     * 
     * @return list of registered application versions
     */
    public List<AppVersion> getAppVersions(String applicationId) throws AppRegistryException;

}
