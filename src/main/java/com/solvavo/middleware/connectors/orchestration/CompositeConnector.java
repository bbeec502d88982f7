package com.solvavo.middleware.connectors.orchestration;

import com.solvavo.middleware.connectors.Connector;
import com.solvavo.middleware.connectors.utility.CompositeConnectorHandler;
import com.solvavo.middleware.connectors.utility.OrchestrationServiceHandler;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.dataobject.Dataset;
import com.solvavo.middleware.dataobject.Param;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.exceptions.ProcessorException;
import com.solvavo.middleware.registry.impl.ServiceMetadata;
import com.solvavo.middleware.registry.vo.Service;
import com.solvavo.middleware.services.AbstractServiceDelegate;
import com.solvavo.middleware.utilities.MiddlewareUtils;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Connector of the composite services (service type CompositeConnector): runs the child services
 * of the same app that the service config "childservices" names (comma separated), in order,
 * through the calling service delegate. Each child's params merge into the Result (a value already
 * there is kept) and its datasets are added; its params and dataset records become request params
 * of the children after it. A child that fails (an error or a non-zero opstatus) ends the run: its
 * error params merge in and the Result gets opstatus 1582.
 */
public class CompositeConnector implements Connector {

	private static final Logger LOGGER = Logger.getLogger(CompositeConnector.class);

	private static final String CHILD_SERVICES = "childservices";

	private AbstractServiceDelegate callingProcessor;

	@Override
	public void setCallingProcessor(AbstractServiceDelegate callingProcessor) {
		this.callingProcessor = callingProcessor;
	}

	@Override
	public Result execute(Service service, DataControllerRequest request, DataControllerResponse response) {
		Result finalResult = new Result();
		if (!runChildServices(service, request, response, finalResult)) {
			CompositeConnectorHandler.addFailedopstatusForCompositeService(finalResult);
		}
		return finalResult;
	}

	/**
	 * False when a child failed.
	 */
	protected boolean runChildServices(Service service, DataControllerRequest request, DataControllerResponse response,
			Result finalResult) {
		ServiceMetadata serviceMetadata = MiddlewareUtils.getServiceMetadata(service);
		for (String childId : StringUtils.split(StringUtils.defaultString(service.getServiceConfig().getConfigParamValue(CHILD_SERVICES)), ", ")) {
			Result childResult;
			boolean failed;
			try {
				ServiceMetadata childMetadata = serviceMetadata.getAppMetadata().getServiceMetadata(childId);
				if (childMetadata == null) {
					throw new ConnectorException(service.getServiceType(), "10109", "No service " + childId + " in the app of " + service.getId());
				}
				LOGGER.debug("Running child service " + childId + " of " + service.getId());
				childResult = callingProcessor.execute(childMetadata.getService(), request, response);
				Param opstatus = childResult.getParamByName("opstatus");
				failed = opstatus != null && !"0".equals(opstatus.getValue());
			} catch (ProcessorException | ConnectorException e) {
				ConnectorException connectorException = e.getCause() instanceof ConnectorException ? (ConnectorException) e.getCause()
						: e instanceof ConnectorException ? (ConnectorException) e
						: new ConnectorException(service.getServiceType(), ((ProcessorException) e).getErrorCode(), e.getMessage(), e);
				childResult = OrchestrationServiceHandler.prepareResultOnExceptionForOrchestrationService(request, connectorException);
				failed = true;
			}
			CompositeConnectorHandler.mergeRecords(finalResult, childResult);
			for (Dataset dataset : childResult.getAllDatasets()) {
				finalResult.addDataset(dataset);
			}
			CompositeConnectorHandler.paramsToRequestParam(childResult.getAllParams(), request);
			CompositeConnectorHandler.datasetToRequestParam(childResult.getAllDatasets(), request);
			if (failed) {
				LOGGER.error("Child service " + childId + " of " + service.getId() + " failed");
				return false;
			}
		}
		return true;
	}
}
