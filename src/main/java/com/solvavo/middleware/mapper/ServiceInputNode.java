/*
 * Holds the mapper's input root as a map from key to node element, and passes reads, writes,
 * removals and key listing straight to the map.
 */
package com.solvavo.middleware.mapper;

import com.wellato.mapper.model.AbstractNodeElement;
import com.wellato.mapper.model.Node;
import com.wellato.mapper.model.NodeElement;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ServiceInputNode extends AbstractNodeElement implements Node{

    /**
     * When given through the constructor, the caller's map is used itself, so entries set here are
     * visible to the caller.
     */
    final private Map<String, NodeElement> serviceInput;

    public ServiceInputNode() {
        this.serviceInput = new HashMap<String, NodeElement>();
    }

    public ServiceInputNode(Map<String, NodeElement> serviceInput) {
        this.serviceInput = serviceInput;
    }

    /* (non-Javadoc)
     * @see com.wellato.mapper.model.Node#getValue(java.lang.String)
     */
    public NodeElement getValue(String key) {
        return serviceInput.get(key);
    }

    /* (non-Javadoc)
     * @see com.wellato.mapper.model.Node#setValue(java.lang.String, com.wellato.mapper.model.NodeElement)
     */
    public void setValue(String key, NodeElement value) {
        // A later write to the same key replaces the earlier element.
        serviceInput.put(key, value);
    }

    /* (non-Javadoc)
     * @see com.wellato.mapper.model.Node#remove()
     */
    public void remove(String key) {
        serviceInput.remove(key);
    }

    /* (non-Javadoc)
     * @see com.wellato.mapper.model.Node#getKeys()
     */
    public Set<String> getKeys() {
        // A live view of the map's keys, not a copy.
        return serviceInput.keySet();
    }
}
