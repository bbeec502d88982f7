package com.solvavo.middleware.registry.impl;

import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.api.processor.impl.ProcessorInfo;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.objservices.runtime.metadata.ObjectMetadata;
import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.registry.vo.Application;
import com.solvavo.middleware.registry.vo.ConfigParam;
import com.solvavo.middleware.registry.vo.Operationmapping;
import com.solvavo.middleware.registry.vo.Service;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;

/**
 * Everything the server keeps of one published app version: its services by id, config params,
 * objects with their operation and processor mappings, front-end urls, the assets loaded for it
 * and its request throttles. Built by ApplicationHelper from the app content.
 */
public class ApplicationMetadata {

	private static final Logger LOGGER = Logger.getLogger(ApplicationMetadata.class);

	/** Config params holding the throttle limits (the names ThrottleUtil reads). */
	private static final String TOTAL_RATE_LIMIT = "totalRateLimit";
	private static final String RATE_LIMIT_PER_IP = "rateLimitPerIP";

	private final AppVersion applicationVersion;
	private final AppCache appCache;
	private final Timestamp timestamp;
	private final Map<String, ServiceMetadata> servicesById = new LinkedHashMap<String, ServiceMetadata>();
	private volatile List<ConfigParam> configParams;
	private final Map<String, ObjectMetadata> objectsByName = new LinkedHashMap<String, ObjectMetadata>();
	private final Map<String, Map<String, Operationmapping>> operationMappings;
	private final Map<String, ProcessorInfo> processors;
	private final List<FrontendUrl> frontendUrls;
	private final Map<String, Map<String, Object>> assetsByType = new ConcurrentHashMap<String, Map<String, Object>>();
	private volatile RequestThrottle ipLimitThrottle;
	private volatile RequestThrottle totalLimitThrottle;

	ApplicationMetadata(AppVersion applicationVersion, AppCache appCache, Timestamp timestamp, Content content) {
		this.applicationVersion = applicationVersion;
		this.appCache = appCache;
		this.timestamp = timestamp;
		for (Service service : content.getServices()) {
			service.setServiceMetadata(new ServiceMetadata(service, this));
			servicesById.put(service.getId(), service.getServiceMetadata());
		}
		for (ObjectMetadata objectMetadata : content.objects) {
			objectMetadata.setAppMetadata(this);
			objectsByName.put(objectMetadata.getName(), objectMetadata);
		}
		this.operationMappings = content.operationMappings;
		this.processors = content.processors;
		this.frontendUrls = content.frontendUrls;
		setConfigParams(content.configParams);
	}

	public AppVersion getApplicationVersion() {
		return applicationVersion;
	}

	public AppCache getAppCache() {
		return appCache;
	}

	/**
	 * The time the app content was last reloaded in the admin database.
	 */
	public Timestamp getTimestamp() {
		return timestamp;
	}

	/**
	 * The service with the given id, or null when the app has none.
	 */
	public ServiceMetadata getServiceMetadata(String serviceId) {
		return servicesById.get(serviceId);
	}

	/**
	 * The first config param with the given name, or null.
	 */
	public ConfigParam getConfigParamByParamName(String paramName) {
		for (ConfigParam configParam : configParams) {
			if (StringUtils.equals(paramName, configParam.getName())) {
				return configParam;
			}
		}
		return null;
	}

	/**
	 * Replaces the app's config params (with the app configuration published for it) and resets
	 * the throttles to the limits they give.
	 */
	public void setConfigParams(List<ConfigParam> configParams) {
		this.configParams = configParams;
		this.ipLimitThrottle = new RequestThrottle(getConfigValueIgnoreCase(RATE_LIMIT_PER_IP));
		this.totalLimitThrottle = new RequestThrottle(getConfigValueIgnoreCase(TOTAL_RATE_LIMIT));
	}

	/**
	 * The value of the last config param whose name equals the given one ignoring case, or null.
	 */
	private String getConfigValueIgnoreCase(String paramName) {
		String value = null;
		for (ConfigParam configParam : configParams) {
			if (paramName.equalsIgnoreCase(configParam.getName())) {
				value = configParam.getValue();
			}
		}
		return value;
	}

