package com.wellato.mapper.model.impl.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.wellato.mapper.model.AbstractNode;
import com.wellato.mapper.model.Node;
import com.wellato.mapper.model.NodeElement;
import com.wellato.mapper.model.NodeList;
import com.wellato.mapper.model.NodePrimitive;
import com.wellato.mapper.util.JsonMapperUtility;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Node over a JSON object: its members are the node's children. Reads wrap members into JSON
 * nodes, writes store the element's JSON form into the object.
 */
public class JsonNode extends AbstractNode {

    private final JsonObject jsonObject;

    public JsonNode(JsonObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * The JSON object the node reads and writes.
     */
    public JsonElement getJsonElement() {
        return jsonObject;
    }

    /**
     * An object member as JsonNode, an array as JsonNodeList, any other value as
     * JsonNodePrimitive; null for a missing member or JSON null.
     */
    public NodeElement getValue(String key) {
        return JsonMapperUtility.jsonElementToNodeElement(jsonObject.get(key));
    }

    /**
     * Adds or replaces the member. JSON-backed elements are stored as their own JSON (not copied),
     * other elements as their JSON form; a null element is stored as JSON null.
     */
    public void setValue(String key, NodeElement nodeElement) {
        jsonObject.add(key, toJsonElement(nodeElement));
    }

    public void remove(String key) {
        jsonObject.remove(key);
    }

    /**
     * The member names in JSON order, copied into a new set.
     */
    public Set<String> getKeys() {
        return new LinkedHashSet<String>(jsonObject.keySet());
    }

    /**
     * The JSON text of the object.
     */
    @Override
    public String toString() {
        return jsonObject.toString();
    }

    /**
     * The JSON form of a mapper element: the backing JSON of JSON-backed elements, a JSON
     * primitive (or JSON null) for other primitives, and an object or array built from the
     * children of other nodes and lists (children that are null are left out of objects).
     */
    static JsonElement toJsonElement(NodeElement nodeElement) {
        if (nodeElement == null) {
            return JsonNull.INSTANCE;
        }
        if (nodeElement instanceof JsonNode) {
            return ((JsonNode) nodeElement).getJsonElement();
        }
        if (nodeElement instanceof JsonNodeList) {
            return ((JsonNodeList) nodeElement).getJsonElement();
        }
        if (nodeElement instanceof JsonNodePrimitive) {
            return ((JsonNodePrimitive) nodeElement).getJsonElement();
        }
        if (nodeElement instanceof NodePrimitive) {
            return toJsonPrimitive(((NodePrimitive) nodeElement).getValue());
        }
        if (nodeElement instanceof Node) {
            Node node = (Node) nodeElement;
            JsonObject object = new JsonObject();
            Set<String> keys = node.getKeys();
            if (keys != null) {
                for (String key : keys) {
                    NodeElement child = node.getValue(key);
                    if (child != null) {
                        object.add(key, toJsonElement(child));
                    }
                }
            }
            return object;
        }
        if (nodeElement instanceof NodeList) {
            JsonArray array = new JsonArray();
            Iterable<NodeElement> elements = ((NodeList) nodeElement).getNodeElements();
            if (elements != null) {
                for (NodeElement element : elements) {
                    array.add(toJsonElement(element));
                }
            }
            return array;
        }
        return new JsonPrimitive(nodeElement.toString());
    }

    /**
     * Numbers, booleans and characters keep their JSON type, JSON values are used as they are,
     * anything else becomes its string form; null becomes JSON null.
     */
    private static JsonElement toJsonPrimitive(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        } else if (value instanceof JsonElement) {
            return (JsonElement) value;
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        } else if (value instanceof Character) {
            return new JsonPrimitive((Character) value);
        }
        return new JsonPrimitive(value.toString());
    }
}
