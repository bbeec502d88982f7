package com.solvavo.middleware.dataprovider.stub;

import com.wellato.adapter.event.DataAdapterEvent;
import com.wellato.adapter.event.DataAdapterEventNotifier;
import com.wellato.adapter.event.DataAdapterEventType;
import com.solvavo.middleware.common.DataProvider;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.exceptions.ConnectorException;
import com.solvavo.middleware.registry.vo.Service;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This Data Provider stub's real data provider and return the data form stub template.
 */
public class StubDataProvider implements DataProvider {
    /** The Constant LOGGER. */
    private static final Logger LOGGER = Logger.getLogger(StubDataProvider.class);

    /** The event notifier. */
    private final DataAdapterEventNotifier eventNotifier;

    /** The input map. */
    private final Map<String, Object> inputMap;

    /** The service. */
    private final Service service;


    static {
        // register the data types on the first use
        RegisterCustomDataTypeStub.registerCustomDataTypeStub();
    }

    /**
     * Instantiates a new stub data provider.
     *
     * @param eventNotifier the event notifier
     * @param inputMap the stub input parameters map
     * @param service the stub service details
     */
    public StubDataProvider(DataAdapterEventNotifier eventNotifier, Map<String, Object> inputMap, Service service) {
        // Input parameters and service are fixed per instance and used by every execute call.
        this.eventNotifier = eventNotifier;
        this.inputMap = inputMap;
        this.service = service;
    }

    /* (non-Javadoc)
     * @see com.solvavo.middleware.common.DataProvider#execute(java.lang.String, com.solvavo.middleware.controller.DataControllerRequest, com.solvavo.middleware.controller.DataControllerResponse, java.lang.String, java.util.Map, java.util.List, java.util.HashMap)
     */
    @Override
    public void execute(String url, DataControllerRequest requestInstance, DataControllerResponse responseInstance,
            String template, Map<String, String> headerMap, List<File> fileAttachments, HashMap configMap)
            throws ConnectorException {

        // This is put there by StubUtils.populateStubInputTemplate. It may be null when no stub
        // asset exists; generateStubData then throws.
        String stubInputTemplate = (String) configMap.get(StubConfigProperties.STUB_INPUT_TEMPLATE);
        DataAdapterEvent requestEvent = new DataAdapterEvent(DataAdapterEventType.IntegrationServiceInput);
        requestEvent.addEventDetails("Request", new StubEventDetail("Payload", stubInputTemplate));
        // The input event is sent before generation, so observers see the template even when
        // generation fails.
        eventNotifier.notify(requestEvent);
        try {
            LOGGER.warn("INFO - Generating stub reponse for service: " + service.getId());

            // The context is filled before generation and emptied in the finally block, whether
            // generation succeeds or throws.
            StubRequestContextHolder.setHeaders(headerMap);
            StubRequestContextHolder.setInputParams(inputMap);

            String stubDataFromTemplate = StubGenerator.generateStubData(stubInputTemplate);

            responseInstance.setResponse(stubDataFromTemplate);
            // Stub responses always report 200, and the response header marks them as stubbed so
            // clients can tell them from real data.
            responseInstance.setStatusCode(200);
            responseInstance.getDeviceHeaders().put(StubConfigProperties.X_KONY_STUB_RESPONSE_HEADER_NAME,
                    String.valueOf(true));

            // The output event is sent only after a successful generation.
            DataAdapterEvent responseEvent = new DataAdapterEvent(DataAdapterEventType.IntegrationServiceOutput);
            responseEvent.addEventDetails("Response", new StubEventDetail("ResponseBody", stubDataFromTemplate));
            eventNotifier.notify(responseEvent);
        } finally {
            // This runs on every path, so no headers or inputs are left behind for a later call.
            StubRequestContextHolder.removeAll();
        }

    }
}
