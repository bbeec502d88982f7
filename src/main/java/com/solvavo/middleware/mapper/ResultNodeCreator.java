/*
 * Chooses the node type the mapper builds for each output name. An empty or null name gives the
 * ServiceOutputNode root, response_out gives a ResultNode over a new Result, and any other name
 * gives a RecordNode whose new Record takes that name as its id. Lists become DatasetNodes named
 * after the list, and primitives are wrapped as given.
 */
package com.solvavo.middleware.mapper;

import com.wellato.mapper.model.AbstractNodeCreator;
import com.wellato.mapper.model.Node;
import com.wellato.mapper.model.NodeList;
import com.wellato.mapper.model.NodePrimitive;
import com.wellato.mapper.model.impl.object.ObjectNodePrimitive;

import org.apache.commons.lang.StringUtils;

public class ResultNodeCreator extends AbstractNodeCreator {

    /* (non-Javadoc)
     * @see com.wellato.mapper.model.NodeCreator#createNode(java.lang.String)
     */
    public Node createNode(String nodeName) {
        if(StringUtils.isEmpty(nodeName)){
            return new ServiceOutputNode();
        }else if (nodeName.equals("response_out")){
            return new ResultNode();
        }else{
            return new RecordNode(nodeName);
        }
    }

    /* (non-Javadoc)
     * @see com.wellato.mapper.model.NodeCreator#createNodeList(java.lang.String)
     */
    public NodeList createNodeList(String nodeName) {
        return new DatasetNode(nodeName);
    }

    /* (non-Javadoc)
     * @see com.wellato.mapper.model.NodeCreator#createNodePrimitive(java.lang.Object)
     */
    public NodePrimitive createNodePrimitive(Object value) {
        return new ObjectNodePrimitive(value);
    }

}
