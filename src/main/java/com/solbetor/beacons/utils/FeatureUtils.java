package com.solbetor.beacons.utils;

import android.os.Build;

/**
 * What the device's Android version offers for beacon detection.
 */
public class FeatureUtils {

    public static boolean isLollipopOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Beacons are detected from Android 4.4 (KitKat) on. */
    public static boolean isBeaconDetectionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
