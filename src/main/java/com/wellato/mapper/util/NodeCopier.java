package com.wellato.mapper.util;

import com.wellato.mapper.model.Node;
import com.wellato.mapper.model.NodeCreator;
import com.wellato.mapper.model.NodeElement;
import com.wellato.mapper.model.NodeList;
import com.wellato.mapper.model.NodePrimitive;

import java.util.Set;

/**
 * Copies a mapper tree into another kind of tree, creating the target's elements with the
 * target's node creator.
 */
public final class NodeCopier {

    private NodeCopier() {
    }

    /**
     * Sets every child of source, converted with the creator, on target under the same name.
     * Children that are null are skipped; a source that cannot list its keys copies nothing.
     */
    public static void copy(Node source, Node target, NodeCreator creator) {
        Set<String> keys = source.getKeys();
        if (keys == null) {
            return;
        }
        for (String key : keys) {
            NodeElement value = source.getValue(key);
            if (value != null) {
                target.setValue(key, convert(value, key, creator));
            }
        }
    }

    /**
     * The element rebuilt with the creator: a primitive as createNodePrimitive(value), a list as
     * createNodeList(name) with each element converted under the same name and added in order
     * (null elements skipped), a node as createNode(name) filled by {@link #copy}. Null for a
     * null element.
     */
    public static NodeElement convert(NodeElement element, String name, NodeCreator creator) {
        if (element instanceof NodePrimitive) {
            return creator.createNodePrimitive(((NodePrimitive) element).getValue());
        }
        if (element instanceof NodeList) {
            NodeList list = creator.createNodeList(name);
            Iterable<NodeElement> elements = ((NodeList) element).getNodeElements();
            if (elements != null) {
                for (NodeElement item : elements) {
                    NodeElement converted = convert(item, name, creator);
                    if (converted != null) {
                        list.addNodeElement(converted);
                    }
                }
            }
            return list;
        }
        if (element instanceof Node) {
            Node node = creator.createNode(name);
            copy((Node) element, node, creator);
            return node;
        }
        return null;
    }
}
