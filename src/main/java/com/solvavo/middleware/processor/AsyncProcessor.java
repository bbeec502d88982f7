package com.solvavo.middleware.processor;

import com.solvavo.middleware.config.Context;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.exceptions.ProcessorInitializationException;

/**
 * This interface represents an asynchronous processor.
 * 
 * This interface is similar to <code>Processor</code> interface, only exception
 * being the <code>execute</code> method which doesn't throw any checked
 * exception and also receives a <code>Context</code>.
 * 
 * Please refer below:
 * 
 * @see Processor
 */
public interface AsyncProcessor {

    /**
     * The implementation should initialize the Config object and store the
     * results for later use.
     * 
     * @param objectDescription
     *            Description of the processor
     * @param config
     *            Instance of {@link Configuration}
     * @throws ProcessorInitializationException
     *             if the initialization fails
     */
    void initConfig(String objectDescription, Configuration config) throws ProcessorInitializationException;

    /**
     * The implementation should implement the logic to execute the processor.
     * 
     * @param request
     *            Instance of {@link DataControllerRequest}
     * @param response
     *            Instance of {@link DataControllerResponse}
     * @param ctx
     *            Instance of {@link Context}
     */
    void execute(DataControllerRequest request, DataControllerResponse response, Context ctx);
}
