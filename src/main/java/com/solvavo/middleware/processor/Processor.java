package com.solvavo.middleware.processor;

import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.exceptions.ProcessorException;
import com.solvavo.middleware.exceptions.ProcessorInitializationException;

/**
 * This interface represents a synchronous processor.
 */
public interface Processor {

    /**
     * The implementation should initialize the Config object and store the results
     * for later use.
     * 
     * @param objectDescription Description of the processor
     * @param config            Instance of {@link Configuration}
     * @throws ProcessorInitializationException if the initialization fails
     */
    void initConfig(String objectDescription, Configuration config) throws ProcessorInitializationException;

    /**
     * The implementation should implement the logic to execute the processor.
     * 
     * @param request  Instance of {@link DataControllerRequest}
     * @param response Instance of {@link DataControllerResponse}
     * @throws ProcessorException if the execution fails
     */
    void execute(DataControllerRequest request, DataControllerResponse response) throws ProcessorException;
}
