// Stand-in for Google Analytics' com.google.android.gms.analytics.CampaignTrackingReceiver: logs the install referrer.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("GoogleAnalytics", "campaign referrer: " + intent.getStringExtra("referrer"));
    }
}
