// Stand-in for Tune's com.mobileapptracker.Tracker install receiver: logs the install referrer.
package com.mobileapptracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Tracker extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("MobileAppTracker", "install referrer: " + intent.getStringExtra("referrer"));
    }
}
