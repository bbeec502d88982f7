package com.solvavo.middleware.controller;

import com.solvavo.middleware.api.ServicesManager;
import com.solvavo.middleware.registry.AppRegistryException;
import com.solvavo.middleware.session.Session;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * Extends Cloneable and redeclares clone with a covariant return type, so a request can be copied
 * without casting.
 */
public interface DataControllerRequest extends Cloneable {

    /**
     * Updates the original request with specified attributes if original request is of type com.solvavo.middleware.api.KonyJSONObject
     * @param attributesMap
     */
    void updateOriginalRequest(Map<String, Object> attributesMap);

    String getParameter(String paramName);

    String[] getParameterValues(String paramName);

    Object getAttribute(String attrName);

    void setAttribute(String attrName, Object attrValue);

    Iterator<String> getAttributeNames();

    Iterator<String> getParameterNames();

    String[] getUploadedFileNames();

    File getUploadedFile(String fileName);

    File[] getUploadedFiles();

    Session getSession();

    Session getSession(boolean isCreate);

    void setSession(Session session);

    /**
     * This lookup checks the request context, and the next checks the request itself. A key may be
     * present in one and absent from the other.
     */
    boolean containsKeyInRequestContext(String key);
    
    boolean containsKeyInRequest(String key);

    Map<String, String[]> getSource();

    /**
     * Deprecated, so new code should not read the raw original request.
     */
    @Deprecated
    Object getOriginalRequest();

    String getHeader(String headerName);

    Map<String, Object> getHeaderMap();

    String getRemoteAddr();

    public Map<String, Cookie> getCookies();
    
    public DataControllerRequest clone();

	/**
	 * Method to add a parameter to request map of a fabric request for later retrieval in same scope;
	 * Since this method would be invoked after the extraction of headers(and the input payload?) into the request map in the fabric request,
	 * the method does not persist request params across re-invocations.
	 */
	public void addRequestParam_(String name, String value);

	/**
	 * Returns the services manager of the current request.
	 */
	public ServicesManager getServicesManager() throws AppRegistryException;

	/**
	 * Same as Original request query(String) 
	 */
	public String getQueryString();

    
}
