/*
 * Runs JavaScript through a mapper engine wrapper for middleware services. createScriptContext
 * builds a fresh context whose engine-scope bindings expose the request, response, result, service
 * input parameters and a logger to the script under those names. execute then evaluates a script
 * against such a context. Any exception during evaluation is logged and rethrown as a
 * ConnectorException with code 7010, carrying a masked message.
 */
package com.solvavo.middleware.js;

import com.wellato.mapper.exception.MapperExceptionMessageWrapper;
import com.wellato.mapper.javascript.JavaScriptEngineWrapper;
import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.utilities.TenantUtilities;

import java.util.Map;

import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.SimpleScriptContext;

import org.apache.log4j.Logger;

public final class JavaScriptExecutorUtil {

    private static final Logger LOGGER = Logger.getLogger(JavaScriptExecutorUtil.class);

    public static Object execute(JavaScriptEngineWrapper jsEngineWrapper, AppVersion appVersion, String script,
            ScriptContext scriptContext) throws ConnectorException {
		Object result;
		LOGGER.debug("Inside Java Script executor util.");

		try {
            // The app version's string form is the evaluation namespace; a null version gives an
            // empty namespace.
            String namespace = appVersion != null ? appVersion.toString() : "";
            result = jsEngineWrapper.evalScript(script, scriptContext, namespace);
		} catch (Exception e) {
            // The message is masked once, and that same text is both logged and put into the
            // ConnectorException.
            String errorMsg = MapperExceptionMessageWrapper.getMaskedMessageForException(e);
            LOGGER.error(errorMsg, e);
            throw new ConnectorException("JavaScript error", "7010", errorMsg, e);
        }

        return result;
    }

    public static ScriptContext createScriptContext(DataControllerRequest request, DataControllerResponse response,
            Result result, Map<String, Object> serviceInputParams, Logger logger) {
        ScriptContext scriptContext = new SimpleScriptContext();
        // Bindings are created by the JavaScript engine found for this request's tenant, so the
        // script sees these five names at engine scope.
        Bindings bindings = TenantUtilities.getJavaScriptEngineFromRequest(request).createBindings();
        bindings.put("request", request);
        bindings.put("result", result);
        bindings.put("response", response);
        bindings.put("serviceInputParams", serviceInputParams);
        bindings.put("logger", logger);

        scriptContext.setBindings(bindings, ScriptContext.ENGINE_SCOPE);
        return scriptContext;
    }

    private JavaScriptExecutorUtil() {

    }

}
