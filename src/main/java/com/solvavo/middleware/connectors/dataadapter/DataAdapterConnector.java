package com.solvavo.middleware.connectors.dataadapter;

import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.common.BinaryOperandAttributes;
import com.solvavo.middleware.connectors.Connector;
import com.solvavo.middleware.connectors.dataadapter.codeless.AdapterBuilderFactory;
import com.solvavo.middleware.connectors.dataadapter.codeless.StorageDataAdapter;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.exceptions.DataAdapterConnectorException;
import com.solvavo.middleware.exceptions.MiddlewareException;
import com.solvavo.middleware.objservices.runtime.metadata.FieldMetadata;
import com.solvavo.middleware.objservices.runtime.metadata.ObjectMetadata;
import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.registry.impl.ServiceMetadata;
import com.solvavo.middleware.registry.vo.Service;
import com.solvavo.middleware.services.AbstractServiceDelegate;
import com.solvavo.middleware.utilities.EncodeUtils;
import com.solvavo.middleware.utilities.MiddlewareUtils;
import com.wellato.adapter.DataAdapter;
import com.wellato.adapter.criteria.Criteria;
import com.wellato.adapter.exception.DataAdapterException;
import com.wellato.adapter.model.BinaryContent;
import com.wellato.adapter.model.Context;
import com.wellato.adapter.model.Entity;
import com.wellato.adapter.util.criteria.CriteriaBuilderFactory;

import org.apache.log4j.Logger;

/**
 * Connector of the object-operation services (service type "dataAdapterConnector"): runs the
 * operation of the service config param "operation" (get, create, update, partialupdate, delete,
 * getBinary, createBinary, updateBinary, deleteBinary) on the object of the request param
 * "objectID" through the service's data adapter. The record is made of the request params named
 * like the object's fields that are not binary, typed by the field's datatype; get reads with the
 * request's $filter, $orderby and $expand. The binary operations work on the binary field the
 * request param "fieldName" names (18013, HTTP 400, when it names none); createBinary and
 * updateBinary write the base64 text of request param "data" to it (the operation's code, HTTP
 * 400, when it is missing). Data adapters are built on first
 * use and kept per app version and service in DataAdapterCache. Failures are thrown as
 * ConnectorException with the adapter's error code and HTTP status: 18013 for an unknown object
 * or operation, the operation's code (18001 to 18005) for a value that does not fit its field
 * (HTTP 400) and for failures of the adapter that carry no code.
 */
public class DataAdapterConnector implements Connector {

	private static final Logger LOGGER = Logger.getLogger(DataAdapterConnector.class);

	private static final String CONNECTOR_NAME = "dataAdapterConnector";

	private static final String OPERATION = "operation";

	private static final String[] QUERY_PARAMS = { "$filter", "$orderby", "$expand" };

	/**
	 * The data adapter connector runs no child services, so nothing is kept.
	 */
	@Override
	public void setCallingProcessor(AbstractServiceDelegate callingProcessor) {
	}

	@Override
	public Result execute(Service service, DataControllerRequest request, DataControllerResponse response)
			throws ConnectorException {
		String operation = service.getServiceConfig().getConfigParamValue(OPERATION);
		String objectName = request.getParameter("objectID");
		EntityOperand operand = null;
		try {
			operand = createOperand(operation, request);
			if (operand == null) {
				throw new DataAdapterException(DataAdapterConnectorException.UNKNOWN_OBJECT_ERROR,
						"Unknown operation " + operation + " of service " + service.getId(), 500, null);
			}
			ServiceMetadata serviceMetadata = MiddlewareUtils.getServiceMetadata(service);
			ObjectMetadata objectMetadata = serviceMetadata != null && objectName != null
					? serviceMetadata.getAppMetadata().getObjectMetadata(objectName) : null;
			if (objectMetadata == null) {
				throw new DataAdapterException(DataAdapterConnectorException.UNKNOWN_OBJECT_ERROR,
						"Unknown object " + objectName + " of service " + service.getId(), 400, null);
			}
			Entity entity = createEntity(objectMetadata, request, operand);
			DataAdapter dataAdapter = getDataAdapter(service, serviceMetadata, (AppCache) request.getAttribute("appregistry_Cache"));
			Context context = new Context();
			context.put(StorageDataAdapter.OBJECT_METADATA, objectMetadata);
			LOGGER.debug("Running " + operand.getOperandName() + " of " + objectName + " for service " + service.getId());
			return operand.execute(new DataAdapterData(dataAdapter, context), entity);
		} catch (DataAdapterException e) {
			String errorCode = e.getErrorCode() != null || operand == null ? e.getErrorCode() : operand.getErrorCode();
			throw new ConnectorException(CONNECTOR_NAME, errorCode, e.getHttpStatusCode(), e.getMessage(), e);
		} catch (MiddlewareException e) {
			throw new ConnectorException(CONNECTOR_NAME, e.getErrorCode(), e.getHttpStatusCode(), e.getMessage(), e);
		}
	}

