package com.solvavo.middleware.registry;

import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.registry.vo.Application;
import com.solvavo.middleware.registry.vo.Service;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The Interface IRegistryManager.
 */
public interface IRegistryManager {
	
		
	/**
  * Gets the application.
  *
  * @param inputStream the input stream
  * @return the application
  * @throws AppRegistryException the exception
  */
 public Application buildApplication(final InputStream inputStream) throws AppRegistryException;
	
	/**
	 * Gets the application.
	 *
	 * @param strAppId the app id
	 * @return the application
	 * @throws AppRegistryException the exception
	 */
	@Deprecated
  public Application buildApplication(final String strAppId) throws AppRegistryException;
	
	/**
	 * Adds the application.
	 *
	 * @param strEncryptedAppId the str encrypted app id
	 * @param content the content
	 * @throws Exception the exception
	 */
	public void addApplication(final String strEncryptedAppId, final byte[] content) throws Exception;
	
	/**
	 * Delete application.
	 *
	 * @param strEncryptedAppId the str encrypted app id
	 * @return true, if successful
	 * @throws Exception the exception
	 */
	public boolean deleteApplication(final String strEncryptedAppId) throws Exception;
	
	/**
	 * Gets the applications from registry.
	 *
	 * @return the applications from registry
	 * @throws Exception the exception
	 */
	public Hashtable<String, String> getAllAppsFromRegistry() throws Exception;

  /**
   * Get Applications from registry.
   * 
   * @return map of application version to Application
   * @throws Exception
   */
  public Map<AppVersion, Application> getApplicationsFromRegistry() throws Exception;
	
	/**
	 * Gets the apps list from registry.
	 *
	 * @return the apps list from registry
	 * @throws Exception the exception
	 */
	public List<String> getAppIdList() throws Exception;
	
	/**
	 * Store Props.
	 *
	 * @param key
	 * @param value
	 * @throws AppRegistryException the exception
	 */
	public void storeProps(final String key, final String value) throws AppRegistryException;
	
	/**
	 * Create parent folders if not exist.
	 *
	 * @param path the path
	 * @throws Exception the exception
	 */
	public void createParentFoldersIfNotExist(final String path) throws Exception;
	
	/**
	 * Load the service from registry.
	 *
	 * @param appVersion the application version
	 * @param strServiceID the str service id
	 * @return The Service instance
	 * @throws AppRegistryException the exception
	 */
	public Service getService(AppVersion appVersion, final String strServiceID) throws AppRegistryException;

	/**
	 * Gets the application.
	 *
	 * @param appVersion the application version
	 * @return the application
	 * @throws AppRegistryException the exception
	 */
	public Application buildApplication(final AppVersion appVersion) throws AppRegistryException;

	
    /**
     * Gets the list of registered application version.
     *
     * @return list of registered application versions
     * @throws AppRegistryException
     */
    public List<AppVersion> getAppVersions(String appId) throws AppRegistryException;

}
