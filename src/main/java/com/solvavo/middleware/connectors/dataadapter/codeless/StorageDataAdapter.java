package com.solvavo.middleware.connectors.dataadapter.codeless;

import com.solvavo.middleware.exceptions.DataAdapterConnectorException;
import com.solvavo.middleware.objservices.runtime.metadata.ObjectMetadata;
import com.wellato.adapter.DataAdapter;
import com.wellato.adapter.criteria.Criteria;
import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.adapter.handler.AsyncHandler;
import com.wellato.adapter.model.BinaryContent;
import com.wellato.adapter.model.Context;
import com.wellato.adapter.model.Entity;
import com.wellato.adapter.model.EntityList;
import com.wellato.middleware.db.MySQLDatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Data adapter over the storage database: each object is a table there. The object's metadata
 * comes with each call in the context (OBJECT_METADATA). Every call answers through the handler
 * on the calling thread: update and partial update with the record after the change, delete with
 * its primary key; 18012 (HTTP 404) when no record has the primary key, and a failure of the
 * database as a DataAdapterException without error code (HTTP 500). The binary calls work on the
 * BLOB column of a binary field: getBinary answers its bytes, createBinary the record created,
 * updateBinary and deleteBinary (which sets the column to NULL) the record after the change.
 */
public class StorageDataAdapter implements DataAdapter {

	private static final Logger LOGGER = Logger.getLogger(StorageDataAdapter.class);

	/** Context key of the ObjectMetadata of the object a call reads or writes. */
	public static final String OBJECT_METADATA = "objectMetadata";

	private final MySQLDatabaseHelper databaseHelper;

	public StorageDataAdapter(MySQLDatabaseHelper databaseHelper) {
		this.databaseHelper = databaseHelper;
	}

	@Override
	public void create(final Entity entity, Context context, AsyncHandler<Entity> handler) {
		answer("create", entity.getName(), context, handler, new Call<Entity>() {
			@Override
			public Entity run(ObjectMetadata objectMetadata) throws SQLException, DataAdapterException {
				return databaseHelper.create(objectMetadata, entity);
			}
		});
	}

	@Override
	public void read(String objectName, final Criteria criteria, Context context, AsyncHandler<EntityList> handler) {
		answer("read", objectName, context, handler, new Call<EntityList>() {
			@Override
			public EntityList run(ObjectMetadata objectMetadata) throws SQLException, DataAdapterException {
				return databaseHelper.read(objectMetadata, criteria);
			}
		});
	}

	@Override
	public void update(Entity entity, Context context, AsyncHandler<Entity> handler) {
		write("update", entity, true, context, handler);
	}

	@Override
	public void partialUpdate(Entity entity, Context context, AsyncHandler<Entity> handler) {
		write("partial update", entity, false, context, handler);
	}

	@Override
	public void delete(final Entity entity, Context context, AsyncHandler<Entity> handler) {
		answer("delete", entity.getName(), context, handler, new Call<Entity>() {
			@Override
			public Entity run(ObjectMetadata objectMetadata) throws SQLException, DataAdapterException {
				if (databaseHelper.delete(objectMetadata, entity) == 0) {
					throw notFound(objectMetadata, entity);
				}
				Entity key = new Entity(entity.getName());
				for (String primaryKey : objectMetadata.getPrimaryKeys()) {
					key.setFieldValue(primaryKey, entity.getFieldValue(primaryKey));
				}
				return key;
			}
		});
	}

	@Override
	public void getBinary(final Entity entity, final String fieldName, Context context, AsyncHandler<BinaryContent> handler) {
		answer("binary read", entity.getName(), context, handler, new Call<BinaryContent>() {
			@Override
			public BinaryContent run(ObjectMetadata objectMetadata) throws SQLException, DataAdapterException {
				BinaryContent content = databaseHelper.readBinary(objectMetadata, entity, fieldName);
				if (content == null) {
					throw notFound(objectMetadata, entity);
				}
				return content;
			}
		});
	}

