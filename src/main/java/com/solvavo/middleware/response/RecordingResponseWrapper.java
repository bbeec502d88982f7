/*
 * Response wrapper whose getWriter hands back a RecordingResponseWriter that pairs the real
 * response's writer with a caller-supplied writer, created once and returned on every call.
 */
package com.solvavo.middleware.response;

import com.solvavo.middleware.common.KHttpServletResponseWrapper;
import com.solvavo.middleware.tool.RecordingResponseWriter;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

public class RecordingResponseWrapper extends KHttpServletResponseWrapper {
	
	private PrintWriter writer;

    public RecordingResponseWrapper(HttpServletResponse httpServletResponse,
    		PrintWriter responseWriter) throws IOException {
        super(httpServletResponse);
        // Calling getWriter on the wrapped response here puts it in writer mode, so under the
        // servlet rules a later getOutputStream on it fails.
        this.writer = new RecordingResponseWriter(httpServletResponse.getWriter(),
        		responseWriter);
    }
    
    @Override
    public PrintWriter getWriter() {
    	return writer;
    }
}
