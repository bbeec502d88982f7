package com.solvavo.middleware.registry;

import com.solvavo.commons.vo.AppVersion;

import java.math.BigInteger;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

public class ServiceVersionCache {
	/**
	 * Orders versions part by part, numerically where both parts are numbers, so "1.9" comes before
	 * "1.10"; versions that are equal this way ("1.01" and "1.1") fall back to string order.
	 */
	public static final Comparator<String> VERSION_ORDER = (first, second) -> {
		String[] firstParts = first.split("\\.");
		String[] secondParts = second.split("\\.");
		for (int i = 0; i < Math.min(firstParts.length, secondParts.length); i++) {
			int order = firstParts[i].matches("\\d+") && secondParts[i].matches("\\d+")
					? new BigInteger(firstParts[i]).compareTo(new BigInteger(secondParts[i]))
					: firstParts[i].compareTo(secondParts[i]);
			if (order != 0) {
				return order;
			}
		}
		int order = Integer.compare(firstParts.length, secondParts.length);
		return order != 0 ? order : first.compareTo(second);
	};

	/**
	 * The outer map is concurrent, and so are the version sets that putVersion creates.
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
		versionCache.computeIfAbsent(appId, key -> new ConcurrentSkipListSet<String>(VERSION_ORDER)).add(version);
	}
	
	/**
	 * The highest version in VERSION_ORDER: of "1.9" and "1.10", "1.10". Returns null for an unknown
	 * app or an empty set.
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
