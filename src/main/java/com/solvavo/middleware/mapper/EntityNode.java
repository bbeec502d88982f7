/*
 * Mapper node over one adapter Entity. Its keys are the entity's field names together with the
 * names of its related entity lists. Reads check the field first and fall back to a related list,
 * wrapped in an EntityListNode. Writes store primitives as field values, except the "_action" key,
 * which sets the entity's op code. EntityListNodes are stored as related lists, and removal does
 * nothing.
 */
package com.solvavo.middleware.mapper;

import com.wellato.adapter.model.Entity;
import com.wellato.adapter.model.EntityList;
import com.wellato.mapper.model.AbstractNode;
import com.wellato.mapper.model.NodeElement;
import com.wellato.mapper.model.NodePrimitive;
import com.wellato.mapper.model.impl.object.ObjectNodePrimitive;

import java.util.HashSet;
import java.util.Set;

public class EntityNode extends AbstractNode {

    private final Entity entity;

    public EntityNode(Entity entity) {
	this.entity = entity;
    }

    public Entity getEntity() {
	return entity;
    }

    @Override
    public NodeElement getValue(String nodeName) {
	if (entity != null) {

	    // get ObjectNodePrimitive from entity if nodeName is a field, else check for an entityList with
	    // attribute name as nodeName
	    Object fieldValue = entity.getFieldValue(nodeName);
	    if (fieldValue != null) {
		return new ObjectNodePrimitive(fieldValue);
	    } else {
		// A field that exists with a null value also falls through to this lookup, so a related
		// list with the same name is returned instead.
		fieldValue = entity.getRelatedEntities(nodeName);
		if (fieldValue != null) {
		    return new EntityListNode((EntityList) fieldValue);
		}
	    }
	}
	return null;
    }

    @Override
    public void setValue(String key, NodeElement nodeElement) {
	if (nodeElement instanceof NodePrimitive) {
	    Object object = ((NodePrimitive) nodeElement).getValue();

	    // set actionCode as opCode to entity object
	    if ("_action".equalsIgnoreCase(key)) {
		entity.setOpCode(((NodePrimitive) nodeElement).getValue().toString());
	    } else {
		entity.setFieldValue(key, object);
	    }
	} else if (nodeElement instanceof EntityListNode) {
	    EntityListNode entityListNode = (EntityListNode) nodeElement;
	    entity.setRelatedEntities(key, entityListNode.getEntityList());
	}
    }

    @Override
    public void remove(String key) {

    }

    @Override
    public Set<String> getKeys() {
	Set<String> keys = new HashSet<>();
	// A name used by both a field and a related list appears only once in the key set.
	if (!(entity.getFieldNames().isEmpty())) {
	    keys.addAll(entity.getFieldNames());
	}
	if (entity.getRelatedEntityMap() != null) {

	    keys.addAll(entity.getRelatedEntityMap().keySet());
	}
	return keys;

    }

}
