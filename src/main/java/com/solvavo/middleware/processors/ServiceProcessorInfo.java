package com.solvavo.middleware.processors;

import com.solvavo.middleware.api.processor.impl.ProcessorInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Class is responsible to store the processor info on the basis of service object id and operation verb and serving it
 * accordingly.
 *
 */
public class ServiceProcessorInfo {

    /**
     * Not synchronized. Adding a key that already exists replaces the earlier entry, and a lookup
     * for an unknown key returns null.
     */
    private final Map<String, ProcessorInfo> processorByObjectIdVerb = new HashMap<String, ProcessorInfo>();

    public void addProcessorInfo(final String key, final ProcessorInfo value) {
        this.processorByObjectIdVerb.put(key, value);
    }

    public ProcessorInfo getProcessorInfo(final String key) {
        return this.processorByObjectIdVerb.get(key);
    }

}
