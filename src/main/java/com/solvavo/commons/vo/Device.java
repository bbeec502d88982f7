/*
 * Serializable, mutable holder for one device record: a numeric id, a user agent, an rcidentifier
 * string, two source codes, a version number, creation and update timestamps, and a map of string
 * capabilities. It has only getters and setters, with no validation.
 */
package com.solvavo.commons.vo;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Map;

public class Device implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Primitive int fields read as 0 until set, so an unset id cannot be told apart from id 0.
	 */
	private int deviceid;
	private String useragent;
	private String rcidentifier;
	private int primarysrc;
	private int secondarysrc;
	private int version;
	private Timestamp createts;
	private Timestamp updatets;
	
	private Map<String, String> capabilityMap;

	public int getDeviceid() {
		return deviceid;
	}
	public void setDeviceid(int deviceid) {
		this.deviceid = deviceid;
	}
	public String getUseragent() {
		return useragent;
	}
	public void setUseragent(String useragent) {
		this.useragent = useragent;
	}
	public String getRcidentifier() {
		return rcidentifier;
	}
	public void setRcidentifier(String rcidentifier) {
		this.rcidentifier = rcidentifier;
	}
	public int getPrimarysrc() {
		return primarysrc;
	}
	public void setPrimarysrc(int primarysrc) {
		this.primarysrc = primarysrc;
	}
	public int getSecondarysrc() {
		return secondarysrc;
	}
	public void setSecondarysrc(int secondarysrc) {
		this.secondarysrc = secondarysrc;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public Timestamp getCreatets() {
		return createts;
	}
	public void setCreatets(Timestamp createts) {
		this.createts = createts;
	}
	public Timestamp getUpdatets() {
		return updatets;
	}
	public void setUpdatets(Timestamp updatets) {
		this.updatets = updatets;
	}
	public Map<String, String> getCapabilityMap() {
		return capabilityMap;
	}
	/**
	 * The map is stored by reference, not copied, so later changes made by the caller or through
	 * the getter alter this device.
	 */
	public void setCapabilityMap(Map<String, String> capabilityMap) {
		this.capabilityMap = capabilityMap;
	}
	

}
