/*
 * Wraps support-library permission checks for fine and coarse location and the camera, returning
 * booleans except for the coarse-location status.
 */
package com.solbetor.finder.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public final class PermissionUtils {

    public static boolean hasFineLocationPermission(final Activity activity) {
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) ==
               PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the raw status, checked against the application context. Callers compare it with
     * PERMISSION_GRANTED.
     */
    public static int getCoarseLocationPermissionStatus(final Context context) {
        return ContextCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * True after an earlier denial without a permanent refusal, which is when LocationUtils shows
     * its explanation dialog first.
     */
    public static boolean shouldShowLocationRationale(final Activity activity) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean hasCameraPermission(final Activity activity) {
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) ==
               PackageManager.PERMISSION_GRANTED;
    }

    public static boolean shouldShowCameraRationale(final Activity activity) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA);
    }
}
