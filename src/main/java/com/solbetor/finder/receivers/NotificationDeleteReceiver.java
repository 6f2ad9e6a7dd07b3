/*
 * Cancels the app's notification through GcmNotificationIntentService whenever a broadcast
 * arrives, regardless of the intent's content.
 */
package com.solbetor.finder.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solbetor.finder.GcmNotificationIntentService;

public class NotificationDeleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        GcmNotificationIntentService.cancelNotification(context);
    }
}
