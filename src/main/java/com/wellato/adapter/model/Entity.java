package com.wellato.adapter.model;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A record a data adapter reads or writes: the field values of an object by field name, the
 * related records by relationship name, and the operation code of the change it stands for.
 */
public class Entity {

    private final String name;
    private final Map<String, Object> fields = new LinkedHashMap<String, Object>();
    private final Map<String, EntityList> relatedEntities = new LinkedHashMap<String, EntityList>();
    private String opCode;

    public Entity(String name) {
        this.name = name;
    }

    /**
     * The object's name.
     */
    public String getName() {
        return name;
    }

    public Object getFieldValue(String fieldName) {
        return fields.get(fieldName);
    }

    public void setFieldValue(String fieldName, Object value) {
        fields.put(fieldName, value);
    }

    public Collection<String> getFieldNames() {
        return fields.keySet();
    }

    public EntityList getRelatedEntities(String relationshipName) {
        return relatedEntities.get(relationshipName);
    }

    public void setRelatedEntities(String relationshipName, EntityList entityList) {
        relatedEntities.put(relationshipName, entityList);
    }

    public Map<String, EntityList> getRelatedEntityMap() {
        return relatedEntities;
    }

    public String getOpCode() {
        return opCode;
    }

    public void setOpCode(String opCode) {
        this.opCode = opCode;
    }
}
