package com.solvavo.middleware.registry;

import com.solvavo.commons.vo.AppVersion;

import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceVersionCache {
	/**
	 * Only the outer map is concurrent; the TreeSet values are plain sorted sets.
	 */
	private Map<String,SortedSet<String>> versionCache =
		new ConcurrentHashMap<String,SortedSet<String>>(); 
	
	public Set<String> getAllVersions(String appId){
		return versionCache.get(appId);
	}
	
	/**
	 * Stores the caller's set as given, so later changes the caller makes to it show up here.
	 */
	public void put(String appId,SortedSet<String> versions){
		versionCache.put(appId, versions);
	}
	
	public void putVersion(AppVersion appVersion){
		putVersion(appVersion.getAppId(),appVersion.getVersion());
	}
	
	public void putVersion(String appId,String version){
		if(versionCache.get(appId)==null){
			versionCache.put(appId, new TreeSet<String>());
		}
		versionCache.get(appId).add(version);
	}
	
	/**
	 * Versions sort as strings, not numbers: "1.10" sorts before "1.9", so "1.9" is returned as
	 * the highest. Returns null for an unknown app or an empty set.
	 */
	public String getHighestVersion(String appId){
		SortedSet<String> versionSet = versionCache.get(appId);
		return (versionSet == null || versionSet.isEmpty())?null:versionSet.last();
	}
	
	
	public boolean contains(String appId){
		return (versionCache.get(appId)!=null);
	}
	
	public boolean contains(AppVersion appVersion){
		if(contains(appVersion.getAppId())){
			return getAllVersions(appVersion.getAppId()).contains(appVersion.getVersion()); 
		}
		return false;
	}
	
	/**
	 * Leaves an empty set behind, so contains(appId) stays true; remove(String) drops the app
	 * entirely.
	 */
	public void remove(AppVersion appVersion){
		if(contains(appVersion)){			
			getAllVersions(appVersion.getAppId()).remove(appVersion.getVersion());
		}
	}
	
	public void remove(String appId){
		versionCache.remove(appId);
	}

}
