package com.solvavo.middleware.appservices.custom.processors.util;

import com.wellato.mobilefabric.cache.director.CacheDirector;
import com.solvavo.middleware.api.OperationData;
import com.solvavo.middleware.api.OperationDataBuilder;
import com.solvavo.middleware.api.OperationDataBuilderImpl;
import com.solvavo.middleware.api.ServicesManager;
import com.solvavo.middleware.api.processor.FabricRequestChain;
import com.solvavo.middleware.api.processor.HeadersHandler;
import com.solvavo.middleware.api.processor.PayloadHandler;
import com.solvavo.middleware.api.processor.QueryParamsHandler;
import com.solvavo.middleware.api.processor.SessionHandler;
import com.solvavo.middleware.api.processor.impl.FabricRequestChainImpl;
import com.solvavo.middleware.api.processor.impl.Headers;
import com.solvavo.middleware.api.processor.impl.HeadersHandlerImpl;
import com.solvavo.middleware.api.processor.impl.ProcessorInfo;
import com.solvavo.middleware.api.processor.impl.QueryParamsHandlerImpl;
import com.solvavo.middleware.api.processor.impl.RequestPayload;
import com.solvavo.middleware.api.processor.impl.RequestPayloadHandlerImpl;
import com.solvavo.middleware.api.processor.impl.SessionHandlerImpl;
import com.solvavo.middleware.api.processor.manager.FabricRequestManager;
import com.solvavo.middleware.api.processor.manager.FabricResponseManager;
import com.solvavo.middleware.api.processor.manager.impl.FabricRequestManagerImpl;
import com.solvavo.middleware.appservices.custom.processors.exception.FabricCustomCodeException;
import com.solvavo.middleware.cache.CacheUtils;
import com.solvavo.middleware.classloader.ClassLoaderUtils;
import com.solvavo.middleware.common.objectservice.ObjectServicePostProcessor;
import com.solvavo.middleware.common.objectservice.ObjectServicePreProcessor;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.metrics.MetricsBean;
import com.solvavo.middleware.registry.AppRegistryException;
import com.solvavo.middleware.request.builder.RequestContext;
import com.solvavo.middleware.request.builder.UriContext;
import com.solvavo.middleware.utilities.MiddlewarePayloadParsingUtil;
import com.solvavo.middleware.utilities.MiddlewareUtils;
import com.solvavo.middleware.utilities.RequestUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import javax.servlet.FilterChain;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Util class for Object Service pre processor
 */
public final class ObjectServicePreProcessorUtil {
    
    private static final Logger LOGGER = Logger.getLogger(ObjectServicePreProcessorUtil.class);
    
    /**
     * The method prepares the instance of {@link OperationData}.
     *
     * @param requestContext the instance of {@link RequestContext}
     * 
     * @return instance of {@link OperationData}
     */
    public static OperationData prepareOperationData(RequestContext requestContext){
    	LOGGER.debug("Inside prepareOperationData()");
		OperationDataBuilder builder = new OperationDataBuilderImpl(requestContext.getAppCache());
        return builder.withServiceId(requestContext.getAppId()).withVersion(requestContext.getApiVersion())
                .withObjectId(requestContext.getObjectId()).withOperationId(requestContext.getDefaultOperation())
                .buildQuietly();
    }

	public static FabricRequestManager prepareFabricRequestManager(HttpServletRequest httpServletRequest, RequestPayload requestPayload){
		LOGGER.debug("Inside prepareFabricRequestWrapper()");
	    HeadersHandler headersHandler = createRequestHeadersHandler(httpServletRequest);
    	SessionHandler sessionHandler = new SessionHandlerImpl(httpServletRequest.getSession());
        QueryParamsHandler queryParamsHandler = createQueryParamsHandler(httpServletRequest);
        PayloadHandler payloadHandler = new RequestPayloadHandlerImpl(httpServletRequest, requestPayload);  
        {
            RequestContext requestContext = (RequestContext) RequestUtils.getAttribute(httpServletRequest, "requestcontext");
            OperationData currentOperationData = prepareOperationData(requestContext);
            MetricsBean metricsBean = (MetricsBean) httpServletRequest.getAttribute("metricsBean");
            CacheDirector cacheDirector = CacheUtils.getCacheDirector(httpServletRequest);
            ServicesManager servicesManager = MiddlewareUtils.createServicesManager(requestContext.getTenantBean(), currentOperationData, metricsBean, cacheDirector);
            return new FabricRequestManagerImpl(servicesManager, payloadHandler, headersHandler, sessionHandler, queryParamsHandler);
        }
    }	
	
