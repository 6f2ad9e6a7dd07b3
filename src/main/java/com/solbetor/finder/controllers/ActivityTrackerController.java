package com.solbetor.finder.controllers;

import android.content.Context;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.Intents;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.screens.InitScreen;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.DisplayUtils;

import java.util.Calendar;

public class ActivityTrackerController {
    /* Singleton Instance */
    private static ActivityTrackerController instance = new ActivityTrackerController();

    /* Application Data */
    private GBApplication app;
    private GBPreferenceManager preferences;
    private boolean tracking;
    private boolean wasInactive;
    /**
     * Counts the activities that are started but not yet stopped. Each stop pairs with a start,
     * and the count never goes below zero.
     */
    private int startedCount;

    /* Private constructor to make singleton */
    private ActivityTrackerController() {
    }

    /* Allows other classes to get the same object */
    public static ActivityTrackerController getInstance() {
        return instance;
    }

    /* Set up app */
    public void init() {
        app = GBApplication.getInstance();
        preferences = new GBPreferenceManager(app);
        app.connectApiClient();
        if (tracking) {
        }
    }

    /* Disconnects the API client when no activity is being tracked. */
    public void onAppEnterBackground(Context context) {
        if (!tracking && app != null) {
            app.disconnectApiClient();
        }
    }

    /* When you start an activity. */
    public void onActivityStart(boolean logout, Context context) {
        // init() must have run first, because preferences is set there. The context must be a
        // StandardActivity, since it is cast to one below.
        startedCount++;
        if (wasInactive) {
            wasInactive = false;
        }

        // On logout the session check is skipped, so lastActiveTime keeps its value.
        if (!logout) {
            handleResume(context);
        }

        tracking = true;
        preferences.setAppInForeground(true);

        ((StandardActivity) context).getStaleDataController().start();
    }

    /* When you stop an activity. */
    public void onActivityStop(Context context) {
        // Only when the last started activity stops is the app treated as backgrounded. At that
        // point the stop time is recorded and the foreground flag is cleared.
        startedCount = Math.max(0, startedCount - 1);
        if (startedCount == 0) {
            recordLastActiveTime();
            tracking = false;

            // wasInactive is set only if the screen is off when the last activity stops.
            if (!wasInactive && !DisplayUtils.isScreenOn(context)) {
                wasInactive = true;
            }

            preferences.setAppInForeground(false);
        }

        ((StandardActivity) context).getStaleDataController().stop();
    }

    /* Determine if the activity started was a resume and act appropriately */
    private void handleResume(Context context) {
        // An expired session sends the user to the init screen. Otherwise the last active time is
        // cleared, so it cannot expire the session later.
        if (isSessionExpired()) {
            redirectToInit(context);
        } else {
            clearLastActiveTime();
        }
    }

    /* Determine if the session has expired */
    public boolean isSessionExpired() {
        return isInactiveTooLong() && !app.getGlobalVars().sessionTimeoutDisabled;
    }

    /* Send user to the init screen */
    private void redirectToInit(Context context) {
        if (!app.getGlobalVars().sessionTimeoutDisabled) {
            new Intents(context).startInitScreenForced(false, true);
            if (context instanceof InitScreen) {
                ((InitScreen) context).finish();
            }
        }
    }

    /* Clear the record of last active time */
    private void clearLastActiveTime() {
        // -1 fails the greater-than-zero test in isInactiveTooLong, so a cleared time never counts
        // as expired.
        app.getGlobalVars().lastActiveTime = -1;
    }

    /* Record the time of last activity's onStop so we can determine if too much time has passed when app is resumed. */
    private void recordLastActiveTime() {
        app.getGlobalVars().lastActiveTime = Calendar.getInstance().getTimeInMillis();
    }

    /* Determine if too much time has passed since the onStop was run. */
    private boolean isInactiveTooLong() {
        // The session is expired when the current time minus the maximum sleep time is later than
        // the last stop. For example, with a stop at 1,000,000 ms and a limit of 300,000 ms, it is
        // expired from 1,300,001 ms on.
        return app.getGlobalVars().lastActiveTime > 0 && Calendar.getInstance().getTimeInMillis() - GBApplication.getInstance().getSettings().getMaxSleepTimeMillis() > app.getGlobalVars().lastActiveTime;
    }

    public boolean isTracking() {
        return tracking;
    }
}
