/*
 * Base for payload parsers. It holds the servlet request, the servlet response and the request
 * context, and turns one JSON record into a Row carrying metadata. The full constructor also keeps
 * the whole payload and the query parameters, and logs both through the device-request bean stored
 * on the request. prepareRowWithMetadata takes the object and action from the record's _metadata
 * block, falling back to the context defaults, and resolves the service id and the strategy from
 * them.
 */
package com.solvavo.middleware.request.builder;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvavo.middleware.datasourcelogs.DeviceRequestData;
import com.solvavo.middleware.datasourcelogs.DiagnosticLogService;
import com.solvavo.middleware.objservices.runtime.metadata.ObjectMetadata;
import com.solvavo.middleware.objservices.runtime.request.PrimaryKey;
import com.solvavo.middleware.registry.AppRegistryException;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public abstract class AbstractPayloadParser implements PayloadParser {

	private static final Logger LOGGER = Logger.getLogger(AbstractPayloadParser.class);

	protected HttpServletRequest httpServletRequest;

	protected HttpServletResponse httpServletResponse;

	protected RequestContext context;

	private JsonElement totalPayload;

	private Map<String, String> queryParams;

	/**
	 * The request attribute "DeviceReqLogBean", totalPayload and queryParams must all be non-null,
	 * since each one is dereferenced here.
	 */
	public AbstractPayloadParser(HttpServletRequest httpServletRequest, RequestContext context,
			HttpServletResponse httpServletResponse, JsonElement totalPayload, Map<String, String> queryParams) {
		// Delegating first sets httpServletRequest, which the attribute lookup below reads.
		this(httpServletRequest, context, httpServletResponse);
		this.totalPayload = totalPayload;
		this.queryParams = queryParams;
		DeviceRequestData drd = (DeviceRequestData) this.httpServletRequest.getAttribute("DeviceReqLogBean");
		drd.setBody(this.totalPayload.toString());
		drd.setQueryParams(this.queryParams.toString());
		DiagnosticLogService.logDeviceRequestData(drd);

	}

	public AbstractPayloadParser(HttpServletRequest httpServletRequest, RequestContext context,
			HttpServletResponse httpServletResponse) {
		this.httpServletRequest = httpServletRequest;
		this.httpServletResponse = httpServletResponse;
		this.context = context;
	}

	protected Row prepareRowWithMetadata(JsonObject inputFieldJson) throws AppRegistryException {
		LOGGER.debug(" Inside prepareRowWithMetadata()");
		// The _metadata block is removed from the record, so the row's fields no longer contain
		// it. A missing block is treated as empty, so every check below falls back to a default.
		JsonObject metadataObj = PayloadParserUtil.getAndRemove(inputFieldJson, "_metadata");
		if (metadataObj == null) {
			metadataObj = new JsonObject();
		}
		String objectName;
		// Example: {"_metadata":{"action":"update"},"id":5} takes its object name from
		// context.getObjectId() and uses "update" as its operation.
		if (metadataObj.has("object")) {
			objectName = metadataObj.get("object").getAsString();
		} else {
			objectName = context.getObjectId();
		}
		String operationId;
		if (metadataObj.has("action")) {
			operationId = metadataObj.get("action").getAsString();
		} else {
			operationId = context.getDefaultOperation();
		}
		ObjectMetadata objectMetadata = context.getAppMetadata().getObjectMetadata(objectName);
		// The primary key is extracted from the remaining fields, using the key names the object
		// metadata declares.
		PrimaryKey primaryKey = PrimaryKey.extractPK(objectMetadata.getPrimaryKeys(), inputFieldJson);
		RowMetadata metadata = new RowMetadata(objectMetadata, objectName);
		metadata.setOperationId(operationId);
		if (metadataObj.has("checksum")) {
			metadata.setCheckSum(metadataObj.get("checksum").getAsString());
		}
		metadata.setPrimaryKey(primaryKey);
		metadata.setAppVersion(context.getAppVersion());
		// The action and the operation id both start as the same value.
		metadata.setAction(operationId);
		if (metadataObj.has("rowId")) {
			metadata.setRowId(metadataObj.get("rowId"));
		}
		Row row = new Row(inputFieldJson);
		row.setMetadata(metadata);
		row.setValue("appID", context.getAppId());
		row.setValue("X-Kony-API-Version", context.getAppVersion().getVersion());
		// The service id is resolved from the object and the operation before the strategy is
		// chosen from the operation id.
		RowUtil.setServiceId(context, objectName, operationId, metadata, row);
		row.setValue("objectID", objectName);
		row.setValue("operationId", operationId);
		row.setStrategy(RowUtil.getOperationStratergyByOperationId(operationId));
		return row;
	}

	public JsonElement getTotalPayload() {
		return totalPayload;
	}

	Map<String, String> getQueryParams() {
		return queryParams;
	}
}
