package com.solvavo.middleware.common;

import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.dataobject.Result;

/**
 * Hook run after the consuming service; returns the Result to use in place of the processed one.
 */
public interface DataPostProcessor {

    public Object execute(Result processedResult, DataControllerRequest requestInstance) throws Exception;
}
