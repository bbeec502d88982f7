package com.solvavo.middleware.common;

/**
 * Adds no behaviour of its own; all logged fields come from AbstractNDCBuilder.buildNDC.
 */
public class HttpNDCBuilder extends AbstractNDCBuilder {
    
    public HttpNDCBuilder() {
        /*
         * Default builder for the product will take care of appending session
         * and request specific parameters to the log. sub modules of product
         * who implement their own code extraction approach can implement the
         * NDCBuilder directly
         */
    }
}
