package com.solvavo.middleware.common;

import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.dataobject.Result;

import java.util.HashMap;

/**
 * Hook run before the consuming service. Its boolean result decides whether the service runs: true
 * skips it, and false always runs it. The input map is a raw HashMap, so keys and values are
 * untyped. Edits to it change what the service receives, and keys must match the manifest names
 * exactly, including case. The Result argument is only populated in Batch mode with sequential
 * execution, so do not rely on it elsewhere.
 */
public interface DataPreProcessor2 {

    /**
	 * Execute method of PreProcessor2 extension type. 
	 *  
	 * <br/><b>Rules on returning a <i>{@code true}</i> value from this method. </b>
	 * <ol type="1"> <li> The succeeding implementation of the consuming service operation would always be skipped.</li>
	 * <li> Application would perform no-op to accommodate the case of consuming service not performing
	 * any operation while YML exec section is empty.</li>
	 * <li> In such cases the implementation would handled in the request Pre-Processor alone.</li>
	 * </ol> 
     * This method is adds a flow to execute logic before consuming service implementation is executed.
     * <br>Consumer has the flexibility to alter the input parameters of the consuming service through 
     * the "inputParams"  map of the first parameter. Using this, one can add, remove or change value of
     * any input parameter. 
     * Note: all input parameters are converted to 
     * key=value where key is case sensitive. Ensure to use the same input param name as
     * mentioned in manifest.json, while editing map.
     * <br> Ex : inputData.put("emailId", emailValue); is correct whereas inputData.put("emailID", emailValue) is incorrect as emailID is not set
     * <br> Example:
     * Every call to saveUser() of SampleEmailService would result in storing the given email value
     * <PRE> String saveUser(HashMap inputData) {
     *          inputData.put("email", emailValue);
     *      }
     *  </PRE>
     * @param	inputParams	HashMap
     * 									Content of first parameter would contain Map of input parameter for consuming service 
     * @param 	requestInstance DataControllerRequest
     * 							Instance of DataControllerRequest
     * @param	responseInstance	DataControllerResponse
     * 								Instance of DataControllerResponse
     * @param result 			com.solvavo.middleware.dataobject.Result
     * 							Instance of Result. NOTE: Result is available to the Pre-Processor only in 
     * 									 consuming service with mode as "Batch", and sequentialExecution as "true".  
     * @return	boolean to decide for the succeeding flow of event. If a {@code true} is returned, then the 
     * 			succeeding implementation of the consuming service operation would always be skipped.
     * 			If a {@code false} is returned, the consuming service operation implementation is always executed.
     * @throws	Exception
     *      	Will be raised in case of any error processing request payload
     */
    public boolean execute(HashMap inputParams, DataControllerRequest requestInstance,
            DataControllerResponse responseInstance, Result result) throws Exception;

}
