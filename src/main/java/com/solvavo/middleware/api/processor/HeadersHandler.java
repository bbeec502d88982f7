package com.solvavo.middleware.api.processor;

import java.util.Set;

/**
 * Defines per-request scope API handle to Addition, removal, accessing and
 * altering Map of HTTP headers of a Fabric request.
 * 
 */
public interface HeadersHandler {

    /**
     * Add a Header Key-Value pair to Fabric Request.
     * 
     * @param key
     * @param value
     */
    public void addHeader(String key, String value);

    /**
     * @return the header value for the input name if present in the Map.
     */
    public String getHeader(String headerName);

    /**
     * Removes a single header from the fabric request, and returns the value
     * associated with the <i>removed</i> name; null if no mapping existed in
     * the first place.
     * 
     * @param headerName
     *            the header name for which the value has to be retrieved
     */
    public String removeHeader(String headerName);

    /**
     * Retrieves all the existing header names of a Fabric Request
     * 
     * @return includes all Headers from both Device Request and any explicitly
     *         added through custom Java Services.
     */
    public Set<String> getHeaderNames();

}
