/*
 * Singleton that loads a custom post-processor class by name and runs it on a result. The class
 * lookup is scoped by the request's serviceID parameter and the service's jar module. The instance
 * must implement DataPostProcessor or DataPostProcessor2; the second also receives the response.
 * Failures are wrapped in ConnectorException, carrying the response's HTTP status: 8018 when no
 * instance is created, the metrics error code for a MetricsException, and 8004 for anything else
 * thrown while running.
 */
package com.solvavo.middleware.connectors.postprocessor;

import com.wellato.mobilefabric.timer.FabricTimerCategory;
import com.solvavo.middleware.classloader.ClassLoaderUtils;
import com.solvavo.middleware.common.DataPostProcessor;
import com.solvavo.middleware.common.DataPostProcessor2;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.exceptions.MetricsException;
import com.solvavo.middleware.metrics.MWMetricsTimer;
import com.solvavo.middleware.registry.vo.Service;
import com.solvavo.middleware.utilities.MaskUtils;
import com.solvavo.middleware.utilities.MiddlewareUtils;

import org.apache.log4j.Logger;

public class PostProcessor {

	private static final Logger LOGGER = Logger.getLogger(PostProcessor.class);

	private static final PostProcessor _postProcessor = new PostProcessor();
	
	private PostProcessor(){
	}
	/**
	 * 
	 * @return PostProcessor
	 */
	public static PostProcessor getInstance(){
		return _postProcessor;
	}	

	/*
	 * Instantiates the configured post processor class and runs it on the results.
	 * @param service
	 * @param className
	 * @param results
	 * @throws ConnectorException
	 */
	public Result execute(Service service, String className,Result results, DataControllerRequest request, DataControllerResponse response) throws 
			ConnectorException  {
		LOGGER.debug("PostProcessor Service Called");	
		// -1 means no status is known; it stays when the response is null or reports 0.
		int httpStatusCode = -1;
		String serviceId = null;
		if (request != null) {
			// With a null request, serviceId stays null and is passed as such to the class lookup
			// and error messages.
			serviceId = request.getParameter("serviceID");
		}
		if (response != null && response.getStatusCode()!= 0) {
			httpStatusCode = response.getStatusCode();
		}
		String jarModule = MiddlewareUtils.getJarModuleNameFromService(service);
		Object dataPostProcessorObj = ClassLoaderUtils.getCustomClassInstance(serviceId, jarModule, className);
		if(dataPostProcessorObj == null){
			LOGGER.error("Unable to create object for classname:" + className);
			throw new ConnectorException("PostProcessor", "8018", httpStatusCode, "Unable to instantiate Object for service "+serviceId);
		}
		Object resultObj = null;
		try{
			try(MWMetricsTimer timer = new MWMetricsTimer(request, FabricTimerCategory.POST_PROCESSOR,
					"postProcessorDur")) {				
				// An instance that implements neither interface runs nothing and leaves resultObj
				// null, so the method returns null.
				if(dataPostProcessorObj instanceof DataPostProcessor){
					resultObj = ((DataPostProcessor)dataPostProcessorObj).execute(results, request);
				}else if(dataPostProcessorObj instanceof DataPostProcessor2){
					resultObj = ((DataPostProcessor2)dataPostProcessorObj).execute(results, request, response);
				}
			}
		} catch (MetricsException mex) {
			MaskUtils.maskTrace(
					"Metrics Exception while invoking the post processor, " + mex.getErrorCode(), mex);
			// MetricsException is caught before the Throwable clause so that its own error code,
			// not 8004, reaches the caller.
			throw new ConnectorException("PostProcessor", mex.getErrorCode(), httpStatusCode, mex.getMessage(), mex);
		} catch (Throwable ex) {
			MaskUtils.maskTrace(
					"MW8004: Error occurred while invoking the post processor: " + ex.getMessage(),
					ex);
			throw new ConnectorException("PostProcessor", "8004", httpStatusCode,
					"Error occurred while invoking the post processor for service "+serviceId, ex);
		}
		Result newResults = null;
		try{
			// A non-Result return makes this cast fail, which is reported as 8008; null passes the
			// cast unchanged.
			newResults = (Result)resultObj;
		}catch(ClassCastException ex){
			LOGGER.error("MW8008: Invalid Result object: "+ ex.getMessage(), ex);
			throw new ConnectorException("PostProcessor", "8008", httpStatusCode, "Invalid Result object returned on method invocation for service "+serviceId, ex);
		}
		return newResults;

	}
}
