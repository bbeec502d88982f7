/*
 * Runs a service's configured post-processing on a result, but only when custom code is enabled. A
 * JavaScript post processor from the postprocessorJS config entry runs first, then a Java class
 * named by postprocessorname. The script runs in a context built from the request, response and
 * current result, and is timed under the post-processor timer. A Result it returns replaces the
 * current one. The Java processor, delegated to PostProcessor, gets the result after that step.
 * When custom code is disabled or neither entry is set, the input result is returned unchanged.
 */
package com.solvavo.middleware.connectors.postprocessor;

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

import java.util.Map;

import javax.script.ScriptContext;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public final class PostProcessUtils {
	private static final Logger LOGGER = Logger.getLogger(PostProcessor.class);
	
	public static Result execute(final Service service,
								 final Map<String, Object> config,
							  	 final Result results,
								 final DataControllerRequest request, 
								 final DataControllerResponse response,
								 final AppVersion appVersion) throws ConnectorException{
		
		Result newResults = results;
		if (CloudUtils.isCustomCodeEnabled()) {
			
			LOGGER.debug("PostProcessUtils Called");	
			// A value under either key that is not a String throws ClassCastException here.
			final String processorName =(String)config.get("postprocessorname");
			final String postProcessorJavaScript =(String)config.get("postprocessorJS");
			
			//Flag to track if we found java based post processing or javascript based post processing
			boolean foundJavaPostProc = false;
			boolean foundJavaScriptPostProc = false;
			
			if(StringUtils.isNotBlank(postProcessorJavaScript)){
				//Lets run the Java Script based post processor
				
				foundJavaScriptPostProc = true;
				LOGGER.debug("Found JavaScript for post processor");
				
				Object resultObj = null;				
				// try-with-resources closes the timer even when the script throws, and such
				// exceptions propagate to the caller.
				try(MWMetricsTimer timer = new MWMetricsTimer(request, FabricTimerCategory.POST_PROCESSOR,
						"postProcessorDur")) {
					final JavaScriptEngineWrapper jsEngineWrapper = TenantUtilities.getJavaScriptEngineFromRequest(request);
					final ScriptContext scriptContext = JavaScriptExecutorUtil.createScriptContext(request, response, newResults, null, LOGGER);				
					resultObj = JavaScriptExecutorUtil.execute(jsEngineWrapper, appVersion, postProcessorJavaScript, scriptContext);
				}
				
				// A null or non-Result return keeps the current result, so a script that returns
				// nothing leaves the data as it was.
				if (resultObj != null && resultObj instanceof Result) {
					newResults = (Result)resultObj;
				}				
				
			}
			
			if(StringUtils.isNotBlank(processorName)){
				//Check if we got a classname for the post processor and invoke that post processor as well.
				foundJavaPostProc = true;
				// Unlike the script step, a null from the Java step is not filtered out, so it
				// becomes the returned result.
				LOGGER.debug("postprocessorname :"+processorName);
				// The Java processor gets what the script returned and its return value replaces it.
				newResults =   PostProcessor.getInstance().execute(service, processorName, newResults, request, response);
			}
			
			// The two flags serve only this debug message and do not change the returned value.
			if (!foundJavaPostProc && ! foundJavaScriptPostProc) {
				LOGGER.debug("Could not find Java / JavaScript post processor");
			}
		}
		
		return newResults;
	}
	
	private PostProcessUtils() {
		
	}
	
}
