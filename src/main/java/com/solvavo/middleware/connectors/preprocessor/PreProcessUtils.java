/*
 * Decides whether a service call may go ahead by running its configured pre-processing when custom
 * code is enabled. A JavaScript pre processor from preprocessorJS runs first, then a Java class
 * named by preprocessorname through PreProcessor. The script gets a context built from the
 * request, response, result and input map, and is timed under the pre-processor timer. If the
 * script returns Boolean false, the method returns false at once and skips the Java step.
 * Otherwise the Java step's answer is returned. Disabled custom code or no configured processor
 * gives true.
 */
package com.solvavo.middleware.connectors.preprocessor;

import com.wellato.mapper.javascript.JavaScriptEngineWrapper;
import com.wellato.mobilefabric.timer.FabricTimerCategory;
import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.cloud.CloudUtils;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.js.JavaScriptExecutorUtil;
import com.solvavo.middleware.metrics.MWMetricsTimer;
import com.solvavo.middleware.registry.vo.Service;
import com.solvavo.middleware.utilities.TenantUtilities;

import java.util.HashMap;
import java.util.Map;

import javax.script.ScriptContext;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public final class PreProcessUtils {
	
	private static final Logger LOGGER = Logger.getLogger(PreProcessUtils.class);
	
	
	public static boolean execute(final Service service,
								  final Map<String, Object> config, 
								  final Map<String, Object> inputMap,
							      final DataControllerRequest request, 
								  final DataControllerResponse response,
								  final Result result,final AppVersion appVersion) throws ConnectorException{
		
		// Defaults to true, so the call proceeds unless a processor actually rejects it.
		boolean valid = true;
		if (CloudUtils.isCustomCodeEnabled()) {
			
			LOGGER.debug("PreProcessUtils Called");
			final String processorName =(String)config.get("preprocessorname");
			final String preProcessorJavaScript =(String)config.get("preprocessorJS");
			
			//Flag to track if we found java based pre processing or javascript based pre processing
			boolean foundJavaPreProc = false;
			boolean foundJavaScriptPreProc = false;
			
			if(StringUtils.isNotBlank(preProcessorJavaScript)){
				//Lets run the Java Script based pre processor
				foundJavaScriptPreProc = true;

				Object retFlag = null;
				LOGGER.debug("Found Java Script for PreProcessor");
				// try-with-resources closes the timer even if the script throws, and the exception
				// then propagates.
				try (MWMetricsTimer timer = new MWMetricsTimer(request, FabricTimerCategory.PRE_PROCESSOR,
						"preProcessorDur")) {
					
					final JavaScriptEngineWrapper jsEngineWrapper = TenantUtilities.getJavaScriptEngineFromRequest(request);
				
					final ScriptContext scriptContext = JavaScriptExecutorUtil.createScriptContext(request, response, result, inputMap, LOGGER);
				
					retFlag = JavaScriptExecutorUtil.execute(jsEngineWrapper, appVersion, preProcessorJavaScript, scriptContext);				
				}
				// Only an exact Boolean false aborts the call; null, true or any other value goes
				// on to the Java step.
				if (Boolean.FALSE.equals(retFlag)) {
					LOGGER.debug("PreProcessor JS returned false ...Aborting the Execution of the Service Invokation");
					return (boolean)retFlag;
				}
			}
			
			if(StringUtils.isNotBlank(processorName)) {
				//Check if we got a classname for the pre processor and invoke that pre processor as well.
				foundJavaPreProc = true;
				LOGGER.debug("preprocessorname :"+processorName);
				// The Java step runs only when the input map is a HashMap; any other Map type
				// skips it and leaves valid true.
				if(inputMap instanceof HashMap<?, ?>){
					valid	= PreProcessor.getInstance().execute(service, processorName, (HashMap<String, Object>) inputMap, request, response, result);
				}			
			}
			if (!foundJavaPreProc && !foundJavaScriptPreProc) {
				LOGGER.debug("Could not find Java / Java Script Preprocessors");
			}
		}
		
		return valid;
	}
	
	private PreProcessUtils() {
		
	}
}
