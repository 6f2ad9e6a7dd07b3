/*
 * Holds a single Google Analytics profile id string, with a getter and setter and no other logic.
 */
package com.solbetor.finder.entities.styledviewdata;

public class ExternalGoogleAnalyticsObject {
    private String googleAnalyticsProfileId;

    public String getGoogleAnalyticsProfileId() {
        return googleAnalyticsProfileId;
    }

    public void setGoogleAnalyticsProfileId(String googleAnalyticsProfileId) {
        this.googleAnalyticsProfileId = googleAnalyticsProfileId;
    }
}
