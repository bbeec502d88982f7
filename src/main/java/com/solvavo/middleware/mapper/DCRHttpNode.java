/*
 * Mapper node over an HTTP data controller request that reads request parameters as mapper values.
 * It inherits the key set, writes and removal from DCRNode and changes only how a parameter
 * becomes a node.
 */
package com.solvavo.middleware.mapper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.wellato.mapper.model.NodeElement;
import com.wellato.mapper.model.impl.json.JsonNodePrimitive;
import com.wellato.mapper.util.JsonMapperUtility;
import com.solvavo.middleware.controller.impl.DataControllerRequestHttpImpl;

import java.io.StringReader;

class DCRHttpNode extends DCRNode {

    public DCRHttpNode(DataControllerRequestHttpImpl dcr) {
        super(dcr);
    }

    @Override
    public NodeElement getValue(String nodeName) {
        if (getDcr() != null) {
            String fieldValue = getDcr().getParameter(nodeName);
            if (fieldValue != null) {
                // Only values whose first character is { or [ are parsed as JSON. A value with
                // leading whitespace stays a primitive, while trailing whitespace is removed by
                // the trim before parsing.
                if (fieldValue.startsWith("{") || fieldValue.startsWith("[")) {
                    JsonReader jsonReader = new JsonReader(new StringReader(fieldValue.trim()));
                    // Lenient parsing accepts relaxed JSON such as single-quoted strings or
                    // unquoted names.
                    jsonReader.setLenient(true);
                    JsonElement jsonElement = new JsonParser().parse(jsonReader);
                    // The parsed element goes through the mapper utility, so any JSON kind is
                    // converted, not only objects and arrays.
                    return JsonMapperUtility.jsonElementToNodeElement(jsonElement);
                } else {
                    return new JsonNodePrimitive(fieldValue);
                }
            }
        }
        return null;

    }
}
