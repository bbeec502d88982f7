/*
 * Mapper list node backed by an EntityList. Entities are exposed as EntityNodes when the list is
 * iterated. Only EntityNodes can be added, and their entity goes into the list. The no-argument
 * form starts from a new empty list.
 */
package com.solvavo.middleware.mapper;

import com.wellato.adapter.model.Entity;
import com.wellato.adapter.model.EntityList;
import com.wellato.mapper.model.AbstractNodeList;
import com.wellato.mapper.model.NodeElement;

public class EntityListNode extends AbstractNodeList {

    private final EntityList entityList;

    public EntityListNode() {
	this(new EntityList());
    }

    public EntityListNode(EntityList entityList) {
	this.entityList = entityList;
    }

    public EntityList getEntityList() {
	return entityList;
    }

    @Override
    public Iterable<NodeElement> getNodeElements() {
	if (entityList == null) {
            return null;
        }
	// Conversion happens per element during iteration, so each pass creates new EntityNode
	// wrappers.
	return new IterableWrapper<Entity, NodeElement>(entityList.getEntities(),
		new IteratorWrapper.Converter<Entity, NodeElement>() {

	    @Override
	    public NodeElement convert(Entity src) {
		return new EntityNode(src);
	    }
	});
    }

    @Override
    public void addNodeElement(NodeElement node) {
	// Any other element type is ignored without error.
	if (node instanceof EntityNode) {
	    EntityNode entityNode = (EntityNode) node;
	    entityList.addEntity(entityNode.getEntity());
	}
    }
}
