package com.solvavo.middleware.controller.impl;

import com.solvavo.middleware.controller.DataControllerResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * The response that a sequence's processors fill. The header and device header maps are never
 * null and may be changed in place; the cookie lists are null until set. A status code of 0 means
 * none was set.
 */
public class DataControllerResponseImpl implements DataControllerResponse {

    private Map<String, Object> attributes = new HashMap<String, Object>();
    private String response;
    private String charsetEncoding;
    private int statusCode;
    private List<Cookie> cookies;
    private String location;
    private Map<String, String> headers = new HashMap<String, String>();
    private List<Cookie> deviceCookies;
    private Map<String, String> deviceHeaders = new HashMap<String, String>();

    /**
     * A null value removes the attribute.
     */
    @Override
    public void setAttribute(String name, Object value) {
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

    @Override
    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    @Override
    public Iterator<String> getAttributeNames() {
        return new ArrayList<String>(attributes.keySet()).iterator();
    }

    @Override
    public void setResponse(String resJson) {
        this.response = resJson;
    }

    @Override
    public String getResponse() {
        return response;
    }

    @Override
    public void setCharsetEncoding(String encoding) {
        this.charsetEncoding = encoding;
    }

    @Override
    public String getCharsetEncoding() {
        return charsetEncoding;
    }

    @Override
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public void setCookies(List<Cookie> cookies) {
        this.cookies = cookies;
    }

    @Override
    public List<Cookie> getCookies() {
        return cookies;
    }

    @Override
    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public String getLocation() {
        return location;
    }

    /**
     * The given headers are copied, so the map stays non-null and changeable.
     */
    @Override
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers == null ? new HashMap<String, String>() : new HashMap<String, String>(headers);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public void setDeviceCookies(List<Cookie> cookies) {
        this.deviceCookies = cookies;
    }

    @Override
    public List<Cookie> getDeviceCookies() {
        return deviceCookies;
    }

    /**
     * The given headers are copied, so the map stays non-null and changeable.
     */
    @Override
    public void setDeviceHeaders(Map<String, String> headers) {
        this.deviceHeaders = headers == null ? new HashMap<String, String>() : new HashMap<String, String>(headers);
    }

    @Override
    public Map<String, String> getDeviceHeaders() {
        return deviceHeaders;
    }

    /**
     * A copy whose attribute, header and cookie containers are new; the values in them are shared.
     */
    @Override
    public DataControllerResponse clone() {
        DataControllerResponseImpl copy = new DataControllerResponseImpl();
        copy.attributes = new HashMap<String, Object>(attributes);
        copy.response = response;
        copy.charsetEncoding = charsetEncoding;
        copy.statusCode = statusCode;
        copy.cookies = cookies == null ? null : new ArrayList<Cookie>(cookies);
        copy.location = location;
        copy.headers = new HashMap<String, String>(headers);
        copy.deviceCookies = deviceCookies == null ? null : new ArrayList<Cookie>(deviceCookies);
        copy.deviceHeaders = new HashMap<String, String>(deviceHeaders);
        return copy;
    }
}