    /**
     * The method returns if the request processor configured or not.
     *
     * @param uriContext the instance of {@link UriContext}
     * @param requestContext the instance of {@link RequestContext}
     * 
     * @return flag to determine if the processor configured or not.
     */
	public static boolean hasRequestProcessorConfigured(UriContext uriContext, RequestContext requestContext){
    	ProcessorInfo processorInfo = uriContext.getCustomProcesorInfo(requestContext);
    	return (processorInfo != null) && (StringUtils.isNotBlank(processorInfo.getRequestProcessorName()));
    }
   
    /**
     * The method executes the request processor for the given service and operation.
     *
     * @param fabricRequestManager 
     * @param fabricResponseManager
     * @param requestContext the instance of {@link RequestContext}
     * @param uriContext the instance of {@link UriContext}
     * @param requestChain the instance of {@link FabricRequestChain}
     * 
     * @throws Exception if any error occurs during execution of request processor.
     */
    public static void executeRequestProcessor(FabricRequestManager fabricRequestManager
    		, FabricResponseManager fabricResponseManager
    		, RequestContext requestContext
    		, UriContext uriContext
    		, FabricRequestChain requestChain) throws Exception{
    	ProcessorInfo processorInfo = uriContext.getCustomProcesorInfo(requestContext);
    	String serviceId = requestContext.getAppId();
    	String requestProcessorName = processorInfo.getRequestProcessorName();
    	LOGGER.debug(String.format("Inside executeRequestProcessor() with request processor name [%s] under [%s] jar module for the service [%s]", requestProcessorName, processorInfo.getJarModule(), serviceId));
    	try{
    		ObjectServicePreProcessor requestProcessorInstance = (ObjectServicePreProcessor) ClassLoaderUtils.getCustomClassInstance(serviceId, processorInfo.getJarModule(), requestProcessorName);
    		requestProcessorInstance.execute(fabricRequestManager, fabricResponseManager, requestChain);
    	}catch(Throwable th){
    		LOGGER.error(String.format("Exception while executing request processor [%s]", requestProcessorName), th);
    		String errMsg = FabricCustomCodeException.getErrorMessage(FabricCustomCodeException.REQUEST_PROCESSOR_EXECUTION_FAILED, requestProcessorName);
    		throw new FabricCustomCodeException(FabricCustomCodeException.REQUEST_PROCESSOR_EXECUTION_FAILED, errMsg);
    	}
    }    
    
    /**
     * The method return the stream from custom processor if the request processor configured.
     * Otherwise return the stream from request.
     *
     * @param request the instance of {@link HttpServletRequest}
     * @param requestContext the instance of {@link RequestContext}
     * 
     * @return the stream from custom processor/request.
     */
    public static InputStream getInputStreamFromCustomProcessor(HttpServletRequest request, RequestContext requestContext) throws IOException{
    	InputStream inputStream = null;
		UriContext uriContext = (UriContext) RequestUtils.getAttribute(request, "uricontext");
		//Check if request interceptor configured or not
		if(hasRequestProcessorConfigured(uriContext, requestContext)){
			LOGGER.debug("Request processor configured. So trying to get the stream from custom code.");
			RequestPayload requestPayload = (RequestPayload)RequestUtils.getAttribute(request, "REQUEST_PAYLOAD");
			if(requestPayload.getInputPayload() != null){
				LOGGER.debug("Found modified stream from request processor.");
				//Get the input stream from custom code and use it.
				inputStream = (InputStream)requestPayload.getInputPayload().getTypedPayload("jsondata");
			}else{
				LOGGER.debug("No modification done to the stream in request processor. " +
							 "So returning the stream from request.");
				inputStream = request.getInputStream();
			}
		}else{
			LOGGER.debug("Request processor not configured. So returning the input stream from request.");
			inputStream = request.getInputStream();
		}
    	return inputStream;
    }
    
