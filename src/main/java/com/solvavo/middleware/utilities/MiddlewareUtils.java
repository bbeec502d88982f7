package com.solvavo.middleware.utilities;

import com.wellato.mobilefabric.cache.director.CacheDirector;
import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.api.OperationData;
import com.solvavo.middleware.api.ServicesManager;
import com.solvavo.middleware.classloader.ClassLoaderProperties;
import com.solvavo.middleware.common.KHttpServletRequestWrapper;
import com.solvavo.middleware.common.KHttpServletResponseWrapper;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.datasourcelogs.DeviceResponseData;
import com.solvavo.middleware.datasourcelogs.DiagnosticLogService;
import com.solvavo.middleware.metrics.MetricsBean;
import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.registry.impl.ApplicationMetadata;
import com.solvavo.middleware.registry.impl.KonyAppCache;
import com.solvavo.middleware.registry.impl.ServiceMetadata;
import com.solvavo.middleware.registry.vo.ConfigParam;
import com.solvavo.middleware.registry.vo.Service;
import com.solvavo.middleware.tenant.TenantBean;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.log4j.Logger;

/**
 * Helpers of the integration path: service config flags, wrappers, app cache lookups, path checks.
 */
public final class MiddlewareUtils {

    private static final Logger LOGGER = Logger.getLogger(MiddlewareUtils.class);

    // Service config params (true/false); the two body flags are also the config map keys the
    // data providers read.
    private static final String REQUEST_PASS_THROUGH = "isReqPassThru";
    private static final String HEADERS_PASS_THROUGH = "isHeaderPassThru";
    private static final String RESPONSE_PASS_THROUGH = "isResPassThru";

    // Service config params naming the integration service operation behind an SDO service.
    private static final String SDO_INTEGRATION_SERVICE = "integrationservice";
    private static final String SDO_INTEGRATION_OPERATION = "integrationoperation";

    // Request parameter ("true"): send a GET to the backend without Content-Type.
    private static final String REMOVE_CONTENT_TYPE_FOR_GET = "removeContentTypeForGet";

    private static final String CONTENT_TYPE = "Content-Type";

    /**
     * The version of the app that serves calls made without a version header.
     */
    public static String getRuntimeVersion(AppCache appCache, String appId) {
        return appCache.getRuntimeVersion(appId);
    }

    /**
     * Logs the request's "DeviceResLogBean", with a JSON response as its body; no bean, no log.
     */
    public static void logDeviceResponse(HttpServletRequest request, Object response, boolean isJsonBody) {
        DeviceResponseData deviceResponseData = (DeviceResponseData) request.getAttribute("DeviceResLogBean");
        if (deviceResponseData == null) {
            return;
        }
        if (isJsonBody && response != null) {
            deviceResponseData.setBody(DiagnosticLogService.convertToJSONQuietly(response.toString()));
        }
        DiagnosticLogService.logDeviceResponseData(deviceResponseData);
    }

    /**
     * The custom jar module of the service (its module config param), else the default module.
     */
    public static String getJarModuleNameFromService(Service service) {
        String module = service.getServiceConfig().getConfigParamValue(ClassLoaderProperties.MODULE_PAYLOAD_KEY.getName());
        return StringUtils.isNotBlank(module) ? module : ClassLoaderProperties.DEFAULT_MODULE_NAME.getName();
    }

    public static boolean isRequestPassThrough(Service service) {
        return isConfigFlagSet(service, REQUEST_PASS_THROUGH);
    }

    public static boolean isHeadersPassThrough(Service service) {
        return isConfigFlagSet(service, HEADERS_PASS_THROUGH);
    }

    public static boolean isResponsePassThrough(Service service) {
        return isConfigFlagSet(service, RESPONSE_PASS_THROUGH);
    }

    private static boolean isConfigFlagSet(Service service, String name) {
        return Boolean.parseBoolean(StringUtils.trim(service.getServiceConfig().getConfigParamValue(name)));
    }

