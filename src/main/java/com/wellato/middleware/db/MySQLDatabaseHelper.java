package com.wellato.middleware.db;

import com.solvavo.middleware.connectors.dataadapter.DataAdapterUtil;
import com.solvavo.middleware.connectors.dataadapter.StorageDatabaseDetails;
import com.solvavo.middleware.exceptions.DataAdapterConnectorException;
import com.solvavo.middleware.objservices.metadata.RelationshipDto;
import com.solvavo.middleware.objservices.runtime.metadata.FieldMetadata;
import com.solvavo.middleware.objservices.runtime.metadata.ObjectMetadata;
import com.wellato.adapter.criteria.CompositeFilter;
import com.wellato.adapter.criteria.Criteria;
import com.wellato.adapter.criteria.Filter;
import com.wellato.adapter.criteria.IFilter;
import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.adapter.model.BinaryContent;
import com.wellato.adapter.model.Entity;
import com.wellato.adapter.model.EntityList;
import com.wellato.adapter.util.criteria.CriteriaBuilder;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Reads and writes the records of one object in a MySQL-family storage database: the table is
 * named like the object, each field is the column of its source field name (else its name).
 * Values go in as statement parameters; table and column names come from the object metadata and
 * must be plain identifiers. Values read back are typed from the column types: whole numbers as
 * Integer (Long when too large), decimals as Double, BIT/BOOLEAN (tinyint(1)) as Boolean, dates
 * and timestamps as text "yyyy-MM-dd HH:mm:ss", everything else as text. Binary fields (datatype
 * "binary", BLOB columns) are left out of reads, filters and orders; they are written from
 * BinaryContent values of an entity and read with readBinary.
 */
public class MySQLDatabaseHelper {

	private static final Logger LOGGER = Logger.getLogger(MySQLDatabaseHelper.class);

	private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

	private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private static final Map<String, String> OPERATORS = new HashMap<String, String>();

	static {
		OPERATORS.put("eq", "=");
		OPERATORS.put("ne", "<>");
		OPERATORS.put("gt", ">");
		OPERATORS.put("ge", ">=");
		OPERATORS.put("lt", "<");
		OPERATORS.put("le", "<=");
	}

	private final StorageDatabaseDetails databaseDetails;

	public MySQLDatabaseHelper(StorageDatabaseDetails databaseDetails) {
		this.databaseDetails = databaseDetails;
	}

	protected Connection getConnection() throws SQLException {
		return DriverManager.getConnection(databaseDetails.getUrl());
	}

	/**
	 * The records of the object that the criteria select, in the criteria's order. Filters compare
	 * with eq, ne, gt, ge, lt, le (eq null: IS NULL, ne null: IS NOT NULL) joined by and/or, values
	 * typed by the field's datatype. Each expanded relationship adds, under its name, the records
	 * of its target object whose target fields equal the record's source fields.
	 *
	 * @throws DataAdapterException 18013 for an unknown field or relationship, 18010 for a
	 *             filter that cannot be applied
	 */
	public EntityList read(ObjectMetadata objectMetadata, Criteria criteria) throws SQLException, DataAdapterException {
		Table table = new Table(objectMetadata);
		StringBuilder sql = table.select();
		List<Object> params = new ArrayList<Object>();
		if (!criteria.getFilters().isEmpty()) {
			sql.append(" WHERE ");
			appendFilters(table, "AND", criteria.getFilters(), sql, params);
		}
		List<String> orders = new ArrayList<String>();
		for (String[] order : criteria.getOrderBy()) {
			orders.add(table.column(order[0]) + ("desc".equals(order[1]) ? " DESC" : " ASC"));
		}
		if (!orders.isEmpty()) {
			sql.append(" ORDER BY ").append(StringUtils.join(orders, ", "));
		}
		Map<RelationshipDto, Table> expanded = new LinkedHashMap<RelationshipDto, Table>();
		for (String relationshipName : criteria.getExpand()) {
			RelationshipDto relationship = getRelationship(objectMetadata, relationshipName);
			ObjectMetadata target = objectMetadata.getAppMetadata() != null
					? objectMetadata.getAppMetadata().getObjectMetadata(relationship.getTarget_object()) : null;
			if (target == null) {
				throw unknown("Unknown target object " + relationship.getTarget_object() + " of relationship " + relationshipName);
			}
			expanded.put(relationship, new Table(target));
		}
		Connection connection = getConnection();
		try {
			EntityList records = query(connection, table, sql.toString(), params);
			for (Map.Entry<RelationshipDto, Table> relationship : expanded.entrySet()) {
				readRelated(connection, table, records, relationship.getKey(), relationship.getValue());
			}
			return records;
		} finally {
			connection.close();
		}
	}

