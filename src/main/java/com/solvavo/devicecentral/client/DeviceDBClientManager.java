/*
 * Fills the shared device cache from the device central database in one of two ways. It either
 * loads a list of popular devices, or looks up devices for every user agent already keyed in the
 * cache's user-agent map. Both paths open a connection, fetch a device list, hand any non-empty
 * list to updateCache, and close the connection in finally whether or not the fetch failed.
 * updateCache stores each device by id and records its user agent against that id.
 */
package com.solvavo.devicecentral.client;

import com.solvavo.commons.exception.KonyDeviceCentralException;
import com.solvavo.commons.vo.Device;
import com.solvavo.devicecentral.api.DeviceCentralAccess;
import com.solvavo.devicecentral.api.apiimpl.DCAConsumerAPIImpl;
import com.solvavo.devicecentral.cache.DBCacheManager;
import com.solvavo.middleware.common.Closer;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.apache.log4j.Logger;

public class DeviceDBClientManager {
	
	private static final Logger LOGGER = Logger.getLogger(DeviceDBClientManager.class);

	public void loadInitalSetIntoCache(){
		
		DBCacheManager dbCache = DBCacheManager.getInstance();
		DCAConsumerAPIImpl apiImpl = new DCAConsumerAPIImpl();
		ArrayList<Device> devices = null;
		Connection konyCentralConnection = DeviceCentralAccess.getConnection();
		try {
			devices = apiImpl.getPopularDevices(konyCentralConnection);
			if (devices != null && !devices.isEmpty()) {
				updateCache(dbCache, devices);
			} 
		} catch (KonyDeviceCentralException kdce) {
			LOGGER.error(kdce.getMessage(), kdce);
			// A failed fetch is only logged, and the cache keeps whatever it held before.
			return;
		}finally {
			Closer.closeQuietly(konyCentralConnection);
		}
	}
	
	public void loadDevicesIntoCache(){
		DBCacheManager dbCache = DBCacheManager.getInstance();
		HashMap<String, String> map = dbCache.getDeviceUAMap();
		// With no user-agent map there is nothing to look up, so no connection is opened.
		if (map!=null){
			DCAConsumerAPIImpl apiImpl = new DCAConsumerAPIImpl();
			ArrayList<Device> devices = null;
			Connection konyCentralConnection = DeviceCentralAccess.getConnection();
			Set<?> userAgentSet = map.keySet();
			// Every key in the map becomes part of the lookup set; an empty map gives an empty
			// array.
			String[] userAgentList = userAgentSet.toArray(new String[0]);
			try {
				devices = apiImpl.getDevices(konyCentralConnection,userAgentList);
				if (devices != null && !devices.isEmpty()) {
					updateCache(dbCache, devices);
				}
			} catch (KonyDeviceCentralException kdce) {
				LOGGER.error(kdce.getMessage(), kdce);
				return;
			}finally {
				Closer.closeQuietly(konyCentralConnection);
			}
		}
	}
	
	
	/**
	 * Walks the devices in list order, so a later device with the same id is stored after an
	 * earlier one.
	 */
	private void updateCache(final DBCacheManager dbCache, final ArrayList<Device> devices) {
		boolean updated = false;
		Device updatedDevice = null;
		for (int i = 0; i < devices.size(); i++) {
			updatedDevice = devices.get(i);
			updated = dbCache.putDevice(updatedDevice.getDeviceid(), updatedDevice);
			// The user-agent map is updated only when putDevice reports true.
			if (updated) {
				dbCache.updateDeviceUAMap(updatedDevice.getUseragent(), updatedDevice.getDeviceid());
			}
		}
	}
}
