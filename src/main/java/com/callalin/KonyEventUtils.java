package com.callalin;

import com.solvavo.middleware.api.OperationData;
import com.solvavo.middleware.api.OperationDataBuilder;
import com.solvavo.middleware.api.ServiceRequest;
import com.solvavo.middleware.api.processor.manager.FabricRequestManager;
import com.solvavo.middleware.api.processor.manager.impl.FabricRequestManagerImpl;
import com.solvavo.middleware.exceptions.MiddlewareException;
import com.solvavo.middleware.registry.AppRegistryException;

import java.util.Map;

/**
 * The Class KonyEventUtils.
 */
public class KonyEventUtils {
	
	/** 
	 * Call external object service.
	 *
	 * @param requestManager
	 * @param serviceName
	 * @param objectName
	 * @param method
	 * @param inputMap
	 * @return the string
	 * @throws AppRegistryException when the service cannot be called or its call fails
	 */
	public static String callExternalObjectService(FabricRequestManager requestManager, String serviceName, String objectName,
			String method, Map<String, Object> inputMap) throws AppRegistryException {
		FabricRequestManagerImpl fabricRequestManager = (FabricRequestManagerImpl) requestManager;
		OperationDataBuilder operationDataBuild = fabricRequestManager.getServicesManager().getOperationDataBuilder()
				.withServiceId(serviceName).withObjectId(objectName).withOperationId(method).withVersion("1.0");
		OperationData operationData = null;
		try {
			operationData = operationDataBuild.build();
			ServiceRequest serviceRequest = fabricRequestManager.getServicesManager().getRequestBuilder(operationData)
					.withInputs(inputMap).build();
			return serviceRequest.invokeServiceAndGetJson();
		} catch (MiddlewareException e) {
			e.printStackTrace();
			throw new AppRegistryException(e.getErrorCode(), e.getMessage(), e);
		}
	}

}
