package com.wellato.adapter;

import com.wellato.adapter.criteria.Criteria;
import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.adapter.handler.AsyncHandler;
import com.wellato.adapter.model.Context;
import com.wellato.adapter.model.Entity;
import com.wellato.adapter.model.EntityList;

/**
 * Reads and writes the records of an app's objects. Each call answers through the handler, with
 * the context it was given: the record as it is after the change (create, update, partial
 * update), the primary key of the deleted record (delete) or the records found (read), or the
 * failure.
 */
public interface DataAdapter {

    void create(Entity entity, Context context, AsyncHandler<Entity> handler) throws DataAdapterException;

    /**
     * The records of the object that the criteria select, with the records of the relationships
     * it expands.
     */
    void read(String objectName, Criteria criteria, Context context, AsyncHandler<EntityList> handler)
            throws DataAdapterException;

    /**
     * Writes every field of the object to the record with the entity's primary key; fields the
     * entity does not hold become null.
     */
    void update(Entity entity, Context context, AsyncHandler<Entity> handler) throws DataAdapterException;

    /**
     * Writes only the fields the entity holds to the record with its primary key.
     */
    void partialUpdate(Entity entity, Context context, AsyncHandler<Entity> handler) throws DataAdapterException;

    void delete(Entity entity, Context context, AsyncHandler<Entity> handler) throws DataAdapterException;
}
