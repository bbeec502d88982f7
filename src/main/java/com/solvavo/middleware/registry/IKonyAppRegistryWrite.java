package com.solvavo.middleware.registry;

import com.solvavo.middleware.registry.impl.KonyApplicationRegistry;
import com.solvavo.middleware.registry.vo.Application;

import java.io.InputStream;

/**
 *IKonyAppRegistryWrite - This interface provides write only access to Applications stored in the Mobile Conductor Registry
 */
@Deprecated
public interface IKonyAppRegistryWrite {

	/**
	 * Gets the instance of IKonyAppRegistryWrite
	 */
    @Deprecated
	public static class InstanceManager {
		 /**
		  * Uses the same delegate as IKonyAppRegistryRead.InstanceManager, so reads and writes go
		  * through one registry type, and a caller can obtain either view from it.
		  */
		 @Deprecated
		public static IKonyAppRegistryWrite getInstance()  {
			return KonyApplicationRegistry.getInstance();
		}
	}
	/**
	 * Deletes an Application with a particular application ID
	 * @param applicationId ApplicationId for which the application has to be removed
	 * @return true if the application is deleted
	 * @throws AppRegistryException
	 */
	public boolean deleteApplication(String applicationId) throws AppRegistryException;
	/**
	 * Deletes an Application with a particular application ID and version
	 * @param applicationId ApplicationId for which the application has to be removed
	 * @param version of the application
	 * @return true if the application is deleted
	 * @throws AppRegistryException
	 */
	public boolean deleteApplication(String applicationId, String version) throws AppRegistryException;
	/**
	 * Registers the application with the application ID, using the Inputstream of the Application Archive
	 * @param applicationId to add as the sp_autogen_appid
	 * @param inputStream definition of the application
	 * @return instance of the Application
	 * @throws AppRegistryException
	 */
	public Application addApplication(String applicationId, InputStream inputStream) throws AppRegistryException;
	/**
	 * Registers the application with the application ID and the given Application instance
	 * @param applicationId to add as the sp_autogen_appid
	 * @param app instance of the application
	 * @return instance of the Application
	 * @throws AppRegistryException
	 */
	public Application addApplication(String applicationId, Application app) throws AppRegistryException;
	/**
	 * Updates an application existing in the application registry using the application ID and version. If the application
	 * does not exist then it is added to the application registry.
	 * @param applicationId
	 * @param version
	 * @param inputStream
	 * @return instance of the Application
	 * @throws AppRegistryException
	 */
	public Application updateApplication(String applicationId, String version, InputStream inputStream) throws AppRegistryException;
	/**
	 * Updates an application existing in the application registry using the application ID and version. If the application
	 * does not exist then it is added to the application registry
	 * @param applicationId
	 * @param version
	 * @param app
	 * @return instance of the Application
	 * @throws AppRegistryException
	 */
	public Application updateApplication(String applicationId, String version, Application app) throws AppRegistryException;
	
	/**
	 * Add Props to the registry. 
	 * @param key
	 * @param value
	 * @throws AppRegistryException
	 */
	public void addProps(String key, String value) throws AppRegistryException;
}
