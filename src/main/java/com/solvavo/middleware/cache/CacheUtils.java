/*
 * Builds cache directors from the CacheProperties settings and passes them to request handling.
 * createCacheDirector loads the middleware lib classloader, sets the core settings on a
 * CacheDirectorBuilder and adds any merged advanced properties. It then builds the director and
 * installs it as the global ResultCacheImpl. addCacheDirectorToRequest copies the director from
 * the servlet context into the request, and getCacheDirector reads it back from there, so it must
 * run first. Other helpers report session distribution, the cloud memcache cluster and random
 * health-check cache names.
 */
package com.solvavo.middleware.cache;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellato.mobilefabric.cache.director.CacheDirector;
import com.wellato.mobilefabric.cache.director.CacheDirectorBuilder;
import com.solvavo.middleware.classloader.MiddlewareClassloaderFactory;
import com.solvavo.middleware.classloader.MiddlewareClassloaderManager;
import com.solvavo.middleware.ehcache.ResultCacheImpl;
import com.solvavo.middleware.environment.Environment;
import com.solvavo.middleware.environment.EnvironmentFactory;
import com.solvavo.middleware.environment.impl.AmazonMobileFabricEnvironment;
import com.solvavo.middleware.utilities.ConfigUtility;
import com.solvavo.middleware.utilities.RequestUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class CacheUtils {
    private static final Logger LOGGER = Logger.getLogger(CacheUtils.class);
    /**
     * The number of random alphanumeric characters appended to health-check cache names.
     */
    private static final Integer HEALTHCHECK_SUFFIX_LENGTH = 3;

    /**
     * Uses the cache name from configuration, which defaults to "middleware_cache".
     */
    public static CacheDirector createCacheDirector() {
        return createCacheDirector(CacheProperties.CACHE_NAME.getFromConfig());
    }

    /**
     * Each call replaces the global ResultCacheImpl instance with one wrapping the new director,
     * so earlier directors stop backing it.
     */
    public static CacheDirector createCacheDirector(String cacheName) {

        LOGGER.debug("Invalidating and creating a new cache director with cache type " + CacheProperties.CACHE_TYPE.getFromConfig());

        MiddlewareClassloaderManager classLoaderManager = MiddlewareClassloaderFactory.getClassLoaderManager();
        ClassLoader classloader = classLoaderManager.getMiddlewareLibClassLoader();

        // The result of getAdvancedProperties is never null, because it starts from an empty
        // HashMap.
        Map<String, String> advancedProperties = getAdvancedProperties();

        CacheDirectorBuilder cacheDirectorBuilder = new CacheDirectorBuilder().with(classloader).withProperty(CacheProperties.CACHE_TYPE.getName(), CacheProperties.CACHE_TYPE.getFromConfig()).withProperty(CacheProperties.CACHE_IMPL_CLASS.getName(), CacheProperties.CACHE_IMPL_CLASS.getFromConfig()).withProperty(CacheProperties.CACHE_NAME.getName(), cacheName).withProperty(CacheProperties.CACHE_URL.getName(), CacheProperties.CACHE_URL.getFromConfig()).withProperty(CacheProperties.CACHE_EXPIRY.getName(), CacheProperties.CACHE_EXPIRY.getFromConfig());
        if (advancedProperties != null) {
            cacheDirectorBuilder.with(advancedProperties);
        }
        CacheDirector cacheDirector = cacheDirectorBuilder.build();
        ResultCacheImpl.setInstance(new ResultCacheImpl(cacheDirector));
        return cacheDirector;
    }

    /**
     * Merges three optional JSON sections of the advancedProps setting into one map, in this
     * order: environment_properties, then additional_properties, then
     * jcache_configuration_properties. A later section overwrites an earlier one on the same key,
     * so with {"environment_properties":{"a":"1"},"jcache_configuration_properties":{"a":"2"}} the
     * result holds a=2. A blank setting gives an empty map. A parse failure, such as text that is
     * not a JSON object, is logged and returns whatever was merged before the failure.
     */
    static Map<String, String> getAdvancedProperties() {

        Map<String, String> allProperties = new HashMap<>();

        try {
        	
        	String advancedProperties = ConfigUtility.getProperty(CacheProperties.CACHE_ADVANCED_PROPERTIES.getName());
        	if (StringUtils.isNotBlank(advancedProperties)) {

                JsonParser parser = new JsonParser();
                JsonObject advancedPropertiesJson = parser.parse(advancedProperties).getAsJsonObject();
                
                JsonElement envProperties = advancedPropertiesJson.get(CacheProperties.CACHE_ENVIRONMENT_PROPERTIES.getName());
                Map<String, String> envPropertiesMap = new Gson().fromJson(envProperties, Map.class);
                // The environment map becomes the base map itself, so the later putAll calls write
                // into it.
                allProperties = envPropertiesMap != null ? envPropertiesMap : allProperties;
                
                JsonElement additionalProperties = advancedPropertiesJson.get(CacheProperties.CACHE_ADDITIONAL_PROPERTIES.getName());
                Map<String, String> additionalPropertiesMap = new Gson().fromJson(additionalProperties, Map.class);
                if (additionalPropertiesMap != null) {
                    allProperties.putAll(additionalPropertiesMap);
                }
                
                JsonElement configProperties = advancedPropertiesJson.get(CacheProperties.CACHE_CONFIGURATION_PROPERTIES.getName());
                Map<String, String> configPropertiesMap = new Gson().fromJson(configProperties, Map.class);
                if (configPropertiesMap != null) {
                    allProperties.putAll(configPropertiesMap);
                }
            }
        } catch (Exception e) {
            LOGGER.error("Error while loading cache advanced properties.", e);
        }
        return allProperties;
    }

    public static CacheDirector getCacheDirector(HttpServletRequest request) {
        LOGGER.debug("Retrieving the cache director with cache type " + CacheProperties.CACHE_TYPE.getFromConfig());
        return (CacheDirector) RequestUtils.getAttribute(request, "cacheDirector");
    }

    /**
     * Copies the director from the servlet context attribute "cacheDirector" to the request
     * attribute of the same name, which getCacheDirector reads.
     */
    public static void addCacheDirectorToRequest(HttpServletRequest request, ServletContext servletContext) {
        CacheDirector cacheDirector = (CacheDirector) servletContext.getAttribute("cacheDirector");
        RequestUtils.setAttribute(request, "cacheDirector", cacheDirector);
    }

    /**
     * Returns the sessionDistribution setting, which defaults to false.
     */
    public static Boolean isSesionDistributed() {
        return CacheProperties.SESSION_DISTRIBUTION.getFromConfig();
    }

    /**
     * Returns an empty string unless the current environment is AmazonMobileFabricEnvironment.
     */
    public static String getCloudMemcachedCluster() {
        String memcacheCluster = "";
        Environment environment = EnvironmentFactory.getEnvironment();
        if (environment instanceof AmazonMobileFabricEnvironment) {
            memcacheCluster = environment.getMemcacheCluster();
        }
        return memcacheCluster;
    }

    /**
     * Private so the class stays a holder of static helpers.
     */
    private CacheUtils() {
    }
    
    /**
     * Appends three random alphanumeric characters to a fixed prefix, for example
     * "kony_healthcheck_cache_a7Q". With only 62^3 combinations, names can repeat across calls.
     */
    public static String getRandomHealthcheckCacheName()
    {
        return "kony_healthcheck_cache_" + RandomStringUtils.randomAlphanumeric(HEALTHCHECK_SUFFIX_LENGTH);
    }

}
