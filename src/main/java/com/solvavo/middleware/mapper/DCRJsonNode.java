/*
 * Mapper node over a JSON data controller request. Reads go to the request's JSON object, and
 * writes go through the request's parameter method as strings. Keys are the member names of that
 * JSON object, and removal does nothing.
 */
package com.solvavo.middleware.mapper;

import com.google.gson.JsonElement;
import com.wellato.mapper.model.AbstractNode;
import com.wellato.mapper.model.NodeElement;
import com.wellato.mapper.util.JsonMapperUtility;
import com.solvavo.middleware.controller.impl.DataControllerRequestJSONImpl;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class DCRJsonNode extends AbstractNode {

    private final DataControllerRequestJSONImpl dcr;

    public DCRJsonNode(DataControllerRequestJSONImpl dcr) {
        this.dcr = dcr;
    }

    @Override
    public NodeElement getValue(String nodeName) {
        if (dcr != null) {
            // A missing member yields null from the JSON object, and that null is passed to the
            // conversion utility as is.
            JsonElement jsonElement = dcr.getJsonObject().get(nodeName);
            return JsonMapperUtility.jsonElementToNodeElement(jsonElement);
        }
        return null;
    }

    @Override
    public void setValue(String key, NodeElement nodeElement) {
        // The node element is stored as its string form through the request's parameter method.
        dcr.addRequestParam_(key, nodeElement.toString());
    }

    @Override
    public void remove(String key) {

    }

    @Override
    public Set<String> getKeys() {
        Set<String> keys = new HashSet<String>();
        // Only top-level member names are collected, into a new set, so changing the returned set
        // leaves the request untouched.
        Iterator<Map.Entry<String, JsonElement>> itr = dcr.getJsonObject().getAsJsonObject().entrySet().iterator();
        while (itr.hasNext()) {
            keys.add(itr.next().getKey());

        }
        return keys;
    }
}
