/*
 * Base request for fetching slides. It carries a game user id, the client's cached app
 * configuration and slide style versions, and the configuration service and slide versions it
 * supports. Subclasses add a screen id or schedule ids and pass their Context up through
 * RewardsRequest.
 */
package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

import com.solbetor.finder.entities.configuration.AppConfigCacheVersions;
import com.solbetor.finder.entities.slides.SlideStyleCacheVersion;

import java.util.ArrayList;

public class SlidesHomeRequest extends RewardsRequest {
    /**
     * Static but not final, and read by each instance's field initializer. supportedSlideVersion
     * copies the current value when an object is created, so a later change here affects only
     * objects created afterwards.
     */
    private static int CURRENT_SUPPORTED_SLIDE_VERSION = 1;

    private static final long serialVersionUID = -3737964364607008332L;

    private int gameUserId;
    /**
     * Set to 2 with no setter, so every instance sends this configuration service version.
     */
    private int configurationServiceVersion = 2;
    private AppConfigCacheVersions appConfigCacheVersions;
    /**
     * Getter and setter use the concrete ArrayList type, so callers must pass an ArrayList, not
     * any List.
     */
    private ArrayList<SlideStyleCacheVersion> slideStyleCacheVersions;
    private int supportedSlideVersion = CURRENT_SUPPORTED_SLIDE_VERSION;

    public SlidesHomeRequest(Context context) {
        super(context);
    }

    public int getGameUserId() {
        return gameUserId;
    }

    public void setGameUserId(int gameUserId) {
        this.gameUserId = gameUserId;
    }

    public AppConfigCacheVersions getAppConfigCacheVersions() {
        return appConfigCacheVersions;
    }

    public void setAppConfigCacheVersions(AppConfigCacheVersions appConfigCacheVersions) {
        this.appConfigCacheVersions = appConfigCacheVersions;
    }

    public ArrayList<SlideStyleCacheVersion> getSlideStyleCacheVersions() {
        return slideStyleCacheVersions;
    }

    public void setSlideStyleCacheVersions(ArrayList<SlideStyleCacheVersion> slideStyleCacheVersions) {
        this.slideStyleCacheVersions = slideStyleCacheVersions;
    }

    public int getSupportedSlideVersion() {
        return supportedSlideVersion;
    }

    public void setSupportedSlideVersion(int supportedSlideVersion) {
        this.supportedSlideVersion = supportedSlideVersion;
    }
}