	/**
	 * Inserts the entity's fields and gives the record as stored, with an auto-increment primary
	 * key as generated.
	 *
	 * @throws DataAdapterException without error code (HTTP 400) for a BinaryContent that is no
	 *             base64 text
	 */
	public Entity create(ObjectMetadata objectMetadata, Entity entity) throws SQLException, DataAdapterException {
		Table table = new Table(objectMetadata);
		List<String> columns = new ArrayList<String>();
		List<Object> params = new ArrayList<Object>();
		for (String fieldName : entity.getFieldNames()) {
			Object value = entity.getFieldValue(fieldName);
			columns.add(table.writeColumn(fieldName, value));
			params.add(toParam(fieldName, value));
		}
		String sql = "INSERT INTO " + table.name + " (" + StringUtils.join(columns, ", ") + ") VALUES ("
				+ StringUtils.repeat("?", ", ", columns.size()) + ")";
		List<String> primaryKeys = objectMetadata.getPrimaryKeys();
		Connection connection = getConnection();
		try {
			Map<String, Object> key = new LinkedHashMap<String, Object>();
			PreparedStatement statement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			try {
				execute(statement, sql, params);
				for (String primaryKey : primaryKeys) {
					key.put(primaryKey, entity.getFieldValue(primaryKey));
				}
				if (primaryKeys.size() == 1 && key.get(primaryKeys.get(0)) == null) {
					ResultSet generatedKeys = statement.getGeneratedKeys();
					if (generatedKeys.next()) {
						key.put(primaryKeys.get(0), generatedKeys.getObject(1));
					}
					generatedKeys.close();
				}
			} finally {
				statement.close();
			}
			Entity created = primaryKeys.isEmpty() || key.containsValue(null) ? null : readByKey(connection, table, key);
			if (created == null) {
				created = entity;
				for (Map.Entry<String, Object> keyField : key.entrySet()) {
					created.setFieldValue(keyField.getKey(), keyField.getValue());
				}
			}
			return created;
		} finally {
			connection.close();
		}
	}

	/**
	 * Writes the record with the entity's primary key: every field of the object (fields the
	 * entity does not hold become null) when allFields is set, else only the entity's fields.
	 *
	 * @return the record after the change, or null when no record has the primary key
	 * @throws DataAdapterException 18011 when a primary key value is missing; without error code
	 *             (HTTP 400) for a BinaryContent that is no base64 text
	 */
	public Entity update(ObjectMetadata objectMetadata, Entity entity, boolean allFields) throws SQLException, DataAdapterException {
		Table table = new Table(objectMetadata);
		Map<String, Object> key = getKey(objectMetadata, entity);
		List<String> assignments = new ArrayList<String>();
		List<Object> params = new ArrayList<Object>();
		for (String fieldName : allFields ? table.fields.keySet() : entity.getFieldNames()) {
			if (!key.containsKey(fieldName)) {
				Object value = entity.getFieldValue(fieldName);
				assignments.add(table.writeColumn(fieldName, value) + " = ?");
				params.add(toParam(fieldName, value));
			}
		}
		Connection connection = getConnection();
		try {
			if (!assignments.isEmpty()) {
				StringBuilder sql = new StringBuilder("UPDATE ").append(table.name).append(" SET ")
						.append(StringUtils.join(assignments, ", "));
				appendKey(table, key, sql, params);
				PreparedStatement statement = connection.prepareStatement(sql.toString());
				try {
					execute(statement, sql.toString(), params);
				} finally {
					statement.close();
				}
			}
			return readByKey(connection, table, key);
		} finally {
			connection.close();
		}
	}

