/*
 * Holds, for one URL and verb, the operation id registered under each version, kept sorted by
 * version so that the highest version is simply the last entry.
 */
package com.solvavo.middleware.frontendurls;

import com.solvavo.middleware.registry.ServiceVersionCache;

import java.util.TreeMap;

import org.apache.log4j.Logger;

public class OperationIdentifier {
    private static final Logger LOGGER = Logger.getLogger(OperationIdentifier.class);
    /**
     * Versions sort in ServiceVersionCache.VERSION_ORDER, so "10" counts as higher than "9".
     */
    private TreeMap<String, String> operationByVersion = new TreeMap<>(ServiceVersionCache.VERSION_ORDER);
    
	public OperationIdentifier() {
	}
	
	private OperationIdentifier(TreeMap<String, String> operationByVersion) {
		this.operationByVersion = operationByVersion;
	}

	/**
	 * A null version selects the operation of the highest version. Any other version must match a
	 * key exactly; otherwise null is returned and the caller decides what to do.
	 */
	public String getOperationWithVersion(String version) {
		if(version == null){
			LOGGER.debug("Getting operation with highest version");
			return operationByVersion.lastEntry().getValue();
		}
		LOGGER.debug("Getting operation with version " + version);
		return operationByVersion.get(version);
	}
	
	public String getHighestVersion(){
		return operationByVersion.lastEntry().getKey();
	}
	
    public void addOperationWithVersion(String version, String operation) {
    	LOGGER.debug(String.format("Adding operation mapping with version %s, operation %s",
    			version, operation));
    	// Registering the same version again replaces its earlier operation.
    	operationByVersion.put(version, operation);
	}
    
    public void removeOperationWithVersion(String version) {
    	LOGGER.debug(String.format("Rmoving operation mapping with version %s", version));
    	operationByVersion.remove(version);
    }

	public boolean isEmpty() {
		return operationByVersion.isEmpty();
	}

	@Override
	protected OperationIdentifier clone() {
		LOGGER.debug("Cloning operationIdentifier");
		// The TreeMap constructor that takes a sorted map keeps VERSION_ORDER, so the copy sorts
		// the same way while changes to either instance stay separate.
		return new OperationIdentifier(new TreeMap<String, String>(operationByVersion));
	}
    
    
}
