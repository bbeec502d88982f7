/*
 * Builds an ObjectServiceRequestData for metadata requests, with no request or response wrappers.
 * The data carries the raw servlet request and response, the app version, the context's object id
 * and a service version that MetadataUtils derives from the service-version header.
 * ObjectServiceUtil then copies the query parameters into the same data object.
 */
package com.solvavo.middleware.request.builder;

import com.solvavo.middleware.appservices.common.util.ObjectServiceUtil;
import com.solvavo.middleware.exceptions.MiddlewareException;
import com.solvavo.middleware.objservices.metadata.MetadataUtils;
import com.solvavo.middleware.registry.AppRegistryException;
import com.solvavo.middleware.request.parser.RequestData;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class MetadataPayloadParser extends AbstractPayloadParser {
    
    private static final Logger LOGGER = Logger.getLogger(MetadataPayloadParser.class);

    /**
     * Takes the response before the context, unlike the superclass constructor it forwards to.
     */
    public MetadataPayloadParser(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse,
                                 RequestContext context) {
        super(httpServletRequest, context, httpServletResponse);

    }

    @Override
    public RequestData parse() throws AppRegistryException, MiddlewareException, Exception {
        LOGGER.debug(" Inside parse()");
        ObjectServiceRequestData objectServiceRequestData = new ObjectServiceRequestData(context.getAppMetadata());
        objectServiceRequestData.setHttpServletRequest(httpServletRequest);
        objectServiceRequestData.setHttpServletResponse(httpServletResponse);
        objectServiceRequestData.setAppVersion(context.getAppVersion());
        // The object id comes from MetadataUriContext's second URI segment and may be unset when
        // the URI has only one segment.
        objectServiceRequestData.putCustomParam("objectID", context.getObjectId());
        objectServiceRequestData.putCustomParam("X-Kony-Service-Version", MetadataUtils.getServiceVersionForMetadata(httpServletRequest.getHeader("X-Kony-Service-Version")));
        ObjectServiceUtil.setQueryParams(httpServletRequest, objectServiceRequestData);
        return objectServiceRequestData;
    }

}
