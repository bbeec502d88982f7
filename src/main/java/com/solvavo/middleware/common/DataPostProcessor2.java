package com.solvavo.middleware.common;

import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.dataobject.Result;

/**
 * Hook run after the consuming service has executed. It receives the processed Result and may
 * throw any Exception.
 */
public interface DataPostProcessor2 {

    /** This method is a hook to execute logic after consuming service implementation is executed */
    public Object execute(Result processedResult, DataControllerRequest requestInstance,
            DataControllerResponse responseInstance) throws Exception;

}
