package com.solvavo.middleware.common;

import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.dataobject.Result;

import java.util.HashMap;

/**
 * Hook run before the consuming service; the older form of {@link DataPreProcessor2}, without the
 * response. Edits to the input map change what the service receives (keys as named in the
 * service's inputs, case sensitive). As PreProcessUtils reads the result, true lets the service
 * call go on and false stops it.
 */
public interface DataPreProcessor {

    /**
     * @param inputParams the input parameters of the consuming service
     * @param requestInstance the request
     * @param result the Result; filled only in batch mode with sequential execution
     * @return true to go on with the service call, false to stop it
     * @throws Exception on any error processing the input
     */
    public boolean execute(HashMap inputParams, DataControllerRequest requestInstance, Result result)
            throws Exception;
}
