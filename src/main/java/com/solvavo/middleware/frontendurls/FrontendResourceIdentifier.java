/*
 * Answers which operation a front-end URL and verb map to for a given service and version, handing
 * every lookup and change to a single ServiceIdentifier tree. Mappings are added and removed one
 * service version at a time through package-private methods, so only code in this package can
 * change them. The resource tracer is rebuilt from whatever services and URL-verb keys the tree
 * holds when it is called. clone gives an independent copy of the mapping tree that still shares
 * the same AppCache, so changes made on the copy leave the original untouched.
 */
package com.solvavo.middleware.frontendurls;

import com.wellato.mobilefabric.rest.ResourceTracer;
import com.wellato.mobilefabric.rest.ResourceTracerImpl;
import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.utilities.FrontEndUrlUtils;

import java.util.Set;

import org.apache.log4j.Logger;

public class FrontendResourceIdentifier {
    private final static Logger LOGGER = Logger.getLogger(FrontendResourceIdentifier.class);

    /**
     * Initialized inline so the public constructor starts with an empty tree; the private
     * constructor replaces it afterwards.
     */
    private ServiceIdentifier serviceIdentifier = new ServiceIdentifier();
    private ResourceIdentifierBuilder resourceIdentifierBuilder;
    private AppCache appCache;
    
    
    public FrontendResourceIdentifier(AppCache appCache) {
    	// The builder receives this instance, so every FrontendResourceIdentifier, including each
    	// clone, gets its own builder bound to itself.
    	this.resourceIdentifierBuilder = new ResourceIdentifierBuilder(this);
    	this.appCache = appCache;
	}
    
    private FrontendResourceIdentifier(AppCache appCache, ServiceIdentifier serviceIdentifier){
    	// Chaining to the public constructor gives the copy a fresh builder before its tree is
    	// swapped in.
    	this(appCache);
    	this.serviceIdentifier = serviceIdentifier;
    }

    void addMapping(AppVersion appVersion, String operationId, String verb, String frontEndUrl) {
    	LOGGER.debug(String.format("Adding mapping with service id %s, version %s, frontend url %s, verb %s, operationid %s",
    			appVersion.getAppId(), appVersion.getVersion(), frontEndUrl, verb, operationId));
        serviceIdentifier.addService(appVersion, frontEndUrl, verb, operationId);
    }
    
    void removeMapping(AppVersion appVersion) {
    	LOGGER.debug(String.format("Removing mapping for service id %s with version %s",
    			appVersion.getAppId(), appVersion.getVersion()));
        serviceIdentifier.remove(appVersion);
    }

    public String getOperation(String serviceId, String configUrl, String verb, String version) {
        return serviceIdentifier.getOperation(serviceId, configUrl, verb, version);
    }

    public String getHighestAvailableVersion(String serviceId, String configUrl, String verb){
        return serviceIdentifier.getHighestAvailableVersion(serviceId, configUrl, verb);
    }
    
    public ResourceTracer buildResourceTracer() {
    	LOGGER.debug("Building resource tracer");
    	ResourceTracerImpl resourceTracer = new ResourceTracerImpl();
    	Set<String> configuredServices = serviceIdentifier.getConfiguredServices();
    	for(String service : configuredServices) {
    		Set<String> configuredUrlverbs = serviceIdentifier.getConfiguredUrlVerbs(service);
			for(String configuredUrlverb : configuredUrlverbs) {
				// Each stored key was made by FrontEndUrlUtils.generateHash from a URL and a verb;
				// it is split back into its two parts here and registered under the service it
				// belongs to.
				String[] configuredUrlverbArr = FrontEndUrlUtils.decodeHashAndSplit(configuredUrlverb);
				resourceTracer.addConfigureUrl(configuredUrlverbArr[0], configuredUrlverbArr[1], service);
			}
    	}
    	return resourceTracer;
    }
    
    public ResourceIdentifierBuilder getResourceIdentifierBuilder() {
    	return resourceIdentifierBuilder;
    }

	@Override
	protected FrontendResourceIdentifier clone() {
		LOGGER.debug("Cloning frontend resource identifier");
		// Only the mapping tree is deep-copied; the AppCache instance is shared by the original
		// and the copy.
		return new FrontendResourceIdentifier(appCache, serviceIdentifier.clone());
	}

	protected AppCache getAppCache() {
		return appCache;
	}
    
}
