/*
 * Runs one backend service call in a fixed order, and passes data adapter events on to the
 * observers registered with it. execute builds a fresh config map and chooses the input handler.
 * The pre-processors may then stop the call. Otherwise the message, headers and uploaded files go
 * to a data provider, which is given this connector (itself an event notifier). Subclasses supply
 * only the normal input and output handlers and may override getDataProvider. The pass-through
 * flags in configMap are fixed before either handler is chosen.
 */
package com.solvavo.middleware.connectors;

import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.common.DataProvider;
import com.solvavo.middleware.connectors.io.IServiceInputHandler;
import com.solvavo.middleware.connectors.io.IServiceOutputHandler;
import com.solvavo.middleware.connectors.io.MWPassThroughInputHandler;
import com.solvavo.middleware.connectors.io.MWPassThroughOutputHandler;
import com.solvavo.middleware.connectors.postprocessor.PostProcessUtils;
import com.solvavo.middleware.connectors.preprocessor.PreProcessUtils;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.dataprovider.DefaultDataProvider;
import com.solvavo.middleware.dataprovider.stub.StubDataProvider;
import com.solvavo.middleware.dataprovider.stub.StubUtils;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.registry.impl.ServiceMetadata;
import com.solvavo.middleware.registry.vo.Service;
import com.solvavo.middleware.services.AbstractServiceDelegate;
import com.solvavo.middleware.utilities.MiddlewareUtils;
import com.wellato.adapter.event.DataAdapterEvent;
import com.wellato.adapter.event.DataAdapterEventNotifier;
import com.wellato.adapter.event.DataAdapterEventObserver;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * Base of the connectors that call a backend (service config "url"): input map, pre-processors,
 * message and headers from the input handler, the call through the data provider (the stub one
 * when stubbing is on), the answer into the Result by the output handler, then the
 * post-processors. Request or response pass-through (service flags, or the client's type=bytes)
 * swaps in the pass-through handlers.
 */
public abstract class BaseConnector implements Connector, DataAdapterEventNotifier {

	private static final Logger LOGGER = Logger.getLogger(BaseConnector.class);

	/**
	 * Config key of the backend URL; the same value goes to the input handler and to the data
	 * provider.
	 */
	private static final String URL_CONFIG = "url";

	/**
	 * Copy-on-write, so notify can iterate while another thread registers or unregisters, with no
	 * locking and no ConcurrentModificationException; each change copies the array.
	 */
	private final List<DataAdapterEventObserver> observers = new CopyOnWriteArrayList<DataAdapterEventObserver>();

	/**
	 * Called only when request pass-through is off; otherwise a new MWPassThroughInputHandler is
	 * used instead.
	 */
	protected abstract IServiceInputHandler getInputHandler();

	/**
	 * Called only when response pass-through is off; otherwise a new MWPassThroughOutputHandler is
	 * used.
	 */
	protected abstract IServiceOutputHandler getOutputHandler();

	/**
	 * Provider for calls that are not stubbed; subclasses may choose another one by service,
	 * config or input map.
	 */
	protected DataProvider getDataProvider(Service service, Map<String, Object> configMap, DataControllerRequest request,
			Map<String, Object> inputMap) throws ConnectorException {
		return new DefaultDataProvider(this);
	}

	/**
	 * The backend connectors do not call back into the delegate.
	 */
	@Override
	public void setCallingProcessor(AbstractServiceDelegate callingProcessor) {
	}

	/**
	 * A pre-processor answering false stops the call: the Result as the pre-processor left it is
	 * returned.
	 */
	@Override
	public Result execute(Service service, DataControllerRequest request, DataControllerResponse response)
			throws ConnectorException {
		ServiceMetadata serviceMetadata = MiddlewareUtils.getServiceMetadata(service);
		// The config map is built anew for each call, so the isResPassThru added below affects
		// only this request.
		HashMap<String, Object> configMap = MiddlewareUtils.populateConfigMap(service, serviceMetadata);
		// A client asking for type=bytes forces response pass-through even when the service config
		// does not set it.
		if ("bytes".equals(request.getParameter("type"))) {
			configMap.put("isResPassThru", "true");
		}
		// An absent flag gives null, and parseBoolean(null) is false, so pass-through is off
		// unless configured as the string "true".
		boolean isReqPassThru = Boolean.parseBoolean((String) configMap.get("isReqPassThru"));
		boolean isResPassThru = Boolean.parseBoolean((String) configMap.get("isResPassThru"));
		// Runs before any handler reads configMap, so what it adds there is seen by the input
		// handler, the pre-processors and the data provider.
		StubUtils.populateStubInputTemplate(serviceMetadata, request, configMap);
		// The same app version is passed to both the pre-processors and the post-processors.
		AppVersion appVersion = new AppVersion(serviceMetadata.getAppId(), serviceMetadata.getVersion());

		IServiceInputHandler inputHandler = isReqPassThru ? new MWPassThroughInputHandler() : getInputHandler();
		String url = (String) configMap.get(URL_CONFIG);
		// The input map is built before the pre-processors run, so they can read or change it;
		// getMessage below reads that same map.
		Map<String, Object> inputMap = inputHandler.getInputMap(request, configMap, service, url);
		Result result = new Result();
		if (!PreProcessUtils.execute(service, configMap, inputMap, request, response, result, appVersion)) {
			LOGGER.debug("Pre-processor stopped the call of service " + service.getId());
			return result;
		}
		// Message and headers are built only once pre-processing has let the call go ahead.
		String message = inputHandler.getMessage(request, inputMap, configMap, service);
		Map<String, String> headers = inputHandler.getHeaders(request, configMap, service);
		// The stub choice is made per call from the request and configMap; only the stub provider
		// is given inputMap and service directly.
		DataProvider dataProvider = StubUtils.isStubDataProviderEnabled(request, configMap)
				? new StubDataProvider(this, inputMap, service)
				: getDataProvider(service, configMap, request, inputMap);
		// Arrays.asList gives a fixed-size list view over the uploaded files array.
		List<File> files = Arrays.asList(request.getUploadedFiles());
		// Nothing is returned; the call's outcome is left in response, which the output handler
		// reads below.
		dataProvider.execute(url, request, response, message, headers, files, configMap);

		if (isResPassThru) {
			// Set after the backend call and before output processing, marking this request's
			// results as pass-through.
			request.setAttribute("passThruResults", Boolean.TRUE);
		}
		IServiceOutputHandler outputHandler = isResPassThru ? new MWPassThroughOutputHandler() : getOutputHandler();
		outputHandler.processOutput(service, request, response, result);
		// The post-processors may return a different Result than the one the output handler
		// filled, and that is what execute returns.
		return PostProcessUtils.execute(service, configMap, result, request, response, appVersion);
	}

	@Override
	public void notify(DataAdapterEvent event) {
		// Observers run on the caller's thread in registration order; an exception from one stops
		// the rest.
		for (DataAdapterEventObserver observer : observers) {
			observer.onEvent(event);
		}
	}

	@Override
	public void register(DataAdapterEventObserver observer) {
		// Removing first keeps at most one observer per class: registering a second instance of a
		// class replaces the earlier one and puts it last.
		unregister(observer);
		observers.add(observer);
	}

	@Override
	public void unregister(DataAdapterEventObserver observer) {
		// Matches by exact runtime class, not by identity or equals, so a different instance of
		// the same class is removed as well.
		observers.removeIf(registered -> registered.getClass() == observer.getClass());
	}
}
