package com.solvavo.middleware.common;

import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.dataobject.Result;

/**
 * Hook run after the consuming service has executed; the older form of {@link DataPostProcessor2},
 * without the response. It returns the Result to use in place of the processed one.
 */
public interface DataPostProcessor {

    /** This method is a hook to execute logic after consuming service implementation is executed */
    public Object execute(Result processedResult, DataControllerRequest requestInstance) throws Exception;
}
