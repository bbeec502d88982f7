package com.solvavo.middleware.connectors.java;

import com.solvavo.middleware.classloader.ClassLoaderUtils;
import com.solvavo.middleware.common.JavaService;
import com.solvavo.middleware.common.JavaService2;
import com.solvavo.middleware.connectors.Connector;
import com.solvavo.middleware.connectors.io.IServiceInputHandler;
import com.solvavo.middleware.connectors.io.IServiceOutputHandler;
import com.solvavo.middleware.connectors.io.JavaInputHandler;
import com.solvavo.middleware.connectors.io.JavaOutputHandler;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.registry.vo.Param;
import com.solvavo.middleware.registry.vo.Service;
import com.solvavo.middleware.services.AbstractServiceDelegate;
import com.solvavo.middleware.utilities.MaskUtils;
import com.solvavo.middleware.utilities.MiddlewareUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Connector of the Java services (service type "javaConnector"): runs the customer class named by
 * the service config param "javaclass" (a JavaService2 or JavaService, loaded from the service's
 * jar module) with the service id as method id and the input params in the order of the service
 * input.
 */
public class JavaConnector implements Connector {

    private static final Logger LOGGER = Logger.getLogger(JavaConnector.class);

    private static final String CONNECTOR_NAME = "javaConnector";
    private static final String CLASS_CONFIG = "javaclass";

    /**
     * A Java service does not call back into the delegate, so nothing is kept.
     */
    @Override
    public void setCallingProcessor(AbstractServiceDelegate callingProcessor) {
    }

    /**
     * The returned Object is the Result (null gives an empty one); JavaOutputHandler then adds a
     * missing opstatus and httpStatusCode as 0. Errors: 8018 class missing or not a Java service,
     * 8004 the invocation threw, 8008 a return value that is no Result.
     */
    @Override
    public Result execute(Service service, DataControllerRequest request, DataControllerResponse response)
            throws ConnectorException {
        String serviceId = service.getId();
        String className = service.getServiceConfig().getConfigParamValue(CLASS_CONFIG);
        if (StringUtils.isBlank(className)) {
            throw new ConnectorException(CONNECTOR_NAME, "8018", "No Java class configured for the Java service " + serviceId);
        }
        String methodId = serviceId;

        IServiceInputHandler inputHandler = new JavaInputHandler();
        Map<String, Object> inputMap = inputHandler.getInputMap(request, new HashMap<String, Object>(), service, null);
        Object[] inputArray = toInputArray(service.getServiceInput().getParams(), inputMap);

        Object javaService = ClassLoaderUtils.getCustomClassInstance(serviceId,
                MiddlewareUtils.getJarModuleNameFromService(service), className);
        if (!(javaService instanceof JavaService2) && !(javaService instanceof JavaService)) {
            throw new ConnectorException(CONNECTOR_NAME, "8018", "Class " + className
                    + " of the Java service " + serviceId + " implements neither JavaService2 nor JavaService");
        }

        Object output;
        try {
            LOGGER.debug("Invoking " + className + " with method id " + methodId + " for service " + serviceId);
            // JavaService2 is checked first, so a class implementing both gets the request and
            // response.
            if (javaService instanceof JavaService2) {
                output = ((JavaService2) javaService).invoke(methodId, inputArray, request, response);
            } else {
                output = ((JavaService) javaService).invoke(methodId, inputArray);
            }
        } catch (Exception e) {
            MaskUtils.maskTrace("MW8004: Error occurred while invoking the Java service " + serviceId + ": " + e.getMessage(), e);
            throw new ConnectorException(CONNECTOR_NAME, "8004", "Error occurred while invoking the Java service " + serviceId, e);
        }

        Result result = toResult(service, output);
        IServiceOutputHandler outputHandler = new JavaOutputHandler();
        outputHandler.processOutput(service, request, response, result);
        return result;
    }

    /**
     * The input values in the order of the service input params; null when the service has no
     * input params.
     */
    private Object[] toInputArray(List<Param> params, Map<String, Object> inputMap) {
        if (params == null || params.isEmpty()) {
            return null;
        }
        Object[] inputArray = new Object[params.size()];
        for (int i = 0; i < params.size(); i++) {
            inputArray[i] = inputMap.get(params.get(i).getName());
        }
        return inputArray;
    }

    private Result toResult(Service service, Object output) throws ConnectorException {
        if (output == null) {
            return new Result();
        }
        if (output instanceof Result) {
            return (Result) output;
        }
        throw new ConnectorException(CONNECTOR_NAME, "8008", "Invalid object of type " + output.getClass().getName()
                + " returned by the Java service " + service.getId());
    }
}
