package com.solvavo.middleware.connectors.orchestration;

import com.solvavo.middleware.connectors.utility.LoopingConnectorHandler;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.dataobject.Dataset;
import com.solvavo.middleware.dataobject.Param;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.registry.vo.Service;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Connector of the looping services (service type LoopingConnector): the request param that the
 * service config "loopdataset" names holds a JSON array of objects; for each object the child
 * services ("childservices", as for a composite) run on a copy of the request that has the
 * object's fields as params. The Result holds a dataset of that name with one record of merged
 * child output per object. A failed iteration ends the loop with opstatus 1582.
 */
public class LoopingConnector extends CompositeConnector {

	private static final Logger LOGGER = Logger.getLogger(LoopingConnector.class);

	private static final String LOOP_DATASET = "loopdataset";

	@Override
	public Result execute(Service service, DataControllerRequest request, DataControllerResponse response) {
		String loopDatasetName = service.getServiceConfig().getConfigParamValue(LOOP_DATASET);
		JSONArray items;
		try {
			items = new JSONArray(String.valueOf(request.getParameter(loopDatasetName)));
		} catch (JSONException e) {
			throw new ConnectorException(service.getServiceType(), "1582",
					"Request param " + loopDatasetName + " of service " + service.getId() + " is no JSON array", e);
		}
		Result finalResult = new Result();
		Dataset loopDataset = new Dataset(loopDatasetName);
		finalResult.addDataset(loopDataset);
		for (int iteration = 0; iteration < items.length(); iteration++) {
			DataControllerRequest loopRequest = request.clone();
			JSONObject item = items.getJSONObject(iteration);
			for (String key : item.keySet()) {
				loopRequest.addRequestParam_(key, item.get(key).toString());
			}
			LoopingConnectorHandler.logRequestParamsOfService(loopRequest, iteration, LOGGER);
			Result iterationResult = new Result();
			boolean succeeded = runChildServices(service, loopRequest, response, iterationResult);
			loopDataset.addRecord(iterationResult);
			if (!succeeded) {
				LoopingConnectorHandler.addFailedopstatusForLoopingService(finalResult);
				return finalResult;
			}
		}
		finalResult.addParam(new Param("opstatus", "0", "int"));
		return finalResult;
	}
}