	@Override
	public void createBinary(Entity entity, String fieldName, Context context, AsyncHandler<Entity> handler) {
		create(entity, context, handler);
	}

	@Override
	public void updateBinary(Entity entity, String fieldName, Context context, AsyncHandler<Entity> handler) {
		Object content = entity.getFieldValue(fieldName);
		writeBinary("binary update", entity, fieldName, content instanceof BinaryContent ? (BinaryContent) content : null,
				context, handler);
	}

	@Override
	public void deleteBinary(Entity entity, String fieldName, Context context, AsyncHandler<Entity> handler) {
		writeBinary("binary delete", entity, fieldName, new BinaryContent(null, BinaryContent.BINARY_CONTENT_TYPE.BYTES),
				context, handler);
	}

	/**
	 * Writes the content (no binary: NULL) to the binary field of the record with the entity's
	 * primary key; the entity's other fields are not written.
	 */
	private void writeBinary(String operation, final Entity entity, final String fieldName, final BinaryContent content,
			Context context, AsyncHandler<Entity> handler) {
		answer(operation, entity.getName(), context, handler, new Call<Entity>() {
			@Override
			public Entity run(ObjectMetadata objectMetadata) throws SQLException, DataAdapterException {
				Entity change = new Entity(entity.getName());
				for (String primaryKey : objectMetadata.getPrimaryKeys()) {
					change.setFieldValue(primaryKey, entity.getFieldValue(primaryKey));
				}
				change.setFieldValue(fieldName, content);
				Entity updated = databaseHelper.update(objectMetadata, change, false);
				if (updated == null) {
					throw notFound(objectMetadata, entity);
				}
				return updated;
			}
		});
	}

	private void write(String operation, final Entity entity, final boolean allFields, Context context,
			AsyncHandler<Entity> handler) {
		answer(operation, entity.getName(), context, handler, new Call<Entity>() {
			@Override
			public Entity run(ObjectMetadata objectMetadata) throws SQLException, DataAdapterException {
				Entity updated = databaseHelper.update(objectMetadata, entity, allFields);
				if (updated == null) {
					throw notFound(objectMetadata, entity);
				}
				return updated;
			}
		});
	}

	/**
	 * Runs the call for the object's metadata of the context and hands its outcome to the handler.
	 */
	private static <T> void answer(String operation, String objectName, Context context, AsyncHandler<T> handler, Call<T> call) {
		T outcome;
		try {
			ObjectMetadata objectMetadata = (ObjectMetadata) context.get(OBJECT_METADATA);
			if (objectMetadata == null || !objectMetadata.getName().equals(objectName)) {
				throw new DataAdapterException(DataAdapterConnectorException.UNKNOWN_OBJECT_ERROR, "Unknown object " + objectName, 400, null);
			}
			outcome = call.run(objectMetadata);
		} catch (DataAdapterException e) {
			handler.onError(e, context);
			return;
		} catch (SQLException e) {
			LOGGER.error("Storage " + operation + " of " + objectName + " failed", e);
			handler.onError(new DataAdapterException(null, "Storage " + operation + " of " + objectName + " failed: "
					+ e.getMessage(), 500, e), context);
			return;
		}
		// Outside the try, so a failure inside the handler is not reported to it a second time.
		handler.onSuccess(outcome, context);
	}

	private static DataAdapterException notFound(ObjectMetadata objectMetadata, Entity entity) {
		List<String> key = new ArrayList<String>();
		for (String primaryKey : objectMetadata.getPrimaryKeys()) {
			key.add(primaryKey + " " + entity.getFieldValue(primaryKey));
		}
		return new DataAdapterException(DataAdapterConnectorException.RECORD_NOT_FOUND_ERROR,
				"No record of " + objectMetadata.getName() + " with " + StringUtils.join(key, ", "), 404, null);
	}

	/**
	 * One database call for an object.
	 */
	private interface Call<T> {
		T run(ObjectMetadata objectMetadata) throws SQLException, DataAdapterException;
	}
}
