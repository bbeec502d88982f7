/*
 * Adapts a plain String-to-Object map to the mapper's node model, so mapping code can read and
 * write its entries as node elements. Reads wrap each stored value by its runtime type into a
 * DatasetNode, a RecordNode or an ObjectNodePrimitive. Writes unwrap node elements back into raw
 * objects, Records or Datasets in the same map.
 */
package com.solvavo.middleware.mapper;

import com.wellato.mapper.model.AbstractNode;
import com.wellato.mapper.model.NodeElement;
import com.wellato.mapper.model.NodePrimitive;
import com.wellato.mapper.model.impl.object.ObjectNodePrimitive;
import com.solvavo.middleware.dataobject.Dataset;
import com.solvavo.middleware.dataobject.Param;
import com.solvavo.middleware.dataobject.Record;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MapNode extends AbstractNode {
    /**
     * The constructor keeps the caller's map itself rather than a copy, so writes through this
     * node show in the caller's map, and the reverse.
     */
    final private Map<String, Object> inputMap;

    public MapNode() {
        this(new HashMap<String, Object>());
    }
    
    public MapNode(Map<String, Object> nodeMap) {
        inputMap = nodeMap;
    }
    
    /* (non-Javadoc)
     * @see com.wellato.mapper.model.Node#getValue(java.lang.String)
     */
    public NodeElement getValue(String nodeName) {
        // A missing key and a key mapped to null both yield null.
        Object nodeValue = getInputMap().get(nodeName);
        if(nodeValue == null) {
            return null;
        }
        if(nodeValue instanceof Dataset) {
            return new DatasetNode((Dataset)nodeValue);
        }else if(nodeValue instanceof Record) {
            return new RecordNode((Record)nodeValue);
        }else if(nodeValue instanceof Param) {
            // A Param is unwrapped to its object value, so a read never returns the Param itself.
            return new ObjectNodePrimitive(((Param)nodeValue).getObjectValue());
        }else{
            return new ObjectNodePrimitive(nodeValue);
        }
    }

    /* (non-Javadoc)
     * @see com.wellato.mapper.model.Node#setValue(java.lang.String, com.wellato.mapper.model.NodeElement)
     */
    public void setValue(String key, NodeElement nodeElement) {

        // An element that matches none of these three types is ignored, and the map is left
        // unchanged.
        if(nodeElement instanceof NodePrimitive) {
            Object object = ((NodePrimitive)nodeElement).getValue();
            inputMap.put(key, object);
        }else if(nodeElement instanceof RecordNode) {
            RecordNode recNode = (RecordNode)nodeElement;
            inputMap.put(key, recNode.getRecord());
        }else if(nodeElement instanceof DatasetNode) {
            DatasetNode datasetNode = (DatasetNode)nodeElement;
            inputMap.put(key, datasetNode.getDataset());
        }
    }

    public Map<String, Object> getInputMap() {
        return inputMap;
    }

    public void remove(String key) {
        inputMap.remove(key);
    }

    public Set<String> getKeys() {
        // Returns the map's live key view, so removals through it also remove entries from the
        // map.
        return inputMap.keySet();
    }
}
