/*
 * URI context for metadata requests: it returns MetadataRequestBuilder, reports itself as metadata
 * and gives the metadata logical resource path. prepareRequestContext runs the object-service
 * setup first, then takes the object id from the second URI segment.
 */
package com.solvavo.middleware.request.builder;

import com.solvavo.middleware.mbaas.MBAASLogicalUrlEnum;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class MetadataUriContext extends ObjectServiceUriContext {
    private static final Logger LOGGER = Logger.getLogger(MetadataUriContext.class);

    public MetadataUriContext(String[] uriParams) {
        super(uriParams);
    }

    @Override
    public RequestBuilder getBuilder() {
        return new MetadataRequestBuilder();
    }

    @Override
    public void prepareRequestContext(HttpServletRequest httpServletRequest, RequestContext requestContext) {

        LOGGER.debug("Inside prepareRequestContext method of MetadataUriContext class");
        super.prepareRequestContext(httpServletRequest, requestContext);
        // Example: ["app","Order"] sets object id "Order"; with one segment, the id is left as the
        // superclass set it.
        if (getUriParams().length > 1) {
            requestContext.setObjectId(getUriParams()[1]);
        }
    }

    @Override
    public String getLogicalResourceUrl() {
        return MBAASLogicalUrlEnum.METADATA_LOGICAL_USER_URL.getResourcePath();
    }

    @Override
    public boolean isMetadata() {
        return true;
    }
}
