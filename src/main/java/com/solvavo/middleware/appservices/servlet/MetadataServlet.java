/*
 * GET entry point for metadata requests. It hands the whole request to the shared
 * MetadataRequestExecutor and turns any failure into a ServletException.
 */
package com.solvavo.middleware.appservices.servlet;

import com.solvavo.middleware.appservices.common.dataaccess.exception.DataAccessException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * 
 * Servlet implementation class MetadataServlet
 */
public class MetadataServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;
    private static final Logger logger = Logger.getLogger(MetadataServlet.class);
    
	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.
	 * HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		
		try {
			// Every Throwable is caught, including a ServletException the executor already built.
			// Executor failures therefore reach the container wrapped again in a
			// DataAccessException, and those from its Throwable branch are logged twice.
			MetadataRequestExecutor.getInstance().executeRequest(request, response);
		} catch (Throwable t) {
            logger.error("Error occurred in getMetadata ", t);
            DataAccessException dae = new DataAccessException(t);
            throw new ServletException(dae);
        }
    }
	
}