	/**
	 * Deletes the record with the entity's primary key.
	 *
	 * @return the number of records deleted
	 * @throws DataAdapterException 18011 when a primary key value is missing
	 */
	public int delete(ObjectMetadata objectMetadata, Entity entity) throws SQLException, DataAdapterException {
		Table table = new Table(objectMetadata);
		Map<String, Object> key = getKey(objectMetadata, entity);
		StringBuilder sql = new StringBuilder("DELETE FROM ").append(table.name);
		List<Object> params = new ArrayList<Object>();
		appendKey(table, key, sql, params);
		Connection connection = getConnection();
		try {
			PreparedStatement statement = connection.prepareStatement(sql.toString());
			try {
				return execute(statement, sql.toString(), params);
			} finally {
				statement.close();
			}
		} finally {
			connection.close();
		}
	}

	/**
	 * The binary of the field of the record with the entity's primary key; a null column gives
	 * content of no bytes.
	 *
	 * @return the binary, or null when no record has the primary key
	 * @throws DataAdapterException 18013 when the field is no binary field of the object, 18011
	 *             when a primary key value is missing
	 */
	public BinaryContent readBinary(ObjectMetadata objectMetadata, Entity entity, String fieldName)
			throws SQLException, DataAdapterException {
		Table table = new Table(objectMetadata);
		StringBuilder sql = new StringBuilder("SELECT ").append(table.binaryColumn(fieldName)).append(" FROM ")
				.append(table.name);
		List<Object> params = new ArrayList<Object>();
		appendKey(table, getKey(objectMetadata, entity), sql, params);
		Connection connection = getConnection();
		try {
			PreparedStatement statement = connection.prepareStatement(sql.toString());
			try {
				bind(statement, sql.toString(), params);
				ResultSet resultSet = statement.executeQuery();
				try {
					if (!resultSet.next()) {
						return null;
					}
					byte[] bytes = resultSet.getBytes(1);
					return new BinaryContent(bytes != null ? bytes : new byte[0], BinaryContent.BINARY_CONTENT_TYPE.BYTES);
				} finally {
					resultSet.close();
				}
			} finally {
				statement.close();
			}
		} finally {
			connection.close();
		}
	}

	/**
	 * The statement parameter of a field value: the bytes of a BinaryContent, else the value.
	 */
	private static Object toParam(String fieldName, Object value) throws DataAdapterException {
		if (!(value instanceof BinaryContent)) {
			return value;
		}
		try {
			return ((BinaryContent) value).getBytes();
		} catch (IllegalArgumentException e) {
			throw new DataAdapterException(null, "The binary of field " + fieldName + " is no base64 text", 400, e);
		}
	}

	/**
	 * The entity's primary key values by field name.
	 */
	private static Map<String, Object> getKey(ObjectMetadata objectMetadata, Entity entity) throws DataAdapterException {
		if (objectMetadata.getPrimaryKeys().isEmpty()) {
			throw new DataAdapterException(DataAdapterConnectorException.PRIMARY_KEY_MISSING_ERROR,
					"Object " + objectMetadata.getName() + " has no primary key", 400, null);
		}
		Map<String, Object> key = new LinkedHashMap<String, Object>();
		for (String primaryKey : objectMetadata.getPrimaryKeys()) {
			Object value = entity.getFieldValue(primaryKey);
			if (value == null) {
				throw new DataAdapterException(DataAdapterConnectorException.PRIMARY_KEY_MISSING_ERROR,
						"Primary key " + primaryKey + " of " + objectMetadata.getName() + " is missing", 400, null);
			}
			key.put(primaryKey, value);
		}
		return key;
	}

	private static void appendKey(Table table, Map<String, Object> key, StringBuilder sql, List<Object> params)
			throws DataAdapterException {
		List<String> conditions = new ArrayList<String>();
		for (Map.Entry<String, Object> keyField : key.entrySet()) {
			conditions.add(table.column(keyField.getKey()) + " = ?");
			params.add(keyField.getValue());
		}
		sql.append(" WHERE ").append(StringUtils.join(conditions, " AND "));
	}

	private static Entity readByKey(Connection connection, Table table, Map<String, Object> key)
			throws SQLException, DataAdapterException {
		StringBuilder sql = table.select();
		List<Object> params = new ArrayList<Object>();
		appendKey(table, key, sql, params);
		List<Entity> records = query(connection, table, sql.toString(), params).getEntities();
		return records.isEmpty() ? null : records.get(0);
	}

