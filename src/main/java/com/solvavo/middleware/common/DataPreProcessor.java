package com.solvavo.middleware.common;

import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.dataobject.Result;

import java.util.HashMap;

/**
 * Hook run before the consuming service; it may edit the input map. True lets the service call go
 * on, false stops it.
 */
public interface DataPreProcessor {

    public boolean execute(HashMap inputParams, DataControllerRequest requestInstance, Result result)
            throws Exception;
}
