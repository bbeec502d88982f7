package com.solvavo.middleware.registry;

import com.wellato.mapper.javascript.JavaScriptEngineWrapper;
import com.wellato.mobilefabric.rest.ResourceTracer;
import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.api.processor.impl.ProcessorInfo;
import com.solvavo.middleware.frontendurls.FrontendResourceIdentifier;

import java.sql.Timestamp;
import java.util.Map;
import java.util.Set;

/**
 * Cacheable declares no methods, so this interface alone defines the cache contract. The caller
 * picks the result type of getAppMetadata, so a wrong type fails only where the value is used.
 */
public interface AppCache extends Cacheable {

	/**
	 * Api for getting app meta data with the appId and version.
	 * @param appVersion
	 * @return Object
	 */
	public <T> T getAppMetadata(AppVersion appVersion);

	/**
	 * Api for getting the diff json string.
	 * @param appVersion
	 * @param timeStamp
	 * @return Diff json string.
	 */
	public String getAppDiffResult(AppVersion appVersion, Timestamp timeStamp);

	/**
	 * Api for getting all the app keys on the server.
	 * @return Set of app keys.
	 */
	public Set<AppVersion> getAllKeys();

	/**
	 * Method for getting service version cache.
	 * @return ServiceVersionCache.
	 */
	public ServiceVersionCache getServiceVersionCache();

	/**
	 * Api for removing a specific app
	 * @param appVersion
	 */
	public void remove(AppVersion appVersion);

	/**
	 * Api for getting assets based on the type.
	 * @param type
	 * @return Map of object by id.
	 */
	public Map<String, Object> getSharedAssetMapByType(String type);

	/**
	 * Api to return the timestamp of the app for which its stored on the server.
	 * @param appVersion
	 * @return Timestamp.
	 */
	public Timestamp getTimestamp(AppVersion appVersion);

	/**
	 * Api for getting the script engine wrapper instance
	 * @return JavaScriptEngineWrapper instance.
	 */
	public JavaScriptEngineWrapper getJavaScriptEngineWrapper();

	/**
	 * Api for getting the class name and method name on the basis of operation and service object id.
	 * @param appVersion.
	 * @param serviceObjectVerb.
	 * @return ProcessorInfo.
	 */
	public ProcessorInfo getProcessorMetadata(AppVersion appVersion, String serviceObjectVerb);

	/**
	 * Api for getting ResourceTracer. Used for tracing controls on the server side.
	 * @return ResourceTracer instance
	 */
	public ResourceTracer getResourceTracer();

	public FrontendResourceIdentifier getFrontendResourceIdentifier();

	public void initializeFrontendResourceTracer(FrontendResourceIdentifier frontendResourceIdentifier);
	
	/**
	 * Takes only an app id, unlike the AppVersion-keyed lookups above, so it cannot tell the
	 * versions of one app apart.
	 */
	public String getRuntimeVersion(String appId);

}
