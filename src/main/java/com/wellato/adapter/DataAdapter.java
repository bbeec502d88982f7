package com.wellato.adapter;

import com.wellato.adapter.criteria.Criteria;
import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.adapter.handler.AsyncHandler;
import com.wellato.adapter.model.BinaryContent;
import com.wellato.adapter.model.Context;
import com.wellato.adapter.model.Entity;
import com.wellato.adapter.model.EntityList;

/**
 * Reads and writes the records of an app's objects. Each call answers through the handler, with
 * the context it was given: the record as it is after the change (create, update, partial
 * update), the primary key of the deleted record (delete) or the records found (read), or the
 * failure. Binary fields (datatype "binary") are read and written only by the binary calls; the
 * others leave them out.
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

    /**
     * The binary of the field of the record with the entity's primary key; a field without binary
     * gives content of no bytes.
     */
    void getBinary(Entity entity, String fieldName, Context context, AsyncHandler<BinaryContent> handler)
            throws DataAdapterException;

    /**
     * Creates a record of the entity's fields, the binary field holding the entity's BinaryContent
     * of that field; answers the record as stored.
     */
    void createBinary(Entity entity, String fieldName, Context context, AsyncHandler<Entity> handler)
            throws DataAdapterException;

    /**
     * Writes the entity's BinaryContent of the field to the record with the entity's primary key;
     * answers the record after the change.
     */
    void updateBinary(Entity entity, String fieldName, Context context, AsyncHandler<Entity> handler)
            throws DataAdapterException;

    /**
     * Clears the binary field of the record with the entity's primary key; answers the record after
     * the change.
     */
    void deleteBinary(Entity entity, String fieldName, Context context, AsyncHandler<Entity> handler)
            throws DataAdapterException;
}
