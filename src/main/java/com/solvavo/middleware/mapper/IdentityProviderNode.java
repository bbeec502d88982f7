/*
 * Mapper node for one identity provider on a Gateway. Reading "profile" loads the provider's user
 * attributes and "security" its security attributes. Each read fetches from the gateway again and
 * wraps the result in a MapNode. A gateway failure becomes a MapperRuntimeException naming the
 * provider. Writing throws, removal does nothing, and no key set is given.
 */
package com.solvavo.middleware.mapper;

import com.wellato.api.gateway.Gateway;
import com.wellato.api.gateway.GatewayException;
import com.wellato.mapper.exception.MapperRuntimeException;
import com.wellato.mapper.model.AbstractNode;
import com.wellato.mapper.model.NodeElement;

import java.util.Map;
import java.util.Set;

public class IdentityProviderNode extends AbstractNode {

    private final Gateway gateway;
    private final String providerName;

    /**
     * create a IdentityProviderNode for a given gateway and providerName
     * 
     * @param gateway
     * @param providerName
     */
    public IdentityProviderNode(Gateway gateway, String providerName) {
        this.gateway = gateway;
        this.providerName = providerName;
    }

    @Override
    public NodeElement getValue(String key) {
        Map<String, Object> identityTokens = null;
        try {
            // Keys match in any case. Any other key, like attributes the gateway does not give,
            // gives null (absent).
            if ("profile".equalsIgnoreCase(key)) {
                identityTokens= gateway.getUserAttributes(providerName);
            } 
            // The two checks are separate, but a key matches at most one of them, so each read
            // makes at most one gateway call.
            if ("security".equalsIgnoreCase(key)) {
                identityTokens= gateway.getSecurityAttributes(providerName, false);
            } 
        } catch (GatewayException e) {
            throw new MapperRuntimeException("Unable to load gateway params from backend for provider name :"+providerName,e);
        } 
    	// A null attribute map from the gateway gives null, the same as an unknown key, not an
    	// empty MapNode.
    	return identityTokens != null ? new MapNode(identityTokens) : null;
    }

    @Override
    public void setValue(String key, NodeElement value) {
        
        throw new MapperRuntimeException("Cannot set value to an identity provider node");
    }

    @Override
    public void remove(String key) {
    }

    @Override
    public Set<String> getKeys() {
        return null;
    }

}
