/*
 * Starts the beacon detector through Intents whenever any broadcast arrives; the intent's action
 * and extras are never checked.
 */
package com.solbetor.finder.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solbetor.finder.Intents;

public class BeaconsDetectorReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intents.startBeaconsDetector(context);
    }
}
