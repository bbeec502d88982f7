/*
 * Contract for reading Device records through a caller-supplied JDBC connection. It fetches one
 * device by a string identifier with its DeviceIdentifierEnum type or by int id, several devices
 * by arrays of either, and lists of popular or all devices. Every method reports failure as
 * KonyDeviceCentralException.
 */
package com.solvavo.devicecentral.api;

import com.solvavo.commons.constants.DeviceIdentifierEnum;
import com.solvavo.commons.exception.KonyDeviceCentralException;
import com.solvavo.commons.vo.Device;

import java.sql.Connection;
import java.util.ArrayList;

public interface DeviceCentralAccessConsumerAPI {

	/*
	 * Public Methods to retrieve/handle Device Information
	 */
	Device getDevice(Connection con, String uniqueIdentifier, DeviceIdentifierEnum uniqueIdentifierType)
			throws KonyDeviceCentralException;
	
	Device getDevice(Connection con, int uniqueIdentifier) throws KonyDeviceCentralException;
	
	ArrayList<Device> getDevices(Connection con, String[] uniqueIdentifier)
			throws KonyDeviceCentralException;
	
	ArrayList<Device> getDevices(Connection con, int[] uniqueIdentifier)
			throws KonyDeviceCentralException;
	
  ArrayList<Device> getPopularDevices(Connection con) throws KonyDeviceCentralException;
  
  ArrayList<Device> getAllDevices(Connection con) throws KonyDeviceCentralException;
}
