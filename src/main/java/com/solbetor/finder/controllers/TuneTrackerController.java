package com.solbetor.finder.controllers;

import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.LogUtils;

/**
 * Stands in for the app's link to Tune's attribution service (an ad-measurement SDK that isn't served): it
 * reports the app's start and each session, with the advertiser id and conversion key of the settings, to the log.
 */
public class TuneTrackerController {
    private final StandardActivity activity;

    public TuneTrackerController(StandardActivity activity) {
        this.activity = activity;
    }

    public void startTracking() {
        LogUtils.logInfo("Tune", "tracking for advertiser " + activity.getAppSettings().getTuneAdvertiserId());
    }

    public void trackSession() {
        LogUtils.logInfo("Tune", "session, conversion key " + activity.getAppSettings().getTuneConversionKey());
    }
}
