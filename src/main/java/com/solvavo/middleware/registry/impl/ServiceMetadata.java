package com.solvavo.middleware.registry.impl;

import com.solvavo.middleware.registry.vo.Service;

/**
 * One service of a published app version, with the app it belongs to.
 */
public class ServiceMetadata {

	private final Service service;
	private final ApplicationMetadata appMetadata;
	private String objectId;

	public ServiceMetadata(Service service, ApplicationMetadata appMetadata) {
		this.service = service;
		this.appMetadata = appMetadata;
	}

	public Service getService() {
		return service;
	}

	public ApplicationMetadata getAppMetadata() {
		return appMetadata;
	}

	public String getAppId() {
		return appMetadata.getApplicationVersion().getAppId();
	}

	public String getVersion() {
		return appMetadata.getApplicationVersion().getVersion();
	}

	/**
	 * The object a request runs this service for, when it names one.
	 */
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
}
