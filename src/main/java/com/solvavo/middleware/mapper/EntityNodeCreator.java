package com.solvavo.middleware.mapper;

import com.wellato.adapter.model.Entity;
import com.wellato.mapper.model.AbstractNodeCreator;
import com.wellato.mapper.model.Node;
import com.wellato.mapper.model.NodeList;
import com.wellato.mapper.model.NodePrimitive;
import com.wellato.mapper.model.impl.object.ObjectNodePrimitive;

/**
 * Creates Entity-backed nodes for mapping a request into the entity of one object.
 */
public class EntityNodeCreator extends AbstractNodeCreator {

    private final String entityName;

    /**
     * @param entityName name of the object the root entity stands for
     */
    public EntityNodeCreator(String entityName) {
        this.entityName = entityName;
    }

    /**
     * A node over a new, empty entity of this creator's object.
     */
    public Node createRootEntity() {
        return new EntityNode(new Entity(entityName));
    }

    /**
     * A node over a new, empty entity named like the node.
     */
    public Node createNode(String nodeName) {
        return new EntityNode(new Entity(nodeName));
    }

    /**
     * A node over a new, empty entity list.
     */
    public NodeList createNodeList(String nodeName) {
        return new EntityListNode();
    }

    public NodePrimitive createNodePrimitive(Object value) {
        return new ObjectNodePrimitive(value);
    }
}
