/*
 * Read-only mapper node over a Gateway whose keys name identity providers. Any key yields an
 * IdentityProviderNode for that provider without checking that the provider exists, and the
 * gateway is called only when that node is read. Setting throws, removal does nothing, and no key
 * set is given.
 */
package com.solvavo.middleware.mapper;

import com.wellato.api.gateway.Gateway;
import com.wellato.mapper.exception.MapperRuntimeException;
import com.wellato.mapper.model.AbstractNode;
import com.wellato.mapper.model.NodeElement;

import java.util.Set;

public class IdentityNode extends AbstractNode {

    private final Gateway gateway;

    /**
     * create an IdentityNode for a given gateway
     * 
     * @param gateway
     */
    public IdentityNode(Gateway gateway) {
        this.gateway = gateway;
    }

    @Override
    public NodeElement getValue(String key) {
    	return new IdentityProviderNode(this.gateway, key);
    }

    @Override
    public void setValue(String key, NodeElement value) { 
    	throw new MapperRuntimeException("Cannot set value to an identity node");
    }

    @Override
    public Set<String> getKeys() {
        return null;
    }

    @Override
    public void remove(String key) {

    }

}