	public Iterable<String> getObjectNames() {
		return objectsByName.keySet();
	}

	public ObjectMetadata getObjectMetadata(String objectName) {
		return objectsByName.get(objectName);
	}

	/**
	 * Object name to (operation name to the service performing it).
	 */
	public Map<String, Map<String, Operationmapping>> getOperatonMapingsMap() {
		return operationMappings;
	}

	/**
	 * The custom processors configured for "object:verb", or null.
	 */
	public ProcessorInfo getProcessorInfo(String objectVerb) {
		return processors.get(objectVerb);
	}

	public List<FrontendUrl> getFrontendUrls() {
		return frontendUrls;
	}

	/**
	 * Stores an asset of this app under its type and name (bytes, text or Properties, as the type's
	 * loader makes it).
	 */
	public void putAsset(String assetType, String assetName, Object asset) {
		assetsByType.computeIfAbsent(assetType, type -> new ConcurrentHashMap<String, Object>()).put(assetName, asset);
	}

	/**
	 * The asset of the given type and name, or null.
	 */
	public Object getAssetByName(String assetType, String assetName) {
		Map<String, Object> assets = assetsByType.get(assetType);
		return assets != null ? assets.get(assetName) : null;
	}

	/**
	 * Limits the requests per client address (config param rateLimitPerIP).
	 */
	public RequestThrottle getIpLimitThrottle() {
		return ipLimitThrottle;
	}

	/**
	 * Limits the requests to the app as a whole (config param totalRateLimit).
	 */
	public RequestThrottle getTotalLimitThrottle() {
		return totalLimitThrottle;
	}

	/**
	 * Allows at most a given number of requests per key in each clock minute. A blank, zero,
	 * negative or unreadable limit allows everything.
	 */
	public static final class RequestThrottle {

		private final int limitPerMinute;
		private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<String, AtomicInteger>();
		private long currentMinute;

		RequestThrottle(String limitPerMinute) {
			this.limitPerMinute = NumberUtils.toInt(StringUtils.trimToNull(limitPerMinute));
		}

		/**
		 * Counts one request for the key; throws when the key has used up its limit in the current
		 * minute.
		 */
		public void check(String key) {
			if (limitPerMinute <= 0) {
				return;
			}
			long minute = System.currentTimeMillis() / 60000L;
			synchronized (this) {
				if (minute != currentMinute) {
					counts.clear();
					currentMinute = minute;
				}
			}
			int count = counts.computeIfAbsent(String.valueOf(key), k -> new AtomicInteger()).incrementAndGet();
			if (count > limitPerMinute) {
				LOGGER.error("Request limit of " + limitPerMinute + " per minute exceeded for " + key);
				throw new ConnectorException("Throttle", "10429", 429,
						"Request limit of " + limitPerMinute + " per minute exceeded");
			}
		}
	}

	/**
	 * A front-end url of the app: a request with this url and verb runs the service operationId.
	 */
	public static final class FrontendUrl {

		private String url;
		private String verb;
		private String operationId;

		public String getUrl() {
			return url;
		}

		public String getVerb() {
			return verb;
		}

		public String getOperationId() {
			return operationId;
		}
	}

	/**
	 * The JSON root of an app's content, read with Gson: the Application fields (id, name,
	 * version, services) plus configParams, objects, operationMappings
	 * ({object: {operation: {serviceid}}}), processors ({"object:verb": {requestProcessorName,
	 * responseProcessorName, jarModule}}) and frontendUrls ([{url, verb, operationId}]).
	 */
	static final class Content extends Application {

		private List<ConfigParam> configParams = new ArrayList<ConfigParam>();
		private List<ObjectMetadata> objects = new ArrayList<ObjectMetadata>();
		private Map<String, Map<String, Operationmapping>> operationMappings = new HashMap<String, Map<String, Operationmapping>>();
		private Map<String, ProcessorInfo> processors = new HashMap<String, ProcessorInfo>();
		private List<FrontendUrl> frontendUrls = new ArrayList<FrontendUrl>();
	}
}
