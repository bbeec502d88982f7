/*
 * Writes headers and a streamed body into a DataControllerResponse. setStreamToResponse wraps the
 * stream in a buffer, stores it under a fixed attribute key, and marks the response as UTF-8 with
 * status 200.
 */
package com.wellato.middleware.custom.utilities;

import com.solvavo.middleware.controller.DataControllerResponse;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class PassThroughUtil {
	
	public static void addHeaderToResponse(DataControllerResponse dcRes, String headerName, String headerValue){
		dcRes.getHeaders().put(headerName, headerValue);
	}
	
	public static void setStreamToResponse(DataControllerResponse dcRes, InputStream inputStream){
		dcRes.setAttribute("chunkedresults_json", new BufferedInputStream(inputStream));
		dcRes.setCharsetEncoding("UTF-8");
		dcRes.setStatusCode(200);
	}
}
