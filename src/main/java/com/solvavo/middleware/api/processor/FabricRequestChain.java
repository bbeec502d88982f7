package com.solvavo.middleware.api.processor;

/**
 * Defines a contract for a container object within the PerpetrationChain of the
 * MW. This container carries the flags indicating that the processorchain/chain
 * setup completed for the current Request Scope and the final method executed
 * for the Scope.
 * 
 */
public interface FabricRequestChain {
    /**
     * Runs the final step for the current request scope once chain setup is complete.
     */
    void execute();
}
