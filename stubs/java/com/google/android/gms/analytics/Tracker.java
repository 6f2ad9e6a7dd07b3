// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker: writes each hit to the log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private final String trackingId;
    private String screenName;
    private double sampleRate = 100;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    // No exception hits are made here.
    public void enableExceptionReporting(boolean enable) {
    }

    public void setSampleRate(double sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Logs every hit, the sample rate only copied in; the library drops sampled-out hits.
     */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<>(params);
        hit.put("&tid", trackingId);
        hit.put("&sf", String.valueOf(sampleRate));
        if (screenName != null) hit.put("&cd", screenName);
        Log.i("GoogleAnalytics", "hit " + hit);
    }
}
