package com.solvavo.middleware.mapper;

import com.wellato.mapper.model.Node;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.impl.DataControllerRequestHttpImpl;
import com.solvavo.middleware.controller.impl.DataControllerRequestImpl;
import com.solvavo.middleware.controller.impl.DataControllerRequestJSONImpl;
import com.solvavo.middleware.controller.impl.DataControllerRequestRowImpl;

/**
 * Factory utility to create dcr implementation object depending on the incoming type of data controller request
 * 
 *
 */
public class DCRNodeFactory {
    /**
     * Method to return an instance of dcr node object depending on the type of dcr passed as input to this method
     * 
     * @param dcr
     * @return the matching node, or null for an unsupported dcr type
     */
    public static Node getNode(DataControllerRequest dcr) {

	// The HTTP type is tested first, so it gets DCRHttpNode even if it would also match a later
	// instanceof check.
	if (dcr instanceof DataControllerRequestHttpImpl) {
	    return new DCRHttpNode((DataControllerRequestHttpImpl)dcr);
	} else if (dcr instanceof DataControllerRequestImpl) {
	    return new DCRNode((DataControllerRequestImpl)dcr);
	} else if (dcr instanceof DataControllerRequestJSONImpl) {
	    return new DCRJsonNode((DataControllerRequestJSONImpl)dcr);
	} else if (dcr instanceof DataControllerRequestRowImpl) {
	    return new DCRRowNode((DataControllerRequestRowImpl)dcr);
	}
	// A null request or any other implementation gives null, which callers must handle.
	return null;
    }

}
