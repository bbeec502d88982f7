/*
 * Singleton that loads a custom pre-processor class by name and asks it whether the request is
 * valid. The class lookup uses the request's serviceID parameter and the service's jar module. The
 * instance must implement DataPreProcessor or DataPreProcessor2, and the second also receives the
 * response. Both get the input map, request and result. Errors become ConnectorException: 8018
 * when no instance is created, the metrics error code for a MetricsException, and 8004 for any
 * other throwable.
 */
package com.solvavo.middleware.connectors.preprocessor;

import com.wellato.mobilefabric.timer.FabricTimerCategory;
import com.solvavo.middleware.classloader.ClassLoaderUtils;
import com.solvavo.middleware.common.DataPreProcessor;
import com.solvavo.middleware.common.DataPreProcessor2;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.exceptions.MetricsException;
import com.solvavo.middleware.metrics.MWMetricsTimer;
import com.solvavo.middleware.registry.vo.Service;
import com.solvavo.middleware.utilities.MaskUtils;
import com.solvavo.middleware.utilities.MiddlewareUtils;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class PreProcessor {

		private static final Logger LOGGER = Logger.getLogger(PreProcessor.class);

		private static final PreProcessor _preProcessor = new PreProcessor();
		private PreProcessor(){
		}
		/**
		 * 
		 * @return Object of the singleton class
		 */
		public static PreProcessor getInstance(){
			return _preProcessor;
		}		

		/*
		 * Instantiates the configured pre processor class and runs it on the input.
		 * @param service
		 * @param className
		 * @param inputMap
		 * @throws ConnectorException
		 */
		public boolean execute(Service service, String className,HashMap<String,Object> inputMap, DataControllerRequest request, DataControllerResponse response, Result result) throws 
		ConnectorException  {
			LOGGER.debug("PreProcessor Service Called");
			// Starts false, so an instance that implements neither interface makes the call
			// invalid.
			boolean valid = false;
			String serviceId = null;
			if (request != null) {
				// A null request leaves serviceId null for the class lookup and the error
				// messages.
				serviceId = request.getParameter("serviceID");
			}
			String jarModule = MiddlewareUtils.getJarModuleNameFromService(service);
			Object dataPreProcessorObj = ClassLoaderUtils.getCustomClassInstance(serviceId, jarModule, className);
			if(dataPreProcessorObj == null){
				LOGGER.error("8018: Unable to instantiate object for classname:" + className);
				// Unlike the post-processor errors, these exceptions carry no HTTP status code.
				throw new ConnectorException("PreProcessor", "8018", "Unable to instantiate Object for service "+serviceId);
			}
			try{
				try (MWMetricsTimer timer = new MWMetricsTimer(request, FabricTimerCategory.PRE_PROCESSOR,
						"preProcessorDur")) {
					if(dataPreProcessorObj instanceof DataPreProcessor){
						valid = ((DataPreProcessor)dataPreProcessorObj).execute(inputMap, request, result);
					}else if(dataPreProcessorObj instanceof DataPreProcessor2){
						valid = ((DataPreProcessor2)dataPreProcessorObj).execute(inputMap, request, response, result);
					}
				}
			} catch (MetricsException mex) {
				MaskUtils.maskTrace(
						"Metrics Exception while invoking the pre processor, " + mex.getErrorCode(), mex);
				// The metrics exception is caught first so that its own error code is kept rather
				// than replaced by 8004.
				throw new ConnectorException("PreProcessor", mex.getErrorCode(), mex.getMessage(), mex);
			} catch (Throwable ex) {
				MaskUtils.maskTrace(
						"MW8004: Error occurred while invoking the pre processor.", ex);
				throw new ConnectorException("PreProcessor", "8004", "Error occurred while invoking the pre processor for service "+serviceId, ex);
			}
			return valid;
		}
	
}
