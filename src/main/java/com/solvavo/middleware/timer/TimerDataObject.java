package com.solvavo.middleware.timer;

import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.asset.AssetType;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Value holder for jar ids, services, the last update timestamp and asset types per app version.
 */
public class TimerDataObject {

    /**
     * idsList
     * Contains the list of ids
     */
    private List<String> idsList;

    /**
     * servicesList
     * Contains the List of the current services
     */
    private List<AppVersion> servicesList;

    /**
     * Has the last timer updated time stamp
     */
    private Timestamp date;

    /**
     * Asset types by app version
     */
    private Map<AppVersion, List<AssetType>> assetTypeByAppVersion = new HashMap<>();

    /**
     * TimerDataObject constructor
     *
     * @param jarIdsList
     * @param servicesList
     * @param updatedDate
     *
     */
    public TimerDataObject(List<String> jarIdsList, List<AppVersion> servicesList, Timestamp updatedDate) {
        // Lists and timestamp are kept by reference, so a caller that changes them later changes
        // this object.
        this.idsList = jarIdsList;
        this.date = updatedDate;
        this.servicesList = servicesList;
    }

    /**
     * TimerDataObject constructor
     * @param jarIdsList
     * @param servicesList
     * @param lastUpdatedTime
     *
     * This constructor is to set value of assetTypeMap
     */
    public TimerDataObject(List<String> jarIdsList, List<AppVersion> servicesList, Timestamp lastUpdatedTime,
        Map<AppVersion, List<AssetType>> assetTypeMap) {
        this(jarIdsList, servicesList, lastUpdatedTime);
        // The asset map is replaced, not merged; passing null makes getAssetTypeMap return null.
        assetTypeByAppVersion = assetTypeMap;
    }

    /**
     * setJarIdsList
     * Set the idsList
     *
     * @param idsList
     */
    public void setJarIdsList(List<String> idsList) {
        this.idsList = idsList;
    }

    /**
     * setDate
     * Sets the date
     *
     * @param date
     */
    public void setDate(Timestamp date) {
        this.date = date;
    }

    /**
     * getJarIdsList
     * Gets the list of ids
     *
     * @return idsList
     */
    public List<String> getJarIdsList() {
        return idsList;
    }

    /**
     * getDate
     * Gets the last updated time
     *
     * @return date
     */
    public Timestamp getDate() {
        // May be null if null was passed to the constructor or to setDate.
        return date;
    }

    /**
     * getServicesList
     * Returns the list of services
     *
     * @return servicesList
     */
    public List<AppVersion> getServicesList() {
        return servicesList;
    }

    /**
     * setServicesList
     * Sets the list of services
     *
     * @param servicesList
     */
    public void setServicesList(List<AppVersion> servicesList) {
        this.servicesList = servicesList;
    }

    /**
     * getAssetTypeMap
     * Returns the asset types by app version
     *
     * @return assetTypeByAppVersion
     */
    public Map<AppVersion, List<AssetType>> getAssetTypeMap() {
        // Returns the live map, so changes by the caller show up here. With the three-argument
        // constructor it starts as an empty HashMap.
        return this.assetTypeByAppVersion;
    }
}
