/*
 * Turns an integration-service servlet request into a RequestData. parse reads the app and service
 * ids from the shared RequestContext and looks the service up in the app cache to set the request,
 * header and response passthrough flags. It then wraps the servlet request and response and copies
 * the ids and API version into the wrapped request as parameters. setChannel links the two
 * wrappers last. When either context id is blank, the lookup is skipped, the ids come from the
 * request's appID and serviceID parameters, and they are written back into the context.
 */
package com.solvavo.middleware.request.builder;

import com.wellato.adapter.DataAdapterFactory;
import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.common.KHttpServletRequestWrapper;
import com.solvavo.middleware.common.KHttpServletResponseWrapper;
import com.solvavo.middleware.registry.AppRegistryException;
import com.solvavo.middleware.registry.impl.ApplicationMetadata;
import com.solvavo.middleware.registry.vo.Service;
import com.solvavo.middleware.request.parser.RequestData;
import com.solvavo.middleware.utilities.MiddlewareUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class IntegrationServicePayloadParser extends AbstractPayloadParser {

    private static final Logger LOGGER = Logger.getLogger(IntegrationServicePayloadParser.class);

    public IntegrationServicePayloadParser(HttpServletRequest httpServletRequest, RequestContext context,
                    HttpServletResponse httpServletResponse) {
        super(httpServletRequest, context, httpServletResponse);
    }

    @Override
    public RequestData parse() throws AppRegistryException {
        
        LOGGER.debug(" Inside parse()");
        String appId = context.getAppId();
        String serviceId = context.getServiceId();
        // All three flags start false, so a blank id or a missing metadata entry or service leaves
        // the request in non-passthrough mode.
        boolean isRequestPassthrough = false;
        boolean isHeaderPassthrough = false;
        boolean isResponsePassthrough = false;
        if (StringUtils.isNotBlank(appId) && StringUtils.isNotBlank(serviceId)) {
            // Metadata is keyed by app id plus the context's API version, so the same app id under
            // another version gives a different entry.
            ApplicationMetadata appMetadata = (ApplicationMetadata) context.getAppCache().getAppMetadata(new AppVersion(appId, context.getApiVersion()));
            if (null != appMetadata) {
                // A null service metadata entry gives a null service, and the passthrough flags
                // then stay false.
                Service service = appMetadata.getServiceMetadata(serviceId) != null ? appMetadata.getServiceMetadata(
                                serviceId).getService() : null;
                if (null != service) {
                    String adapterType = service.getServiceConfig().getConfigParamValue("adaptertype");
                    // When the service's adaptertype config value names the integration-service
                    // adapter type, the service is replaced by one that MiddlewareUtils resolves
                    // from the app id, service id and version. The passthrough flags are then read
                    // from that resolved service.
                    if (DataAdapterFactory.DataAdapterType.KONY_INTEGRATION_SERVICE.toString().equals(adapterType)) {
                        service = MiddlewareUtils.getIntegrationServiceFromSDO(appId, serviceId, context.getApiVersion(), service);
                    }
                    isRequestPassthrough = MiddlewareUtils.isRequestPassThrough(service);
                    isHeaderPassthrough = MiddlewareUtils.isHeadersPassThrough(service);
                    isResponsePassthrough = MiddlewareUtils.isResponsePassThrough(service);
                }
            }
        }

        // The request wrapper is built with the request-passthrough flag, so the flag has to be
        // settled before wrapping.
        KHttpServletRequestWrapper requestWrapper = MiddlewareUtils.getKHttpServletRequestWrapper(
                        httpServletRequest, isRequestPassthrough);
        KHttpServletResponseWrapper responseWrapper = MiddlewareUtils.getKHttpServletResponseWrapper(httpServletResponse);
        context.setRequestPassThrough(isRequestPassthrough);
        // A request parameter type=bytes forces response passthrough even when the service does
        // not configure it.
        if (!isResponsePassthrough) {
            isResponsePassthrough = "bytes".equals(requestWrapper.getParameter("type"));
        }
        // Example: context ids "app1"/"svc1" are written into the request as appID/serviceID. If
        // either context id is blank, the request's own appID/serviceID values win and are stored
        // back into the context for later steps.
        if (StringUtils.isNotBlank(appId) && StringUtils.isNotBlank(serviceId)) {
            requestWrapper.setParameter("appID", appId);
            requestWrapper.setParameter("serviceID", serviceId);
        } else {
            appId = requestWrapper.getParameter("appID");
            serviceId = requestWrapper.getParameter("serviceID");
            context.setAppId(appId);
            context.setServiceId(serviceId);
        }
        
        // The API version and the current app and service ids are put on the wrapper, so
        // downstream code reads them from the request rather than from the context.
        requestWrapper.setHeader("X-Kony-API-Version",context.getApiVersion());
        requestWrapper.setParameter("current_appID",appId);
        requestWrapper.setParameter("curent_apiVersion",context.getApiVersion());
        requestWrapper.setParameter("current_serviceID",serviceId);
        // RequestData carries the wrappers rather than the raw servlet objects, so later stages
        // see the parameters set above.
        RequestData requestData = new RequestData(context.getAppMetadata());
        requestData.setAppVersion(context.getAppVersion());
        requestData.setServiceId(serviceId);
        requestData.setAppId(appId);
        requestData.setRequestPassThrough(isRequestPassthrough);
        requestData.setHeaderPassThrough(isHeaderPassthrough);
        requestData.setResponsePassThrough(isResponsePassthrough);
        requestData.setHttpServletRequest(requestWrapper);
        requestData.setHttpServletResponse(responseWrapper);
        setChannel(requestWrapper, responseWrapper);
        return requestData;
    }

    /**
     * Defaults the channel parameter to "rc" when it is null, empty or whitespace only (for
     * example, "  " becomes "rc"). It then cross-links the request and response wrappers so each
     * can reach the other.
     */
    private void setChannel(KHttpServletRequestWrapper requestWrapper,KHttpServletResponseWrapper responseWrapper) {

        LOGGER.debug("Converting the url query string to request parameters");
        String channel = requestWrapper.getParameter("channel");
        requestWrapper.setParameter("channel", (channel != null && !channel.trim().isEmpty()) ? channel : "rc");
        responseWrapper.setRequest(requestWrapper);
        requestWrapper.setResponse(responseWrapper);
    }
}
