/*
 * Handles input for pass-through calls. It supplies an empty input map and a null message, so no
 * request parameters are copied, and it delegates headers to AbstractServiceInputHandler.
 */
package com.solvavo.middleware.connectors.io;

import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.registry.vo.Service;

import java.util.HashMap;
import java.util.Map;

public class MWPassThroughInputHandler extends AbstractServiceInputHandler {

    @Override
    public Map<String, Object> getInputMap(DataControllerRequest dcRequest, Map extConfigMap, Service serviceObj, String endPointUrl) throws ConnectorException {
        // A new map on every call, so a caller that adds to it shares no state with other
        // requests.
        return new HashMap<>();
    }

    @Override
    public String getMessage(DataControllerRequest dcRequest, Map<String, Object> inputMap, Map extConfigMap, Service serviceObj) throws ConnectorException {
        return null;
    }

    @Override
    public Map<String, String> getHeaders(DataControllerRequest dcRequest, Map extConfigMap, Service serviceObj) throws ConnectorException {
        return super.getHeaders(dcRequest, extConfigMap, serviceObj);
    }
}
