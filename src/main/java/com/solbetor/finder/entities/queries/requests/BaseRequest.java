/*
 * Holds the device fields that every request shares, and subclasses inherit them alongside their
 * own fields. Latitude, longitude and device time have setters but no getters, so these values
 * leave the object only through serialization.
 */
package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

import com.solbetor.finder.entities.configuration.OpenStoreVersion;

import java.io.Serializable;

/**
 * What every web-service request carries; BaseQuery.populateRequest fills it in before it is sent.
 */
public class BaseRequest implements Serializable {

    /**
     * Fixed at 1, so Java serialization keeps treating streams as compatible after fields change
     * unless this number is raised.
     */
    private static final long serialVersionUID = 1L;

    private String deviceId;
    private int gasNetworkId;
    private String deviceTypeId;
    private String languageCode;
    /**
     * Both coordinates stay 0.0 until set, and nothing here checks them against the -90..90 or
     * -180..180 ranges.
     */
    private double deviceLatitude;
    private double deviceLongitude;
    /**
     * Kept as text, in whatever format the caller passes.
     */
    private String deviceTime;
    private OpenStoreVersion openStoreVersion;
    /**
     * False until setRooted is called.
     */
    private boolean rooted;

    /**
     * Both constructors leave every field at its default (null, 0, 0.0 or false), and the Context
     * one stores nothing, so a subclass that passes a context starts just as empty.
     */
    public BaseRequest() {
    }

    public BaseRequest(Context context) {
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getGasNetworkId() {
        return gasNetworkId;
    }

    public void setGasNetworkId(int gasNetworkId) {
        this.gasNetworkId = gasNetworkId;
    }

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setDeviceLatitude(double deviceLatitude) {
        this.deviceLatitude = deviceLatitude;
    }

    public void setDeviceLongitude(double deviceLongitude) {
        this.deviceLongitude = deviceLongitude;
    }

    public void setDeviceTime(String deviceTime) {
        this.deviceTime = deviceTime;
    }

    public OpenStoreVersion getOpenStoreVersion() {
        return openStoreVersion;
    }

    public void setOpenStoreVersion(OpenStoreVersion openStoreVersion) {
        this.openStoreVersion = openStoreVersion;
    }

    public boolean isRooted() {
        return rooted;
    }

    public void setRooted(boolean rooted) {
        this.rooted = rooted;
    }
}
