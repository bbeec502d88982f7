/*
 * Immutable holder for a service's request processor name, response processor name and jar module.
 * All three are fixed by the constructor and only read afterwards.
 */
package com.solvavo.middleware.api.processor.impl;

/**
 * Holds various properties specified in Service.iden for Request and
 * Response processors
 *
 */
public class ProcessorInfo {

    private final String requestProcessorName;
    private final String responseProcessorName;
    private final String jarModule;

    public ProcessorInfo(String requestProcessorName, String responseProcessorName, String jarModule) {
        this.requestProcessorName = requestProcessorName;
        this.responseProcessorName = responseProcessorName;
        this.jarModule = jarModule;
    }

    public String getRequestProcessorName() {
        return requestProcessorName;
    }

    public String getResponseProcessorName() {
        return responseProcessorName;
    }

    public String getJarModule() {
        return jarModule;
    }

    @Override
    public String toString() {
        // Only the two processor names are printed, for example "[RequestProcessor=A,
        // ResponseProcessor=B]". The jar module does not appear in this text.
        return String.format("[RequestProcessor=%s, ResponseProcessor=%s]", requestProcessorName, responseProcessorName);
    }
}
