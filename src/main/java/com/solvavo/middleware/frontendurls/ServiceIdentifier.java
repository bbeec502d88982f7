/*
 * Top level of the mapping tree: maps each app id to a VersionIdentifier that holds that app's
 * URL-verb and version mappings. A lookup for an unknown app id throws a runtime exception instead
 * of returning null. Removal walks down the tree and prunes every level it leaves empty, so after
 * any add or remove made through this class, each app id present still has at least one mapping
 * beneath it.
 */
package com.solvavo.middleware.frontendurls;

import com.wellato.mobilefabric.exceptions.MobileFabricRuntimeException;
import com.solvavo.commons.vo.AppVersion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

public class ServiceIdentifier {
    private static final Logger LOGGER = Logger.getLogger(ServiceIdentifier.class);
    private Map<String, VersionIdentifier> versionIdentifierByService = new HashMap<>();

    public ServiceIdentifier() {
	}

	private ServiceIdentifier(Map<String, VersionIdentifier> versionIdentifierByService) {
		this.versionIdentifierByService = versionIdentifierByService;
	}

    /**
     * The app's VersionIdentifier is created on first use. Later calls for the same app id add to
     * it whatever their version, because the version is stored two levels down.
     */
    public void addService(AppVersion appVersion, String frontEndUrl, String verb, String operationId) {
    	LOGGER.debug(String.format("Adding Service mapping with service id %s, frontend url %s, verb %s, operationid %s",
    			appVersion, frontEndUrl, verb, operationId));
        if (versionIdentifierByService.get(appVersion.getAppId()) == null) {
            VersionIdentifier versionIdentifier = new VersionIdentifier();
            versionIdentifier.addOperation(frontEndUrl, verb, appVersion.getVersion(), operationId);
            versionIdentifierByService.put(appVersion.getAppId(), versionIdentifier);
        } else
        	versionIdentifierByService.get(appVersion.getAppId())
                    .addOperation(frontEndUrl, verb, appVersion.getVersion(), operationId);
    }

    /**
     * Resolution takes two steps: the app id is looked up here, then the URL, verb and version in
     * VersionIdentifier, where a blank version means the highest one.
     */
    public String getOperation(String serviceId, String frontEndUrl, String verb, String version) {
    	LOGGER.debug(String.format("Getting Service mapping with service id %s, version %s, " +
    			"frontend url %s, verb %s", serviceId, version, frontEndUrl, verb));
        VersionIdentifier versionIdentifier = versionIdentifierByService.get(serviceId);
        if (versionIdentifier == null) {
        	LOGGER.error(String.format("No Front end URL mapping is found for service %s", serviceId));
            throw new MobileFabricRuntimeException(String.format("No Front end URL mapping is found for service %s", serviceId));
        }
        return versionIdentifier.getOperation(frontEndUrl, verb, version);
    }

    public void remove(AppVersion appVersion) {
        VersionIdentifier versionIdentifier = versionIdentifierByService.get(appVersion.getAppId());
        if(versionIdentifier != null) {
        	// The keys are copied into a list because VersionIdentifier.remove can delete keys
        	// from the very map whose live key set is returned, which would break iteration over
        	// that set.
        	List<String> urlVerbs = new ArrayList<String>(versionIdentifier.getConfiguredUrlVerbs());
        	if(urlVerbs != null) {
        		LOGGER.debug(String.format("Removing Service mapping of %d urls with service id %s",
                			urlVerbs.size(), appVersion));
        	}
            urlVerbs.forEach(urlVerb -> {
            	LOGGER.debug(String.format("Removing service mapping of url %s from service %s",
            			urlVerb, appVersion));
            	// Only the given version is dropped under each URL-verb key, and other versions of
            	// the same app stay mapped. For example, removing version 2 of an app with
            	// versions 1 and 2 on one URL leaves version 1 in place.
            	versionIdentifier.remove(urlVerb, appVersion.getVersion());
            });
            // The app id is removed only once its last URL-verb key is gone.
            if(versionIdentifier.isEmpty())
                versionIdentifierByService.remove(appVersion.getAppId());
        }
    }

	public String getHighestAvailableVersion(String serviceId, String frontEndUrl, String verb) {
		 VersionIdentifier versionIdentifier = versionIdentifierByService.get(serviceId);
        if (versionIdentifier == null) {
        	LOGGER.error(String.format("No Front end URL mapping is found for service %s", serviceId));
            throw new MobileFabricRuntimeException(String.format("No Front end URL mapping is found for service %s", serviceId));
        }
        return versionIdentifier.getHighestAvailableVersion(frontEndUrl, verb);
	}
	
	/**
	 * Returns null rather than an empty set for an unknown app id; otherwise it returns a live
	 * view of the keys.
	 */
	public Set<String> getConfiguredUrlVerbs(String appId){
		VersionIdentifier versionIdentifier = versionIdentifierByService.get(appId);
		return versionIdentifier!=null ? versionIdentifier.getConfiguredUrlVerbs() : null;
	}
	
	/**
	 * This is the live key set, so adding or removing a service while iterating it disturbs the
	 * iteration.
	 */
	public Set<String> getConfiguredServices(){
		return versionIdentifierByService.keySet();
	}

	@Override
	protected ServiceIdentifier clone() {
		LOGGER.debug("Cloning serviceIdentifier");
		// Each VersionIdentifier is cloned as well, so the copy shares no mutable mapping with
		// this instance.
		Map<String, VersionIdentifier> versionIdentifierByServiceCopy =	this.versionIdentifierByService
				.entrySet().stream()
				.collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().clone()));
		LOGGER.debug("Cloning serviceIdentifier finished");
		return new ServiceIdentifier(versionIdentifierByServiceCopy);
	}
}
