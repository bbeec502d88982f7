package com.wellato.mapper.model.impl.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.wellato.mapper.model.AbstractNodeList;
import com.wellato.mapper.model.NodeElement;
import com.wellato.mapper.util.JsonMapperUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * List over a JSON array. Reads wrap the array's items into JSON nodes, additions append the
 * element's JSON form to the array.
 */
public class JsonNodeList extends AbstractNodeList {

    private final JsonArray jsonArray;

    public JsonNodeList(JsonArray jsonArray) {
        this.jsonArray = jsonArray;
    }

    /**
     * The JSON array the list reads and writes.
     */
    public JsonElement getJsonElement() {
        return jsonArray;
    }

    /**
     * The items wrapped as by {@link JsonMapperUtility#jsonElementToNodeElement(JsonElement)}
     * (JSON null items become null elements), taken when called.
     */
    public Iterable<NodeElement> getNodeElements() {
        List<NodeElement> elements = new ArrayList<NodeElement>(jsonArray.size());
        for (JsonElement item : jsonArray) {
            elements.add(JsonMapperUtility.jsonElementToNodeElement(item));
        }
        return elements;
    }

    /**
     * Appends the element's JSON form; JSON-backed elements are appended as their own JSON.
     */
    public void addNodeElement(NodeElement nodeElement) {
        jsonArray.add(JsonNode.toJsonElement(nodeElement));
    }

    /**
     * The JSON text of the array.
     */
    @Override
    public String toString() {
        return jsonArray.toString();
    }
}
