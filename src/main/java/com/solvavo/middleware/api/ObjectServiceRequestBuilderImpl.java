package com.solvavo.middleware.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.appservices.common.util.ObjectServiceUtil;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.exceptions.MiddlewareException;
import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.registry.AppRegistryException;
import com.solvavo.middleware.registry.impl.ApplicationMetadata;
import com.solvavo.middleware.tenant.TenantBean;
import com.solvavo.middleware.utilities.MiddlewareUtils;

import java.io.InputStream;
import java.util.function.Function;

import org.apache.http.entity.BufferedHttpEntity;

/**
 * Builds the invocation of an operation of an object from custom code: the service the object
 * service maps to the object and operation runs, as for an object request, with the object as
 * request param "objectID" and the inputs as the other params (for a get: $filter, $orderby,
 * $expand). Without a version the object service's runtime version is used. The JSON answer of a
 * get has the records under the object's name ({"&lt;object&gt;": [...], "opstatus": 0,
 * "httpStatusCode": 200}) instead of under "records".
 */
public class ObjectServiceRequestBuilderImpl extends ServiceRequestBuilderImpl {

	private static final String RECORDS = "records";

	private final String objectId;

	/**
	 * @throws AppRegistryException 10107 when the object service version is not published, 10109
	 *             when it maps no service to the object and operation
	 */
	public ObjectServiceRequestBuilderImpl(OperationData operationData, TenantBean<AppCache> tenantBean) {
		super(toServiceOperation(operationData, tenantBean.getAppCache()), tenantBean);
		this.objectId = operationData.getObjectId();
	}

	@Override
	public ServiceRequest build() {
		getInputMap().put("objectID", objectId);
		return new ObjectServiceRequest(super.build(), objectId);
	}

	/**
	 * The operation data of the mapped service: the object service as service id, the mapped
	 * service as operation id.
	 */
	private static OperationData toServiceOperation(OperationData operationData, AppCache appCache) {
		String version = operationData.getVersion() != null ? operationData.getVersion()
				: MiddlewareUtils.getRuntimeVersion(appCache, operationData.getServiceId());
		ApplicationMetadata appMetadata = appCache.getAppMetadata(new AppVersion(operationData.getServiceId(), version));
		if (appMetadata == null) {
			throw new AppRegistryException("10107", AppRegistryException.getErrorMessageForKey("no_app_exists_withid_version"));
		}
		OperationData serviceOperation = new OperationData();
		serviceOperation.setServiceId(operationData.getServiceId());
		serviceOperation.setObjectId(operationData.getObjectId());
		serviceOperation.setOperationId(ObjectServiceUtil.getServiceId(appMetadata, operationData.getObjectId(),
				operationData.getOperationId()));
		serviceOperation.setVersion(version);
		return serviceOperation;
	}

	/**
	 * The invocation of the mapped service, answering the records of a get under the object's name.
	 */
	private static final class ObjectServiceRequest implements ServiceRequest {

		private final ServiceRequest serviceRequest;

		private final String objectId;

		ObjectServiceRequest(ServiceRequest serviceRequest, String objectId) {
			this.serviceRequest = serviceRequest;
			this.objectId = objectId;
		}

		@Override
		public String invokeServiceAndGetJson() throws MiddlewareException {
			String json = serviceRequest.invokeServiceAndGetJson();
			JsonElement answer = json != null ? JsonParser.parseString(json) : null;
			if (answer == null || !answer.isJsonObject() || !answer.getAsJsonObject().has(RECORDS)
					|| answer.getAsJsonObject().has(objectId)) {
				return json;
			}
			JsonObject objectAnswer = answer.getAsJsonObject();
			objectAnswer.add(objectId, objectAnswer.remove(RECORDS));
			return objectAnswer.toString();
		}

		@Override
		public Result invokeServiceAndGetResult() throws MiddlewareException {
			return serviceRequest.invokeServiceAndGetResult();
		}

		@Override
		public BufferedHttpEntity invokePassThroughServiceAndGetEntity() throws MiddlewareException {
			return serviceRequest.invokePassThroughServiceAndGetEntity();
		}

		@Override
		public <R> R invokePassThroughServiceAndGetEntity(Function<InputStream, R> typeParser) throws MiddlewareException {
			return serviceRequest.invokePassThroughServiceAndGetEntity(typeParser);
		}
	}
}
