/*
 * Hands each broadcast to two third-party tracking receivers, creating a fresh instance of each
 * one per broadcast.
 */
package com.solbetor.finder.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.mobileapptracker.Tracker;

/**
 * Forwards the received broadcast to the MAT tracker and to Google Analytics' campaign tracking receiver.
 */
public class InstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The two calls run in sequence. If the first throws, the campaign receiver is never
        // reached for that broadcast.
        trackWithTracker(context, intent);
        trackCampaign(context, intent);
    }

    private void trackWithTracker(Context context, Intent intent) {
        new Tracker().onReceive(context, intent);
    }

    private void trackCampaign(Context context, Intent intent) {
        new CampaignTrackingReceiver().onReceive(context, intent);
    }
}
