package com.solvavo.middleware.mapper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.wellato.mapper.model.AbstractNode;
import com.wellato.mapper.model.NodeElement;
import com.wellato.mapper.model.impl.json.JsonNode;
import com.wellato.mapper.model.impl.json.JsonNodeList;
import com.wellato.mapper.model.impl.object.ObjectNodePrimitive;
import com.solvavo.middleware.controller.impl.AbstractDataControllerRequestImpl;
import com.solvavo.middleware.controller.impl.DataControllerRequestImpl;

import java.io.StringReader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Node over a parameter-style request. Values are read as strings, and values that look like JSON
 * objects or arrays are parsed into nodes.
 */
class DCRNode extends AbstractNode {

    /**
     * Reference to the dcr that is passed as part of constructor for this class
     */
    private final AbstractDataControllerRequestImpl dcr;

    /**
     * protected constructor, also used by derived classes, to initialize the dcr
     * 
     * @param dcr
     */
    protected DCRNode(AbstractDataControllerRequestImpl dcr) {
	this.dcr = dcr;
    }

    /**
     * public constructor for this class that accepts DataControllerRequestImpl object
     * 
     * @param dcr
     */
    public DCRNode(DataControllerRequestImpl dcr) {
	// delegate to the protected constructor
	this((AbstractDataControllerRequestImpl) dcr);
    }

    @Override
    public NodeElement getValue(String nodeName) {	
	String fieldValue = dcr.getParameter(nodeName);
	if (fieldValue == null) {
	    return null;
	}

	// for non-object/non-array inputs return the ObjectNodePrimitive
	// eg: "Some English string"
	if (!fieldValue.startsWith("{") && !fieldValue.startsWith("[")) {
	    return new ObjectNodePrimitive(fieldValue);
	}

	// eg: "{ \"first\":\"choice\" }"
	JsonReader jsonReader = new JsonReader(new StringReader(fieldValue.trim()));
	// Lenient mode lets loosely formed JSON still parse.
	jsonReader.setLenient(true);
	// A value that starts with a bracket but is not parseable JSON makes parse throw; it does not
	// fall back to a primitive.
	JsonElement jsonElement = new JsonParser().parse(jsonReader);
	if (jsonElement.isJsonObject()) {
	    return new JsonNode(jsonElement.getAsJsonObject());

	} else if (jsonElement.isJsonArray()) {
	    return new JsonNodeList(jsonElement.getAsJsonArray());
	}

	// fall through with the original string
	return new ObjectNodePrimitive(fieldValue);

    }

    @Override
    public void setValue(String key, NodeElement nodeElement) {
	// Writes become request parameters holding the element's string form.
	dcr.addRequestParam_(key, nodeElement.toString());
    }

    /**
     * Parameters cannot be removed through the mapper.
     */
    @Override
    public void remove(String key) {
	// Do nothing
    }

    @Override
    public Set<String> getKeys() {
	Set<String> keys = new HashSet<>();
	// The names are copied into a new set, so later parameter changes do not alter the returned
	// set.
	Iterator<String> itr = dcr.getParameterNames();
	while (itr.hasNext()) {
	    keys.add(itr.next());
	}
	return keys;

    }

    /**
     * protected method to return dcr to derived classes
     * 
     * @return the wrapped dcr
     */
    protected AbstractDataControllerRequestImpl getDcr() {
	// Lets DCRHttpNode read the same request.
	return dcr;
    }
}
