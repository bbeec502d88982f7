/*
 * Serializable value pairing an application id with a version string, with equality and hash code
 * both built from those two fields through EqualsHelper.
 */
package com.solvavo.commons.vo;

import com.wellato.mobilefabric.util.EqualsHelper;

import java.io.Serializable;

public class AppVersion implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appId;
	private String version;

	public AppVersion(String appId, String version) {
		this.appId = appId;
		this.version = version;
	}

	public String getAppId() {
		return appId;
	}

	public String getVersion() {
		return version;
	}	

	/**
	 * The hash depends on these mutable fields, so changing either one after the object is put in
	 * a hash-based collection leaves it unfindable there.
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	@Override
	public String toString() {
		return "AppVersion [appId=" + appId + ", version=" + version + "]";
	}

	@Override
	public int hashCode()
	{
		return EqualsHelper.buildHashCode(appId, version);
	}

	@Override
	public boolean equals(Object obj)
	{
		// A non-null pre-check result is returned as is; otherwise obj is cast to AppVersion and
		// its two fields are compared.
		Boolean preCheck = EqualsHelper.preCheckEquals(this, obj);
		if(preCheck!=null)
			return preCheck;
		AppVersion other = (AppVersion) obj;
		return EqualsHelper.checkEquals(true, appId, other.appId, version, other.version);
	}
}