    /**
     * The map's Content-Type entry (any case), or the default when it is missing or blank.
     */
    public static String getContentType(Map<String, ?> map, String defaultContentType) {
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                if (CONTENT_TYPE.equalsIgnoreCase(entry.getKey()) && entry.getValue() != null
                        && StringUtils.isNotBlank(entry.getValue().toString())) {
                    return entry.getValue().toString();
                }
            }
        }
        return defaultContentType;
    }

    /**
     * Drops the Content-Type headers of a GET when the request parameter removeContentTypeForGet is true.
     */
    public static void removeContentTypeHeaderForGetIfRequested(HttpUriRequest request, DataControllerRequest dcRequest) {
        if ("GET".equalsIgnoreCase(request.getMethod())
                && Boolean.parseBoolean(dcRequest.getParameter(REMOVE_CONTENT_TYPE_FOR_GET))) {
            request.removeHeaders(CONTENT_TYPE);
        }
    }

    /**
     * A new map with the default headers of a JSON response.
     */
    public static Map<String, String> getDefaltHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put(CONTENT_TYPE, "application/json");
        return headers;
    }

    /**
     * Headers as "name: value" pairs separated by ", ".
     */
    public static String getFormattedStringFromHeadersMap(Map<String, String> headers) {
        StringBuilder formatted = new StringBuilder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (formatted.length() > 0) {
                formatted.append(", ");
            }
            formatted.append(header.getKey()).append(": ").append(header.getValue());
        }
        return formatted.toString();
    }

    public static KHttpServletRequestWrapper getKHttpServletRequestWrapper(HttpServletRequest request,
            boolean isRequestPassThrough) {
        return new KHttpServletRequestWrapper(request, isRequestPassThrough);
    }

    public static KHttpServletResponseWrapper getKHttpServletResponseWrapper(HttpServletResponse response) {
        return new KHttpServletResponseWrapper(response);
    }

    /**
     * The metadata the service was loaded with (in any tenant's app cache); a replaced service (same
     * id, other object) gets new metadata in the first app of the single tenant's cache with that
     * id. Null when no app has the id.
     */
    public static ServiceMetadata getServiceMetadata(Service service) {
        if (service.getServiceMetadata() != null) {
            return service.getServiceMetadata();
        }
        AppCache appCache = KonyAppCache.getInstance();
        for (AppVersion appVersion : appCache.getAllKeys()) {
            ApplicationMetadata appMetadata = appCache.getAppMetadata(appVersion);
            if (appMetadata != null && appMetadata.getServiceMetadata(service.getId()) != null) {
                return new ServiceMetadata(service, appMetadata);
            }
        }
        return null;
    }

    /**
     * The service's config params by name, with the request/response pass-through flags always set.
     */
    public static HashMap<String, Object> populateConfigMap(Service service, ServiceMetadata serviceMetadata) {
        HashMap<String, Object> configMap = new HashMap<String, Object>();
        for (ConfigParam configParam : service.getServiceConfig().getServiceConfig()) {
            configMap.put(configParam.getName(), configParam.getValue());
        }
        configMap.put(REQUEST_PASS_THROUGH, String.valueOf(isRequestPassThrough(service)));
        configMap.put(RESPONSE_PASS_THROUGH, String.valueOf(isResponsePassThrough(service)));
        return configMap;
    }

    /**
     * The integration service operation an SDO service's config names (given version, else the
     * runtime one) in the app cache of the SDO service; the service itself when none is named or
     * loaded.
     */
    public static Service getIntegrationServiceFromSDO(String appId, String serviceId, String apiVersion, Service service) {
        String integrationService = service.getServiceConfig().getConfigParamValue(SDO_INTEGRATION_SERVICE);
        String operation = service.getServiceConfig().getConfigParamValue(SDO_INTEGRATION_OPERATION);
        if (StringUtils.isBlank(integrationService) || StringUtils.isBlank(operation)) {
            return service;
        }
        AppCache appCache = getServiceMetadata(service).getAppMetadata().getAppCache();
        String version = StringUtils.isNotBlank(apiVersion) ? apiVersion : appCache.getRuntimeVersion(integrationService);
        ApplicationMetadata appMetadata = appCache.getAppMetadata(new AppVersion(integrationService, version));
        ServiceMetadata serviceMetadata = appMetadata != null ? appMetadata.getServiceMetadata(operation) : null;
        if (serviceMetadata == null) {
            LOGGER.debug("Integration service " + integrationService + "/" + operation + " of " + appId + "/" + serviceId
                    + " is not loaded, using the service itself");
            return service;
        }
        return serviceMetadata.getService();
    }

    /**
     * The services manager of a request; the cache director is not used.
     */
    public static ServicesManager createServicesManager(TenantBean<AppCache> tenantBean, OperationData operationData,
            MetricsBean metricsBean, CacheDirector cacheDirector) {
        return new ServicesManager(tenantBean, operationData, metricsBean);
    }

    /**
     * A folder path without ".." segments or NUL characters.
     */
    public static boolean isDirPathValid(String dirPath) {
        if (StringUtils.isBlank(dirPath) || dirPath.indexOf('\0') != -1) {
            return false;
        }
        for (String segment : dirPath.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A plain file name: no path separator, NUL character, "." or "..".
     */
    public static boolean isFilePathValid(String fileName) {
        return StringUtils.isNotBlank(fileName) && fileName.indexOf('\0') == -1 && fileName.indexOf('/') == -1
                && fileName.indexOf('\\') == -1 && !".".equals(fileName) && !"..".equals(fileName);
    }

    /**
     * Replaces every character but letters, digits, '-' and '_' by '_'; null stays null.
     */
    public static String sanitizeFolderName(String name) {
        return name == null ? null : name.replaceAll("[^A-Za-z0-9_-]", "_");
    }

    private MiddlewareUtils() {
    }
}
