package com.solvavo.middleware.dataprovider.stub;

import com.github.vincentrussell.json.datagenerator.functions.Function;
import com.github.vincentrussell.json.datagenerator.functions.FunctionInvocation;

import java.util.Map;

/**
 * Stub function {{requestBody("name")}}: the value of an input param of the stubbed call, empty
 * when it is absent.
 */
@Function(name = "requestBody")
public class RequestBody {

    @FunctionInvocation
    public String requestBody(String name) {
        Map<String, Object> inputParams = StubRequestContextHolder.getInputParams();
        Object value = inputParams != null ? inputParams.get(name) : null;
        return value != null ? value.toString() : "";
    }
}
