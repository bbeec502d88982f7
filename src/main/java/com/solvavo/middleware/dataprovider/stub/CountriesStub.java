package com.solvavo.middleware.dataprovider.stub;

import com.github.vincentrussell.json.datagenerator.functions.Function;
import com.github.vincentrussell.json.datagenerator.functions.FunctionInvocation;

/**
 * Stub function {{countries()}}: a random country of stub/countries.json as JSON, or the named
 * fields of it, e.g. {{countries("name")}} gives the name alone.
 */
@Function(name = "countries")
public class CountriesStub extends CustomDataTypeStub {

    @Override
    protected String getResourceName() {
        return "stub/countries.json";
    }

    @FunctionInvocation
    public String countries() {
        return getRandomRow((String[]) null);
    }

    @FunctionInvocation
    public String countries(String... fieldNames) {
        return getRandomRow(fieldNames);
    }
}
