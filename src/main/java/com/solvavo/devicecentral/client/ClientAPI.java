package com.solvavo.devicecentral.client;

import com.solvavo.commons.constants.DeviceIdentifierEnum;
import com.solvavo.commons.exception.KonyDeviceCentralException;
import com.solvavo.commons.vo.Device;
import com.solvavo.devicecentral.api.DeviceCentralAccess;
import com.solvavo.devicecentral.api.apiimpl.DCAConsumerAPIImpl;
import com.solvavo.devicecentral.cache.DBCacheManager;
import com.solvavo.middleware.common.Closer;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class ClientAPI {

	public static final DBCacheManager DB_CACHE_MANAGER = DBCacheManager.getInstance();
	public static final Logger LOGGER = Logger.getLogger(ClientAPI.class);
	
	/**
	 * This method gets the device ID corresponding to the rich client
	 * device identifier
	 * @param clientIdentifier
	 * @return
	 */
	public int  getDeviceIdByRichClientIdentifier(String clientIdentifier){
		// deviceId is initialized to 0
		int deviceId = 0;
		if (clientIdentifier != null) {
			HashMap<String, String> deviceIdentifierMap = DB_CACHE_MANAGER
					.getDeviceIdentifierMap();
			if (deviceIdentifierMap == null || deviceIdentifierMap.isEmpty()) {
				Device device = getDeviceFromDB(clientIdentifier,
						DeviceIdentifierEnum.RCDEVICEIDENTIFIER);
				deviceId = getDeviceIdOrZero(device);
			} else {
				String cachedDeviceId = deviceIdentifierMap.get(clientIdentifier.trim());
				if (cachedDeviceId != null) {
					Integer deviceKey = new Integer(cachedDeviceId);
					deviceId = deviceKey.intValue();
				} else {
					Device device = getDeviceFromDB(clientIdentifier,
							DeviceIdentifierEnum.RCDEVICEIDENTIFIER);
					deviceId = getDeviceIdOrZero(device);
				}
			}
		}
		return deviceId;
	}
	
	/**
     * This method returns the device ID corresponding to the user agent
     * When the method gets invoked it checks in the local cache first for the
     * device matching the user agent. If the above fails to bring back a deviceID
     * a DB query is performed.
     * @param userAgent
     * @return
     */
	public int getDeviceIdByUserAgent(String userAgent){
		
		int deviceId=0;
		
		if(userAgent!=null){
			HashMap<String, String> deviceUAMap = DB_CACHE_MANAGER.getDeviceUAMap();
			Device device;
			LOGGER.debug("Checking if device is already present in the cache.");
			if(deviceUAMap==null||deviceUAMap.isEmpty()){
				device = getDeviceFromDB(userAgent,
						DeviceIdentifierEnum.USERAGENT);
				if (device != null) {
					deviceId = device.getDeviceid();
				}
			}
			
			else{
				String cachedDeviceId = deviceUAMap.get(userAgent.trim());
				if(cachedDeviceId!=null){
					Integer deviceKey = new Integer(cachedDeviceId);
					deviceId = deviceKey.intValue();
					LOGGER.debug("Device found in the cache with device ID "+deviceId);
				 }
				 else{
				 	LOGGER.debug("Device not found in the cache. Retreiving the same for db");
					device = getDeviceFromDB(userAgent, DeviceIdentifierEnum.USERAGENT);
					if (device != null) {
						deviceId = device.getDeviceid();
					}
				}
			}
		}
		return deviceId;
	}
	

	private int getDeviceIdOrZero(Device device) {
		int deviceId;
		if(device!=null){
			deviceId=device.getDeviceid();
		}else{
			deviceId=0;
		}
		return deviceId;
	}

	/**
     * This method returns the deviceID for the passed in userAgent while 
     * applying selective/specific rule in the context of the userAgent
     * @param userAgent
     * @return
     */
	public int getDeviceIdByApplyingUARule(String userAgent, String deviceIdentifierRule){
		int deviceId=0;
		
		if(userAgent!=null){
			HashMap<String, String> deviceUAMap = 
					DB_CACHE_MANAGER.getDeviceUAMap();
			Device device;
			
			if(deviceUAMap==null||deviceUAMap.isEmpty()){
				device = getDeviceFromDBApplyingUARule(userAgent, deviceIdentifierRule);
				deviceId=getDeviceIdOrZero(device);
			}
		
			else {
				String cachedDeviceId = deviceUAMap.get(userAgent.trim());
				if (cachedDeviceId != null) {
					Integer deviceKey = new Integer(cachedDeviceId);
					deviceId = deviceKey.intValue();
				} else {
					device = getDeviceFromDBApplyingUARule(userAgent,
							deviceIdentifierRule);
					deviceId=getDeviceIdOrZero(device);
				}
			}
		}
		return deviceId;
	}
	
	 /**
     * This method returns the deviceID for the passed in userAgent while  applying all the rules
     * in the context of the userAgent
     * @param userAgent
     * @return
     */
	public int getDeviceIdByApplyingUARules(String userAgent){
		int deviceId=0;
		if(userAgent!=null){
			HashMap<String, String> deviceUAMap = 
					DB_CACHE_MANAGER.getDeviceUAMap();
			Device device;
			if(deviceUAMap==null||deviceUAMap.isEmpty()){
				device = getDeviceFromDBApplyingUARule(userAgent, null);
				deviceId = getDeviceIdOrZero(device);
			}
			else{
				String cachedDeviceId = deviceUAMap.get(userAgent.trim());
				if(cachedDeviceId!=null){
					Integer deviceKey = new Integer(cachedDeviceId);
					deviceId = deviceKey.intValue();
				}
				else{
					device = getDeviceFromDBApplyingUARule(userAgent, null);
					deviceId = getUpdatedDeviceId(deviceId, device);
				}
			}
		}
		return deviceId;
	}

	private int getUpdatedDeviceId(int deviceId, Device device) {
		if(device!=null){
			deviceId = device.getDeviceid();
		}
		return deviceId;
	}
	
	/**
     * This method returns the device corresponding to the passed in deviceID
     * @param deviceid
     * @return
     */
	public Device getDevice(int deviceid){
		return DB_CACHE_MANAGER.getDevice(deviceid);
	}
	
	/**
     * This method returns the capabilities of the device for the passed in deviceID. These capabilies
     * are returned as key, value pairs
     * @param deviceid
     * @return the capabilities, or null for a device the cache does not hold
     */
	public Map<String, String> getDeviceCapabilities(int deviceid){
		Device device = DB_CACHE_MANAGER.getDevice(deviceid);
		return device != null ? device.getCapabilityMap() : null;
	}
	
	/**
     * This method returns the capabilities of the device for the passed in deviceID. The list of capabilities 
     * whose values are returned are driven by the capabilityKeys Array.
     * @param deviceid
     * @return
     */
	public Map<String, String> getDeviceCapabilities(int deviceid, String[] capabilityKeys){
		
		Map<String, String> returnCapabilities = null;
		Map<String, String> capabilities = getDeviceCapabilities(deviceid);
		if(capabilities!=null){
			returnCapabilities = new HashMap<String, String>();
			for(int i=0;i<capabilityKeys.length;i++){
				returnCapabilities.put(capabilityKeys[i].trim(), capabilities.get(capabilityKeys[i].trim()));
			}
		}
		return returnCapabilities;
	}
	
	/**
     * This method returns all the devices defined in the Device DB in the form of List<Device>
     * @return
     */
	public ArrayList<Device> getAllDevices(){
		ArrayList<Device> deviceList = new ArrayList<Device>();
		DCAConsumerAPIImpl apiImpl = new DCAConsumerAPIImpl();
		Connection konyCentralConnection= DeviceCentralAccess.getConnection();
		try {
			if(konyCentralConnection == null) {
				LOGGER.error("Unable to establish connection to the device database");
			} else {
				deviceList = apiImpl.getAllDevices(konyCentralConnection);
			}
			
		} catch (KonyDeviceCentralException kdce) {
			LOGGER.error(kdce.getMessage(), kdce);
		} finally {
			Closer.closeQuietly(konyCentralConnection);
		}
		return deviceList;	
	}
	/**
	 * This method is responsible for calling the Device Central API
	 * getDeviceByApplyingUARule by passing in the user agent string 
	 * and the rule it needs to use, or getDeviceByApplyingUARules
	 * when no rule is given.
	 * @param userAgent
	 * @param deviceIdentiferRule
	 * @return
	 */
	private Device getDeviceFromDBApplyingUARule(String userAgent, String deviceIdentiferRule){
		int deviceId=0;
		Device device=null;
		DCAConsumerAPIImpl apiImpl = new DCAConsumerAPIImpl();
		Connection konyCentralConnection = DeviceCentralAccess.getConnection();
		if(konyCentralConnection == null) {
			LOGGER.error("Unable to establish connection to the device database");
			return device;
		}
		try {
			if(deviceIdentiferRule==null||deviceIdentiferRule.trim().length()==0){
				device = apiImpl.getDeviceByApplyingUARules(konyCentralConnection, userAgent);
			} else {
				device = apiImpl.getDeviceByApplyingUARule(konyCentralConnection, userAgent, deviceIdentiferRule);
			}
			deviceId=device.getDeviceid();
			if (deviceId != 0) {
				DB_CACHE_MANAGER.updateDeviceUAMap(userAgent, deviceId);
			}
			Device tempDevice = getDevice(deviceId);
			if (tempDevice == null && deviceId != 0) {
				DB_CACHE_MANAGER.putDevice(deviceId, device);
			}
		} catch (KonyDeviceCentralException kdce) {
			LOGGER.error(kdce.getMessage(), kdce);
		} finally {
			Closer.closeQuietly(konyCentralConnection);
		}
		return device;
	}
	
	/**
	 * This method is responsible to calling the Device central API
	 * getDevice to get the corresponding DeviceID for the user agent 
	 * provided based on the DeviceIdentifierOption passed in. If the
	 * DeviceIdentifierOption is set to UseraAgent then the user agent map 
	 * will have this relation stored, if the DeviceIdentifierOption is set to 
	 * RichClientDeviceIdentifier then a separate map is updated with the 
	 * corresponding value provided.
	 * @param userAgent
	 * @param option
	 * @return
	 */
	public Device getDeviceFromDB(String userAgent, DeviceIdentifierEnum option){
		int deviceId=0;
		Device device=null;
		DCAConsumerAPIImpl apiImpl = new DCAConsumerAPIImpl();
		Connection konyCentralConnection = DeviceCentralAccess.getConnection();
		if(konyCentralConnection == null) {
			LOGGER.error("Unable to establish connection to the device database");
			return device;
		}
		try {
			device=apiImpl.getDevice(konyCentralConnection, userAgent, option);
			deviceId=device.getDeviceid();
			if (deviceId != 0 && option==DeviceIdentifierEnum.USERAGENT) {
				DB_CACHE_MANAGER.updateDeviceUAMap(userAgent, deviceId);
				LOGGER.debug("Device found in the Device DB. Updating the UA Map in Cache.");
			} else if(deviceId != 0 && option==DeviceIdentifierEnum.RCDEVICEIDENTIFIER) {
				DB_CACHE_MANAGER.updateDeviceIdentifierMap(userAgent,deviceId);
				LOGGER.debug("Device found in the Device DB. Updating the UA Map in Cache.");
			}
			if (deviceId != 0) {
				DB_CACHE_MANAGER.putDevice(deviceId, device);
			}
		} catch (KonyDeviceCentralException kdce) {
			LOGGER.error(kdce.getMessage(), kdce);
		} finally {
			Closer.closeQuietly(konyCentralConnection);
		}
		return device;
	}
	
	/**
	 * This method takes in the primary UserAgent and a FallBack User agent 
	 * and populates the record for the primary User agent with the device 
	 * ID extracted for the fallback user agent
	 * @param primaryUserAgent
	 * @param fallBakUA
	 * @return
	 */
	public int getDeviceByApplyingFallBackID(String primaryUserAgent, String fallBakUA){
		int deviceId = 0;
		HashMap<String, String> deviceUAMap = DB_CACHE_MANAGER.getDeviceUAMap();
		if (deviceUAMap == null || deviceUAMap.isEmpty()) {
			Device device = getDeviceFromDB(fallBakUA, DeviceIdentifierEnum.USERAGENT);
			deviceId=getDeviceIdOrZero(device);
		} else {
			String cachedDeviceId = deviceUAMap.get(fallBakUA.trim());
			if (cachedDeviceId != null) {
				Integer deviceKey = new Integer(cachedDeviceId);
				deviceId = deviceKey.intValue();
			} else {
				Device device = getDeviceFromDB(fallBakUA, DeviceIdentifierEnum.USERAGENT);
				deviceId=getDeviceIdOrZero(device);
			}
		}
		DB_CACHE_MANAGER.updateDeviceUAMap(primaryUserAgent, deviceId);
		return deviceId;
	}
	
	/**
	 * Clears the device entry with the given device id from the cache, if present.
	 * @param deviceid
	 */
	public void reloadDevice(int deviceid){
		LOGGER.debug("Device ID identified for removal is "+deviceid);
		Device device = DB_CACHE_MANAGER.getDevice(deviceid);
		if(device!=null){
			LOGGER.debug("Invoking device removal from Cache "+deviceid);
			DB_CACHE_MANAGER.removeDeviceFromCache(device);
		}
	}
	
	public DBCacheManager getDBCacheManager(){
		return DBCacheManager.getInstance();
	}

}