	/**
	 * Adds to each record the records of the relationship's target whose target fields equal the
	 * record's source fields (none when a source field is null).
	 */
	private static void readRelated(Connection connection, Table table, EntityList records, RelationshipDto relationship,
			Table target) throws SQLException, DataAdapterException {
		List<String> sourceFields = relationship.getSource_fields();
		List<String> targetFields = relationship.getTarget_fields();
		int pairs = Math.min(sourceFields.size(), targetFields.size());
		StringBuilder sql = target.select();
		List<String> conditions = new ArrayList<String>();
		for (int i = 0; i < pairs; i++) {
			table.column(sourceFields.get(i));
			conditions.add(target.column(targetFields.get(i)) + " = ?");
		}
		sql.append(" WHERE ").append(StringUtils.join(conditions, " AND "));
		for (Entity record : records.getEntities()) {
			List<Object> params = new ArrayList<Object>();
			for (int i = 0; i < pairs; i++) {
				params.add(record.getFieldValue(sourceFields.get(i)));
			}
			EntityList related = pairs == 0 || params.contains(null) ? new EntityList()
					: query(connection, target, sql.toString(), params);
			record.setRelatedEntities(relationship.getName(), related);
		}
	}

	private static RelationshipDto getRelationship(ObjectMetadata objectMetadata, String relationshipName)
			throws DataAdapterException {
		for (RelationshipDto relationship : objectMetadata.getRelationshipMetadata()) {
			if (relationshipName.equals(relationship.getName())) {
				return relationship;
			}
		}
		throw unknown("Unknown relationship " + relationshipName + " of object " + objectMetadata.getName());
	}

	/**
	 * Appends the filters joined by the SQL operator, each in parentheses when it is composite.
	 */
	private static void appendFilters(Table table, String operator, List<IFilter> filters, StringBuilder sql,
			List<Object> params) throws DataAdapterException {
		for (int i = 0; i < filters.size(); i++) {
			if (i > 0) {
				sql.append(' ').append(operator).append(' ');
			}
			IFilter filter = filters.get(i);
			if (filter instanceof CompositeFilter) {
				CompositeFilter composite = (CompositeFilter) filter;
				String compositeOperator = composite.getOperator();
				if (!"and".equalsIgnoreCase(compositeOperator) && !"or".equalsIgnoreCase(compositeOperator)) {
					throw invalidQuery("Unknown operator " + compositeOperator);
				}
				sql.append('(');
				appendFilters(table, compositeOperator.toUpperCase(), composite.getFilters(), sql, params);
				sql.append(')');
			} else if (filter instanceof Filter) {
				appendComparison(table, (Filter) filter, sql, params);
			} else {
				throw invalidQuery("Unknown filter " + filter);
			}
		}
	}

	private static void appendComparison(Table table, Filter filter, StringBuilder sql, List<Object> params)
			throws DataAdapterException {
		String column = table.column(filter.getFilterKey());
		String type = filter.getFilterType();
		String operator = OPERATORS.get(type);
		if (operator == null) {
			throw invalidQuery("Unknown operator " + type);
		}
		Object value = filter.getFilterValue();
		if (value == null && "eq".equals(type)) {
			sql.append(column).append(" IS NULL");
		} else if (value == null && "ne".equals(type)) {
			sql.append(column).append(" IS NOT NULL");
		} else {
			sql.append(column).append(' ').append(operator).append(" ?");
			if (value instanceof String) {
				String datatype = table.fields.get(filter.getFilterKey()).getDatatype();
				try {
					value = DataAdapterUtil.toFieldValue(datatype, (String) value);
				} catch (IllegalArgumentException e) {
					throw invalidQuery("Value " + value + " of field " + filter.getFilterKey() + " is no " + datatype);
				}
			}
			params.add(value);
		}
	}

	private static EntityList query(Connection connection, Table table, String sql, List<Object> params) throws SQLException {
		EntityList records = new EntityList();
		PreparedStatement statement = connection.prepareStatement(sql);
		try {
			bind(statement, sql, params);
			ResultSet resultSet = statement.executeQuery();
			try {
				ResultSetMetaData metaData = resultSet.getMetaData();
				List<String> fieldNames = new ArrayList<String>(table.fields.keySet());
				while (resultSet.next()) {
					Entity record = new Entity(table.objectName);
					for (int i = 1; i <= fieldNames.size(); i++) {
						record.setFieldValue(fieldNames.get(i - 1), getValue(resultSet, i, metaData.getColumnType(i)));
					}
					records.addEntity(record);
				}
			} finally {
				resultSet.close();
			}
		} finally {
			statement.close();
		}
		return records;
	}

