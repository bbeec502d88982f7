/*
 * Keeps the mapper's output root as a map from key to node element and passes each Node operation
 * straight to the map; ResultNodeCreator and RowNodeCreator return a new one for an empty name.
 */
package com.solvavo.middleware.mapper;

import com.wellato.mapper.model.AbstractNodeElement;
import com.wellato.mapper.model.Node;
import com.wellato.mapper.model.NodeElement;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ServiceOutputNode extends AbstractNodeElement implements Node{

    /**
     * With the map constructor, the caller's map is used itself, not a copy.
     */
    final private Map<String, NodeElement> serviceOutPut;

    public ServiceOutputNode() {
        this.serviceOutPut = new HashMap<String, NodeElement>();
    }

    public ServiceOutputNode(Map<String, NodeElement> serviceOutput) {
        this.serviceOutPut = serviceOutput;
    }

    /* (non-Javadoc)
     * @see com.wellato.mapper.model.Node#getValue(java.lang.String)
     */
    public NodeElement getValue(String key) {
        return serviceOutPut.get(key);
    }

    /* (non-Javadoc)
     * @see com.wellato.mapper.model.Node#setValue(java.lang.String, com.wellato.mapper.model.NodeElement)
     */
    public void setValue(String key, NodeElement value) {
        serviceOutPut.put(key, value);
    }

    /* (non-Javadoc)
     * @see com.wellato.mapper.model.Node#remove()
     */
    public void remove(String key) {
        serviceOutPut.remove(key);
    }

    /* (non-Javadoc)
     * @see com.wellato.mapper.model.Node#getKeys()
     */
    public Set<String> getKeys() {
        // A live view of the map's keys, so changes to the map show in it.
        return serviceOutPut.keySet();
    }

    @Override
    public String toString() {
        // Relies on the map's own toString, which prints each key with its element.
        return "ServiceOutputNode [serviceOutPut=" + serviceOutPut + "]";
    }
}
