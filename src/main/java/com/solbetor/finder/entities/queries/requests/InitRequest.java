/*
 * Builds the app start-up request on top of SlidesHomeRequest. It adds the device token and model,
 * software and app version data, the loyalty card number, birth date text, configuration options
 * and favorite station ids. Everything beyond what the superclass constructor sets is filled in
 * afterwards through setters, so unset strings and the list stay null, and the numbers and the
 * flag stay 0 or false.
 */
package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

import java.util.List;

public class InitRequest extends SlidesHomeRequest{

    private static final long serialVersionUID = 5790054776267669935L;

    private String deviceToken;
    private String loyaltyCardNumber;
    private String model;
    private String softwareVersion;
    /**
     * Stored as a double, so only a single decimal number such as 3.1 fits here.
     */
    private double openStoreMobileAppVersion;
    private int openStoreMobileAppReleaseNumber;
    /**
     * Kept as text; this class neither parses nor checks its format.
     */
    private String dateOfBirthString;
    /**
     * includeConfigurations and configurationNumber are independent fields here, and nothing ties
     * one to the other.
     */
    private boolean includeConfigurations;
    private int configurationNumber;
    private List<Integer> favoriteStationIds;

    public InitRequest(Context context) {
        super(context);
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getLoyaltyCardNumber() {
        return loyaltyCardNumber;
    }

    public void setLoyaltyCardNumber(String loyaltyCardNumber) {
        this.loyaltyCardNumber = loyaltyCardNumber;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public double getOpenStoreMobileAppVersion() {
        return openStoreMobileAppVersion;
    }

    public void setOpenStoreMobileAppVersion(double openStoreMobileAppVersion) {
        this.openStoreMobileAppVersion = openStoreMobileAppVersion;
    }

    public int getOpenStoreMobileAppReleaseNumber() {
        return openStoreMobileAppReleaseNumber;
    }

    public void setOpenStoreMobileAppReleaseNumber(int openStoreMobileAppReleaseNumber) {
        this.openStoreMobileAppReleaseNumber = openStoreMobileAppReleaseNumber;
    }

    public String getDateOfBirthString() {
        return dateOfBirthString;
    }

    public void setDateOfBirthString(String dateOfBirthString) {
        this.dateOfBirthString = dateOfBirthString;
    }

    public boolean isIncludeConfigurations() {
        return includeConfigurations;
    }

    public void setIncludeConfigurations(boolean includeConfigurations) {
        this.includeConfigurations = includeConfigurations;
    }

    public int getConfigurationNumber() {
        return configurationNumber;
    }

    public void setConfigurationNumber(int configurationNumber) {
        this.configurationNumber = configurationNumber;
    }

    /**
     * Named for the favorites list though the field is favoriteStationIds; the caller's list is
     * stored as given, not copied.
     */
    public List<Integer> getFavoritesList() {
        return favoriteStationIds;
    }

    public void setFavoritesList(List<Integer> favoriteStationIds) {
        this.favoriteStationIds = favoriteStationIds;
    }

}
