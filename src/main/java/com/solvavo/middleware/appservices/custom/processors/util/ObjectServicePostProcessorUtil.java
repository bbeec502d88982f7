package com.solvavo.middleware.appservices.custom.processors.util;

import com.solvavo.middleware.api.processor.impl.ProcessorInfo;
import com.solvavo.middleware.api.processor.impl.ResponsePayloadHandlerImpl;
import com.solvavo.middleware.api.processor.manager.FabricResponseManager;
import com.solvavo.middleware.api.processor.manager.impl.FabricResponseManagerImpl;
import com.solvavo.middleware.request.builder.RequestContext;
import com.solvavo.middleware.request.builder.UriContext;

import org.apache.commons.lang.StringUtils;

public final class ObjectServicePostProcessorUtil {
	public static FabricResponseManager prepareFabricResponseManager(){
		return new FabricResponseManagerImpl(new ResponsePayloadHandlerImpl());
    }
    
    /**
     * The method returns if the response processor configured or not.
     *
     * @param uriContext the instance of {@link UriContext}
     * @param requestContext the instance of {@link RequestContext}
     * 
     * @return flag to determine if the processor configured or not.
     */
	public static boolean hasResponseProcessorConfigured(UriContext uriContext, RequestContext requestContext){
    	ProcessorInfo processorInfo = uriContext.getCustomProcesorInfo(requestContext);
    	return (processorInfo != null) && (StringUtils.isNotBlank(processorInfo.getResponseProcessorName()));
    }
      
    private ObjectServicePostProcessorUtil(){}
    
}
