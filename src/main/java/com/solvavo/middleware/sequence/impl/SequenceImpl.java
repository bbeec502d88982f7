package com.solvavo.middleware.sequence.impl;

import com.solvavo.middleware.config.Context;
import com.solvavo.middleware.config.DataControllerConfigDocument.DataControllerConfig.SequenceConfiguration;
import com.solvavo.middleware.config.DataControllerConfigDocument.DataControllerConfig.SequenceConfiguration.ProcessorRef;
import com.solvavo.middleware.controller.AsyncHandler;
import com.solvavo.middleware.controller.DataController;
import com.solvavo.middleware.controller.DataControllerRequest;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.controller.impl.DataControllerResponseImpl;
import com.solvavo.middleware.exceptions.ControllerInitializationException;
import com.solvavo.middleware.exceptions.ProcessorException;
import com.solvavo.middleware.exceptions.SequenceException;
import com.solvavo.middleware.exceptions.SequenceInitializationException;
import com.solvavo.middleware.processor.AsyncProcessor;
import com.solvavo.middleware.processor.Processor;
import com.solvavo.middleware.sequence.AsyncSequence;
import com.solvavo.middleware.sequence.Sequence;

import org.apache.log4j.Logger;

/**
 * Runs the processors named by the ProcessorRef entries of its sequence configuration, in order,
 * on one request and one response. The processors are looked up in the controller by name on each
 * run. One instance serves every request of its sequence, so it keeps no request state.
 */
public class SequenceImpl implements Sequence, AsyncSequence {

    private static final Logger LOGGER = Logger.getLogger(SequenceImpl.class);

    private static final SequenceImplAsyncHandler SEQUENCE_ASYNC_HANDLER = new SequenceImplAsyncHandler();
    private static final ProcessorAsyncHandler PROCESSOR_ASYNC_HANDLER = new ProcessorAsyncHandler();

    private String sequenceName;
    private ProcessorRef[] processorRefs;
    private DataController dataController;

    @Override
    public void initConfig(SequenceConfiguration sequenceConfig, DataController dataController)
            throws SequenceInitializationException {
        this.sequenceName = sequenceConfig.getName();
        this.processorRefs = sequenceConfig.getProcessorRefArray();
        this.dataController = dataController;
    }

    /**
     * Stops at the first processor that fails: its ProcessorException becomes a SequenceException
     * with the same HTTP status, code and message; a processor that cannot be created gives a
     * SequenceInitializationException with the controller's code and message.
     */
    @Override
    public DataControllerResponse execute(DataControllerRequest dcRequest)
            throws SequenceInitializationException, SequenceException {
        final DataControllerResponse response = new DataControllerResponseImpl();
        for (ProcessorRef processorRef : processorRefs) {
            final String processorName = processorRef.getName();
            final Processor processor = getProcessor(processorName);
            LOGGER.debug("Sequence " + sequenceName + " executing processor " + processorName);
            try {
                processor.execute(dcRequest, response);
            } catch (ProcessorException pe) {
                throw new SequenceException(sequenceName, processorName, pe.getHttpStatusCode(), pe.getErrorCode(),
                        pe.getMessage(), pe);
            }
        }
        return response;
    }

    @Override
    public void execute(DataControllerRequest dcRequest, Context context) {
        executeAsync(sequenceName, processorRefs, dcRequest, new DataControllerResponseImpl(), 0, context);
    }

    /**
     * Runs the processor at index; its handler (ProcessorAsyncHandler, then SequenceImplAsyncHandler)
     * comes back here with index + 1. After the last processor the handler of parentContext gets
     * onSuccess; any failure goes to its onError. A processor that is not an AsyncProcessor is run
     * synchronously and its outcome is reported to the same handlers.
     */
    public void executeAsync(String seqName, ProcessorRef[] processorRefArray, DataControllerRequest request,
            DataControllerResponse response, int index, Context parentContext) {
        final AsyncHandler parentHandler = (AsyncHandler) parentContext.get("handler");
        if (index >= processorRefArray.length) {
            parentHandler.onSuccess(request, response, parentContext);
            return;
        }
        final String processorName = processorRefArray[index].getName();
        final Processor processor;
        try {
            processor = getProcessor(processorName);
        } catch (SequenceInitializationException sie) {
            parentHandler.onError(request, response, sie, parentContext);
            return;
        }

        final Context sequenceContext = new Context();
        sequenceContext.put("parentContext", parentContext);
        sequenceContext.put("sequenceImpl", this);
        sequenceContext.put("seqName", seqName);
        sequenceContext.put("processorRefArray", processorRefArray);
        sequenceContext.put("index", index);
        sequenceContext.put("handler", SEQUENCE_ASYNC_HANDLER);

        final Context processorContext = new Context();
        processorContext.put("parentContext", sequenceContext);
        processorContext.put("seqName", seqName);
        processorContext.put("processorName", processorName);
        processorContext.put("handler", PROCESSOR_ASYNC_HANDLER);

        LOGGER.debug("Sequence " + seqName + " executing processor " + processorName + " asynchronously");
        if (processor instanceof AsyncProcessor) {
            ((AsyncProcessor) processor).execute(request, response, processorContext);
            return;
        }
        try {
            processor.execute(request, response);
        } catch (ProcessorException pe) {
            PROCESSOR_ASYNC_HANDLER.onError(request, response, pe, processorContext);
            return;
        }
        PROCESSOR_ASYNC_HANDLER.onSuccess(request, response, processorContext);
    }

    private Processor getProcessor(String processorName) throws SequenceInitializationException {
        try {
            return dataController.getProcessor(processorName);
        } catch (ControllerInitializationException cie) {
            throw new SequenceInitializationException(cie.getErrorCode(), cie.getMessage());
        }
    }
}
