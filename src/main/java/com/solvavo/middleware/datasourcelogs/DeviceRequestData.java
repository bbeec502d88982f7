package com.solvavo.middleware.datasourcelogs;

/**
 * What the device sent, kept on the request (attribute "DeviceReqLogBean") for the device logs.
 */
public class DeviceRequestData {

    private String body;

    private String queryParams;

    public void setBody(String body) {
        this.body = body;
    }

    public void setQueryParams(String queryParams) {
        this.queryParams = queryParams;
    }
}
