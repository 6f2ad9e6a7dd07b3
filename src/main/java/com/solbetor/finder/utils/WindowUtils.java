package com.solbetor.finder.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.os.Build;

/**
 * Utility-methods for working with android windows.
 */
public final class WindowUtils {
    /**
     * When running with an API version prior to {@link android.os.Build.VERSION_CODES#LOLLIPOP},
     * this method does nothing.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void applyTaskDescription(Bitmap icon, int primaryColor, Activity parent) {
        // setTaskDescription only exists from Lollipop on, hence the check; parent must be
        // non-null on those versions.
        if (DeviceUtils.isLollipopOrLater()) {
            parent.setTaskDescription(
                    new ActivityManager.TaskDescription(DeviceUtils.getTaskLabel(parent), icon, primaryColor)
            );
        }
    }
}
