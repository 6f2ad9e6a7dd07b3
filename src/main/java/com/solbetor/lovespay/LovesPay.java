/*
 * Offers two static setup calls that take the application context, one also taking an analytics
 * delegate; neither returns a value nor keeps state.
 */
package com.solbetor.lovespay;

import android.content.Context;

import com.solbetor.OpenStoreAnalyticsDelegate;

public class LovesPay {

    /**
     * @param applicationContext the application context
     */
    public static void initialize(final Context applicationContext) {
    }

    public static void initializeWithDelegate(final Context applicationContext, final OpenStoreAnalyticsDelegate analyticsDelegate) {
    }

}