	private static int execute(PreparedStatement statement, String sql, List<Object> params) throws SQLException {
		bind(statement, sql, params);
		return statement.executeUpdate();
	}

	private static void bind(PreparedStatement statement, String sql, List<Object> params) throws SQLException {
		LOGGER.debug("Storage SQL: " + sql);
		for (int i = 0; i < params.size(); i++) {
			statement.setObject(i + 1, params.get(i));
		}
	}

	private static Object getValue(ResultSet resultSet, int index, int columnType) throws SQLException {
		Object value;
		switch (columnType) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
			long number = resultSet.getLong(index);
			value = number == (int) number ? (Object) Integer.valueOf((int) number) : (Object) Long.valueOf(number);
			break;
		case Types.DECIMAL:
		case Types.NUMERIC:
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
			value = resultSet.getDouble(index);
			break;
		case Types.BIT:
		case Types.BOOLEAN:
			value = resultSet.getBoolean(index);
			break;
		case Types.DATE:
		case Types.TIMESTAMP:
		case Types.TIMESTAMP_WITH_TIMEZONE:
			Timestamp timestamp = resultSet.getTimestamp(index);
			value = timestamp != null ? timestamp.toLocalDateTime().format(DATE_FORMAT) : null;
			break;
		default:
			value = resultSet.getString(index);
		}
		return resultSet.wasNull() ? null : value;
	}

	private static DataAdapterException unknown(String message) {
		return new DataAdapterException(DataAdapterConnectorException.UNKNOWN_OBJECT_ERROR, message, 400, null);
	}

	private static DataAdapterException invalidQuery(String message) {
		return new DataAdapterException(CriteriaBuilder.INVALID_QUERY, "Invalid query: " + message, 400, null);
	}

	/**
	 * The table of an object: its checked name and the checked columns of its fields.
	 */
	private static final class Table {

		private final String objectName;
		private final String name;
		/** The fields that are not binary. */
		private final Map<String, FieldMetadata> fields = new LinkedHashMap<String, FieldMetadata>();
		private final Map<String, String> columns = new LinkedHashMap<String, String>();
		private final Map<String, String> binaryColumns = new LinkedHashMap<String, String>();

		Table(ObjectMetadata objectMetadata) throws DataAdapterException {
			objectName = objectMetadata.getName();
			name = quote(objectName, objectName);
			for (FieldMetadata field : objectMetadata.getFieldMetadataMap().values()) {
				String column = quote(StringUtils.defaultIfEmpty(field.getSourceFieldName(), field.getName()), objectName);
				if (BinaryContent.DATATYPE.equals(field.getDatatype())) {
					binaryColumns.put(field.getName(), column);
				} else {
					fields.put(field.getName(), field);
					columns.put(field.getName(), column);
				}
			}
		}

		/**
		 * SELECT of all columns of the table, in field order.
		 */
		StringBuilder select() {
			return new StringBuilder("SELECT ").append(StringUtils.join(columns.values(), ", ")).append(" FROM ").append(name);
		}

		String column(String fieldName) throws DataAdapterException {
			String column = columns.get(fieldName);
			if (column == null) {
				throw unknown("Unknown field " + fieldName + " of object " + objectName);
			}
			return column;
		}

		String binaryColumn(String fieldName) throws DataAdapterException {
			String column = binaryColumns.get(fieldName);
			if (column == null) {
				throw unknown("Unknown binary field " + fieldName + " of object " + objectName);
			}
			return column;
		}

		/**
		 * The column a value of the field is written to: a binary column for a BinaryContent.
		 */
		String writeColumn(String fieldName, Object value) throws DataAdapterException {
			return value instanceof BinaryContent ? binaryColumn(fieldName) : column(fieldName);
		}

		private static String quote(String identifier, String objectName) throws DataAdapterException {
			if (identifier == null || !IDENTIFIER.matcher(identifier).matches()) {
				throw unknown("Invalid table or column name " + identifier + " of object " + objectName);
			}
			return "`" + identifier + "`";
		}
	}
}
