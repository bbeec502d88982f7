package com.solvavo.middleware.registry;

import com.solvavo.commons.vo.AppVersion;

import java.sql.Blob;
import java.sql.Timestamp;

/**
 * bean is used to handle the contents of all the columns present for a given application in the tracker table
 *
 */
public class ApplicationInfo {

	/**
	 * A JDBC Blob may be readable only while its source connection or transaction is open, so read
	 * it before that ends.
	 */
	private Blob appContent;

	/**
	 * This numeric id is separate from the string applicationId, and getAppVersion does not use
	 * it.
	 */
	private int appID;

	private String applicationId;

	private String apiVersion;

	/**
	 * DBUtils decompresses content only when the content type passed to it equals "gzipdata".
	 */
	private String contentType;

	private Timestamp lastReloadedTime;

	private String jarModuleName;

	/**
	 * Returns the Application contents as a Blob
	 * @return Blob
	 */
	public Blob getAppContent() {
		return appContent;
	}

	/**
	 * Set the value for Application content
	 * @param appContent
	 */
	public void setAppContent(final Blob appContent) {
		this.appContent = appContent;
	}

	/**
	 * Returns the ContentType
	 * @return String
	 */
	public String getContentType() {
		return contentType;
	}

	/**
	 * Set the value for ContentType
	 * @param contentType
	 */
	public void setContentType(final String contentType) {
		this.contentType = contentType;
	}

	/**
	 * Returns the Application ID
	 * @return int
	 */
	public int getAppID() {
		return appID;
	}

	/**
	 * Set the value for Application ID
	 * @param appID
	 */
	public void setAppID(final int appID) {
		this.appID = appID;
	}

	/**
	 * Returns the Last Reloaded Time
	 * @return Timestamp
	 */
	public Timestamp getLastReloadedTime() {
		return lastReloadedTime;
	}

	/**
	 * Set the value for Last Reloaded Time
	 * @param lastReloadedTime
	 */
	public void setLastReloadedTime(final Timestamp lastReloadedTime) {
		this.lastReloadedTime = lastReloadedTime;
	}

	/**
	 * Returns the Jar Module Name
	 * @return String
	 */
	public String getJarModuleName() {
		return jarModuleName;
	}

	/**
	 * Set the value for Jar Module Name
	 * @param jarModuleName
	 */
	public void setJarModuleName(final String jarModuleName) {
		this.jarModuleName = jarModuleName;
	}

	/**
	 * Returns the Api Version
	 * @return String
	 */
	public String getApiVersion() {
		return apiVersion;
	}

	/**
	 * Set the value for Api Version
	 * @param apiVersion
	 */
	public void setApiVersion(final String apiVersion) {
		this.apiVersion = apiVersion;
	}

	/**
	 * Returns the AppVersion object of the current application
	 * @return AppVersion
	 */
	public AppVersion getAppVersion() {
		// Builds a new AppVersion on every call from applicationId and apiVersion. Either value
		// may be null if its setter was never called.
		return new AppVersion(applicationId, apiVersion);
	}

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(final String applicationId) {
		this.applicationId = applicationId;
	}

}
