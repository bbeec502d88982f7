package com.solvavo.middleware.dataprovider.stub;

import com.github.vincentrussell.json.datagenerator.functions.Function;
import com.github.vincentrussell.json.datagenerator.functions.FunctionInvocation;

import java.util.Map;

/**
 * Stub function {{requestHeader("name")}}: the value of a header of the stubbed call, empty when
 * it is absent.
 */
@Function(name = "requestHeader")
public class RequestHeader {

    @FunctionInvocation
    public String requestHeader(String name) {
        Map<String, String> headers = StubRequestContextHolder.getHeaders();
        String value = headers != null ? headers.get(name) : null;
        return value != null ? value : "";
    }
}
