package com.solbetor.finder.utils;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.solbetor.finder.application.GBApplication;

/** What the device and its Android version support. */
public final class DeviceUtils {

    private static boolean atLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }

    public static boolean isLollipopOrLater() {
        return atLeast(Build.VERSION_CODES.LOLLIPOP);
    }

    public static boolean supportsRippleDrawables() {
        return isLollipopOrLater();
    }

    public static boolean supportsBackgroundTint() {
        return isLollipopOrLater();
    }

    public static boolean supportsInflatedDatePicker() {
        return isLollipopOrLater();
    }

    /** Before Lollipop an unchecked check box had to be put back in front of its row. */
    public static boolean needsCheckBoxRelayout() {
        return !isLollipopOrLater();
    }

    public static boolean needsCheckBoxReorder() {
        return !isLollipopOrLater();
    }

    public static boolean isHardwareLayerEnabled() {
        return atLeast(Build.VERSION_CODES.KITKAT);
    }

    public static boolean usesRuntimePermissions() {
        return atLeast(Build.VERSION_CODES.M);
    }

    public static boolean requiresRuntimePermissions() {
        return usesRuntimePermissions();
    }

    public static boolean isLocationCheckRequired() {
        return usesRuntimePermissions();
    }

    public static boolean restrictsFileUris() {
        return atLeast(Build.VERSION_CODES.N);
    }

    public static boolean supportsNotificationChannels() {
        return atLeast(Build.VERSION_CODES.O);
    }

    public static boolean isTablet() {
        return GBApplication.getInstance().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isGpsEnabled() {
        LocationManager manager = (LocationManager) GBApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** The label of the app's task in the recent apps list. */
    public static String getTaskLabel(Activity activity) {
        return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
    }

    /** A key of the display that cached images were made for: it changes with the size and density. */
    public static int computeDeviceKey(Context context) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        return (m.widthPixels + "x" + m.heightPixels + "@" + m.densityDpi).hashCode();
    }
}
