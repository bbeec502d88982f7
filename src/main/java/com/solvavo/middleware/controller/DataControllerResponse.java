/*
 * Contract for the mutable response handed to Java services. It covers attributes, body string,
 * charset, status code, cookies, location and headers, each exposed as a setter paired with a
 * getter.
 */
package com.solvavo.middleware.controller;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

public interface DataControllerResponse {

    void setAttribute(String name, Object value);

    Object getAttribute(String name);

    Iterator<String> getAttributeNames();

    void setResponse(String resJson);

    String getResponse();
    
    void setCharsetEncoding(String encoding);
    
    String getCharsetEncoding();
    
    void setStatusCode(int statusCode);
    
    int getStatusCode();
    
    void setCookies(List<Cookie> cookies);

    List<Cookie> getCookies();

    void setLocation(String location);
    
    String getLocation();
    
    void setHeaders(Map<String,String> headers);
    
    Map<String,String> getHeaders();
    
    /**
     * Device cookies and device headers form a separate pair of properties from those set through
     * setCookies and setHeaders.
     */
    void setDeviceCookies(List<Cookie> cookies);
    
    List<Cookie> getDeviceCookies();

    void setDeviceHeaders(Map<String,String> headers);
    
    Map<String,String> getDeviceHeaders();

    /**
     * clone declares DataControllerResponse as its return type, so callers get a typed copy
     * without casting.
     */
    DataControllerResponse clone();
}
