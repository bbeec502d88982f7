/*
 * Adds a mutable timestamp to an app identifier and version pair. Equality and hashing cover all
 * three values, so two instances with the same app and version but different timestamps are not
 * equal.
 */
package com.solvavo.commons.vo;

import com.wellato.mobilefabric.util.EqualsHelper;

import java.sql.Timestamp;

public class AppVersionTime extends AppVersion {
	private static final long serialVersionUID = 1L;
	private Timestamp timestamp;

	/**
	 * Leaves the timestamp null until setTimestamp is called.
	 */
	public AppVersionTime(String appId, String version) {
		super(appId, version);
	}

	public AppVersionTime(String appId, String version, Timestamp timestamp) {
		super(appId, version);
		this.timestamp = timestamp;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Hashes the same three fields that equals compares; changing the timestamp after the object
	 * is placed in a hash-based collection changes its hash.
	 */
	@Override
	public int hashCode() {
		return EqualsHelper.buildHashCode(this.getAppId(), this.getVersion(), this.timestamp);
	}

	@Override
	public boolean equals(final Object obj) {
		// Returns early whenever the precheck yields a decision; the cast below is reached only
		// when it yields null.
		final Boolean preCheck = EqualsHelper.preCheckEquals(this, obj);
		if (preCheck != null) {
			return preCheck;
		}
		final AppVersionTime other = (AppVersionTime) obj;
		return EqualsHelper.checkEquals(true, this.getAppId(), other.getAppId(), this.getVersion(), other.getVersion(), this.timestamp,
				other.timestamp);
	}
}
