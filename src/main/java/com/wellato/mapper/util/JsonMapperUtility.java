package com.wellato.mapper.util;

import com.google.gson.JsonElement;
import com.wellato.mapper.model.NodeElement;
import com.wellato.mapper.model.impl.json.JsonNode;
import com.wellato.mapper.model.impl.json.JsonNodeList;
import com.wellato.mapper.model.impl.json.JsonNodePrimitive;

/**
 * Wraps Gson values into JSON-backed mapper elements.
 */
public final class JsonMapperUtility {

    private JsonMapperUtility() {
    }

    /**
     * A JsonNode for an object, a JsonNodeList for an array, a JsonNodePrimitive for any other
     * value; null for null or JSON null. The elements read and write the given JSON itself.
     */
    public static NodeElement jsonElementToNodeElement(JsonElement jsonElement) {
        if (jsonElement == null || jsonElement.isJsonNull()) {
            return null;
        }
        if (jsonElement.isJsonObject()) {
            return new JsonNode(jsonElement.getAsJsonObject());
        }
        if (jsonElement.isJsonArray()) {
            return new JsonNodeList(jsonElement.getAsJsonArray());
        }
        return new JsonNodePrimitive(jsonElement.getAsJsonPrimitive());
    }
}
