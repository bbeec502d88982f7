/*
 * Wraps another node creator for building input nodes, handling a few names itself and delegating
 * the rest. The empty name yields a fresh ServiceInputNode root, and request_headers, session and
 * criteria are served from the supplied reservedNodes map. request_out is built according to the
 * delegate's type, while lists, primitives and other names go to the delegate. A null name fails
 * with NullPointerException, since it is first compared with equals.
 */
package com.solvavo.middleware.mapper;

import com.wellato.mapper.model.AbstractNodeCreator;
import com.wellato.mapper.model.Node;
import com.wellato.mapper.model.NodeElement;
import com.wellato.mapper.model.NodeList;
import com.wellato.mapper.model.NodePrimitive;

import java.util.Map;

public class ServiceInputNodeCreator extends AbstractNodeCreator {

    final private AbstractNodeCreator nodeCreator;
    final private Map<String, NodeElement> reservedNodes;
    
    public ServiceInputNodeCreator(Map<String, NodeElement> reservedNodes, AbstractNodeCreator nodeCreator) {
        this.reservedNodes = reservedNodes;
        this.nodeCreator = nodeCreator;
    }
    
    /* (non-Javadoc)
     * @see com.wellato.mapper.model.NodeCreator#createNode(java.lang.String)
     */
    public Node createNode(String nodeName) {
        // Root element is the empty string
        if(nodeName.equals("")) {
            // This is root node, so just create a ServiceInputNode
            return new ServiceInputNode();
        } else if (nodeName.equals("request_headers") || nodeName.equals("session") || 
               "criteria".equals(nodeName)){
            // The stored element is cast to Node, and a reserved name with no entry returns null.
            return (Node) reservedNodes.get(nodeName);
        } else if (nodeName.equals("request_out")) {
            if(nodeCreator instanceof EntityNodeCreator) {
                // An EntityNodeCreator supplies its root entity, the two service data creators
                // build the node under the request_out name themselves, and any other delegate
                // gets an empty MapNode.
                return ((EntityNodeCreator) nodeCreator).createRootEntity();
            } else if(nodeCreator instanceof ServiceDataInputNodeCreator) {
                return nodeCreator.createNode(nodeName);
            } else if(nodeCreator instanceof ServiceDataOutputNodeCreator ) {
                return nodeCreator.createNode(nodeName);
            } else {
                return new MapNode();
            }
        } else {
            return nodeCreator.createNode(nodeName);
        }
    }

    /* (non-Javadoc)
     * @see com.wellato.mapper.model.NodeCreator#createNodeList(java.lang.String)
     */
    public NodeList createNodeList(String nodeName) {
        return nodeCreator.createNodeList(nodeName);
    }

    /* (non-Javadoc)
     * @see com.wellato.mapper.model.NodeCreator#createNodePrimitive(java.lang.Object)
     */
    public NodePrimitive createNodePrimitive(Object value) {
        return nodeCreator.createNodePrimitive(value);
    }
    
}
