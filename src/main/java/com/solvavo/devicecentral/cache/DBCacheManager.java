package com.solvavo.devicecentral.cache;

import com.solvavo.commons.vo.Device;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

/**
 * The in-memory cache of the device lookups: devices by id, and the device id (as text) of each
 * user agent and rich-client identifier found. The two id maps are replaced on each change, so a
 * map handed out is a snapshot that later changes do not touch. Keys are trimmed.
 */
public final class DBCacheManager {

	private static final DBCacheManager INSTANCE = new DBCacheManager();

	private final Map<Integer, Device> devices = new ConcurrentHashMap<Integer, Device>();

	private volatile HashMap<String, String> deviceUAMap = new HashMap<String, String>();

	private volatile HashMap<String, String> deviceIdentifierMap = new HashMap<String, String>();

	public static DBCacheManager getInstance() {
		return INSTANCE;
	}

	public HashMap<String, String> getDeviceIdentifierMap() {
		return deviceIdentifierMap;
	}

	public HashMap<String, String> getDeviceUAMap() {
		return deviceUAMap;
	}

	/**
	 * The cached device with the given id, or null.
	 */
	public Device getDevice(int deviceid) {
		return devices.get(deviceid);
	}

	/**
	 * Caches the device unless the cached one has the same version and update time.
	 *
	 * @return whether the device was stored
	 */
	public boolean putDevice(int deviceid, Device device) {
		Device cached = devices.get(deviceid);
		if (cached != null && cached.getVersion() == device.getVersion()
				&& Objects.equals(cached.getUpdatets(), device.getUpdatets())) {
			return false;
		}
		devices.put(deviceid, device);
		return true;
	}

	/**
	 * Maps the user agent to the device id; a null user agent is ignored.
	 */
	public synchronized void updateDeviceUAMap(String userAgent, int deviceid) {
		deviceUAMap = withEntry(deviceUAMap, userAgent, deviceid);
	}

	/**
	 * Maps the rich-client identifier to the device id; a null identifier is ignored.
	 */
	public synchronized void updateDeviceIdentifierMap(String identifier, int deviceid) {
		deviceIdentifierMap = withEntry(deviceIdentifierMap, identifier, deviceid);
	}

	/**
	 * Forgets the device and every user agent and identifier mapped to its id, so the next lookup
	 * reads it from the device database again.
	 */
	public synchronized void removeDeviceFromCache(Device device) {
		String deviceid = String.valueOf(device.getDeviceid());
		devices.remove(device.getDeviceid());
		HashMap<String, String> userAgents = new HashMap<String, String>(deviceUAMap);
		userAgents.values().removeIf(deviceid::equals);
		deviceUAMap = userAgents;
		HashMap<String, String> identifiers = new HashMap<String, String>(deviceIdentifierMap);
		identifiers.values().removeIf(deviceid::equals);
		deviceIdentifierMap = identifiers;
	}

	private static HashMap<String, String> withEntry(HashMap<String, String> map, String key, int deviceid) {
		if (key == null) {
			return map;
		}
		HashMap<String, String> copy = new HashMap<String, String>(map);
		copy.put(StringUtils.trim(key), String.valueOf(deviceid));
		return copy;
	}

	private DBCacheManager() {
	}
}
