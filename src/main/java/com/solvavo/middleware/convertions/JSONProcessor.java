/*
 * Converts the Result held in the request's "results" attribute into a JSON string and stores it
 * back on the request as "chunkedresults_json". When a "passThruResults" attribute is present, no
 * conversion happens. initConfig records the processor name once, and execute uses that name in
 * its log lines and exceptions. ResultRow instances go to RowToJSON and every other Result goes to
 * ResultToJSON.
 */
package com.solvavo.middleware.convertions;

import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.dataobject.ResultToJSON;
import com.solvavo.middleware.exceptions.ProcessorException;
import com.solvavo.middleware.exceptions.ProcessorInitializationException;
import com.solvavo.middleware.processor.Configuration;
import com.solvavo.middleware.processor.Processor;
import com.solvavo.middleware.request.builder.ResultRow;

import org.apache.log4j.Logger;

/**
 * JSON Response to OS format processor
 */
public class JSONProcessor implements Processor {

    private static final Logger LOGGER = Logger.getLogger(JSONProcessor.class);
    private boolean initialized_ = false;
    private String processorName_ = null;

    @Override
    public void initConfig(String processorName, Configuration config) throws ProcessorInitializationException {
        // Initialization happens only once, so a second call with a different name keeps the first
        // name.
        if(initialized_)
            return;

        processorName_ = processorName;
        initialized_ = true;
    }

    @Override
    public void execute(DataControllerRequest request, DataControllerResponse response) throws ProcessorException {

        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("Processor Name: "+processorName_);
        }
        // On this path no "chunkedresults_json" attribute is set at all.
        if(request.getAttribute("passThruResults")!=null){
            LOGGER.debug("Pass through result is not null.");
        }else{
            Result result = (Result)request.getAttribute("results");

            // A missing result fails with code 10002 instead of producing empty JSON.
            if(result == null) {
                throw new ProcessorException(processorName_, "10002", 
                        "Result not available in the request context.");
            }

            String jsonString = null;
            try {
                // Row-shaped results are checked first so they use the row converter rather than
                // the general one.
                if(result instanceof ResultRow) {
                    jsonString = RowToJSON.convert(((ResultRow)result), response);
                } else {
                    jsonString = ResultToJSON.convert(result, response);
                }
            } catch (Exception je) {
                LOGGER.error("JSON String syntax error"+je.getMessage(), je);
                throw new ProcessorException(processorName_, "10302", 
                        "JSON String syntax error.");
            }

            request.setAttribute("chunkedresults_json", jsonString);
        }
    }

}