	/**
     * The method creates the fabric request chain with request and response processor if configured.
     *
     * @param httpServletRequest the instance of {@link HttpServletRequest}
     * @param httpServletResponse the instance of {@link HttpServletResponse}
     * @param filterChain
     * @param fabricRequestManager 
     * @param fabricResponseManager
     *
     * @return instance of {@link FabricRequestChain}.
     */
	public static FabricRequestChain createFabricRequestChain(HttpServletRequest httpServletRequest
			, HttpServletResponse httpServletResponse
			, FilterChain filterChain
			, FabricRequestManager fabricRequestManager
			, FabricResponseManager fabricResponseManager) throws ConnectorException{
		LOGGER.debug("Creating Request Chain.");
		RequestContext requestContext = (RequestContext)RequestUtils.getAttribute(httpServletRequest, "requestcontext");
		UriContext uriContext = (UriContext)RequestUtils.getAttribute(httpServletRequest, "uricontext");
		
		ObjectServicePostProcessor postProcessorInstance = null;
		if(ObjectServicePostProcessorUtil.hasResponseProcessorConfigured(uriContext, requestContext)){
			String serviceId = requestContext.getServiceId();
			ProcessorInfo processorInfo = uriContext.getCustomProcesorInfo(requestContext);
			LOGGER.debug(String.format("Injecting post processor instance of [%s] into request chain", processorInfo.getResponseProcessorName()));
			postProcessorInstance = (ObjectServicePostProcessor) ClassLoaderUtils.getCustomClassInstance(serviceId, processorInfo.getJarModule(), processorInfo.getResponseProcessorName());
		}
		return new FabricRequestChainImpl(httpServletRequest, httpServletResponse, filterChain
				,fabricRequestManager, fabricResponseManager,  postProcessorInstance);
	}
    
    /**
     * The method updates the context in request with new value returned from custom code.
     * This must be called only in case of object service flow.
     *
     * @param request the instance of {@link HttpServletRequest}
     * 
     * @throws AppRegistryException 
     */
	public static void updateOperationFromCustomCode(HttpServletRequest request) throws AppRegistryException{
		LOGGER.debug("Updating the operation from custom code.");
		FabricRequestManager requestManager = (FabricRequestManager)RequestUtils.getAttribute(request, "REQUEST_MANAGER");
		RequestContext requestContext = (RequestContext)RequestUtils.getAttribute(request, "requestcontext");
		if(requestManager != null){
			requestContext.setDefaultOperation(requestManager.getServicesManager().getOperationData().getOperationId());
		}
	}
	
	public static HeadersHandler createRequestHeadersHandler(HttpServletRequest request){
		LOGGER.debug("Creating headers handler with all the headers in the request.");
		HeadersHandler headersHandler = new HeadersHandlerImpl(new Headers());
		Enumeration<String> headerNames = request.getHeaderNames();
		if(headerNames != null){
			while(headerNames.hasMoreElements()) {
			    String headerName = headerNames.nextElement();
			    headersHandler.addHeader(headerName, request.getHeader(headerName));
			}
		}
		return headersHandler;
	}
	
	public static QueryParamsHandler createQueryParamsHandler(HttpServletRequest request){
		LOGGER.debug("Creating query params handler.");
    	return new QueryParamsHandlerImpl(MiddlewarePayloadParsingUtil.parseQueryParams(request.getQueryString()));
	}

	private ObjectServicePreProcessorUtil(){}
}