	/**
	 * The operand of the operation, or null for an unknown one; get reads the request's criteria.
	 */
	private static EntityOperand createOperand(String operation, DataControllerRequest request) throws DataAdapterException {
		if ("get".equals(operation)) {
			return new GetOperand(createCriteria(request));
		} else if ("create".equals(operation)) {
			return new CreateOperand();
		} else if ("update".equals(operation)) {
			return new UpdateOperand();
		} else if ("partialupdate".equals(operation)) {
			return new PartialUpdateOperand();
		} else if ("delete".equals(operation)) {
			return new DeleteOperand();
		}
		String fieldName = request.getParameter(BinaryOperandAttributes.fieldName.name());
		if ("getBinary".equals(operation)) {
			return new GetBinaryOperand(fieldName);
		} else if ("createBinary".equals(operation)) {
			return new CreateBinaryOperand(fieldName);
		} else if ("updateBinary".equals(operation)) {
			return new UpdateBinaryOperand(fieldName);
		} else if ("deleteBinary".equals(operation)) {
			return new DeleteBinaryOperand(fieldName);
		}
		return null;
	}

	/**
	 * @throws DataAdapterException CriteriaBuilder.INVALID_QUERY (HTTP 400) for a query that
	 *             cannot be read
	 */
	private static Criteria createCriteria(DataControllerRequest request) throws DataAdapterException {
		StringBuilder query = new StringBuilder();
		for (String name : QUERY_PARAMS) {
			String value = request.getParameter(name);
			if (value != null) {
				query.append(query.length() > 0 ? "&" : "").append(name).append('=').append(EncodeUtils.encode(value));
			}
		}
		return CriteriaBuilderFactory.create(query.toString()).getCriteria();
	}

	/**
	 * The record of the object made of the request params named like its fields that are not
	 * binary; for a binary operand that writes, the binary field holds the base64 text of param
	 * "data".
	 */
	private static Entity createEntity(ObjectMetadata objectMetadata, DataControllerRequest request, EntityOperand operand)
			throws DataAdapterException {
		Entity entity = new Entity(objectMetadata.getName());
		for (FieldMetadata field : objectMetadata.getFieldMetadataMap().values()) {
			String value = request.getParameter(field.getName());
			if (value != null && !BinaryContent.DATATYPE.equals(field.getDatatype())) {
				try {
					entity.setFieldValue(field.getName(), DataAdapterUtil.toFieldValue(field.getDatatype(), value));
				} catch (IllegalArgumentException e) {
					throw new DataAdapterException(operand.getErrorCode(), "Value " + value + " of field " + field.getName()
							+ " is no " + field.getDatatype(), 400, e);
				}
			}
		}
		if (operand instanceof BinaryOperand) {
			BinaryOperand binaryOperand = (BinaryOperand) operand;
			String fieldName = binaryOperand.getFieldName();
			FieldMetadata field = fieldName != null ? objectMetadata.getFieldMetadataMap().get(fieldName) : null;
			if (field == null || !BinaryContent.DATATYPE.equals(field.getDatatype())) {
				throw new DataAdapterException(DataAdapterConnectorException.UNKNOWN_OBJECT_ERROR, "No binary field "
						+ fieldName + " of object " + objectMetadata.getName(), 400, null);
			}
			if (binaryOperand.writesBinary()) {
				String data = request.getParameter(BinaryOperandAttributes.data.name());
				if (data == null) {
					throw new DataAdapterException(operand.getErrorCode(), "No binary for field " + fieldName, 400, null);
				}
				entity.setFieldValue(fieldName, new BinaryContent(data, BinaryContent.BINARY_CONTENT_TYPE.BASE64));
			}
		}
		return entity;
	}

	/**
	 * The data adapter kept for the service, else a new one from the builder the service's config
	 * asks for.
	 */
	private static DataAdapter getDataAdapter(Service service, ServiceMetadata serviceMetadata, AppCache appCache)
			throws MiddlewareException, DataAdapterException {
		AppVersion appVersion = serviceMetadata.getAppMetadata().getApplicationVersion();
		DataAdapter dataAdapter = DataAdapterCache.getDataAdapter(appVersion, service.getId());
		if (dataAdapter == null) {
			dataAdapter = AdapterBuilderFactory.getAdapter(MiddlewareUtils.populateConfigMap(service, serviceMetadata),
					serviceMetadata, appCache).build();
			DataAdapterCache.putDataAdapter(appVersion, service.getId(), dataAdapter);
		}
		return dataAdapter;
	}
}
