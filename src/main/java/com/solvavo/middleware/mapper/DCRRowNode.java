/*
 * Mapper node over a row data controller request. Reads delegate to the request's row, which
 * already returns mapper values. Keys come from the request's JSON object, writes become string
 * request parameters, and removal does nothing.
 */
package com.solvavo.middleware.mapper;

import com.google.gson.JsonElement;
import com.wellato.mapper.model.AbstractNode;
import com.wellato.mapper.model.NodeElement;
import com.solvavo.middleware.controller.impl.DataControllerRequestRowImpl;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class DCRRowNode extends AbstractNode {

    private final DataControllerRequestRowImpl dcr;

    public DCRRowNode(DataControllerRequestRowImpl dcr) {
        this.dcr = dcr;
    }

    @Override
    public NodeElement getValue(String nodeName) {
        if (dcr != null) {
            // No conversion happens here; the row's own node element, or its null, is returned.
            return dcr.getRow().getValue(nodeName);
        }
        return null;
    }

    @Override
    public void setValue(String key, NodeElement nodeElement) {
        dcr.addRequestParam_(key, nodeElement.toString());
    }

    @Override
    public void remove(String key) {

    }

    @Override
    public Set<String> getKeys() {
        Set<String> keys = new HashSet<String>();
        // Keys are read from the request's JSON object, not from the row that getValue reads, so
        // the two can differ.
        Iterator<Map.Entry<String, JsonElement>> itr = dcr.getJsonObject().getAsJsonObject().entrySet().iterator();
        while (itr.hasNext()) {
            keys.add(itr.next().getKey());

        }
        return keys;
    }

}
