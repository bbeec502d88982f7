/*
 * Wraps an ordered, growable list of entities; getEntities returns the live list, so callers'
 * edits change it.
 */
package com.wellato.adapter.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Records of one object, in order.
 */
public class EntityList {

    private final List<Entity> entities = new ArrayList<Entity>();

    public List<Entity> getEntities() {
        return entities;
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }
}
