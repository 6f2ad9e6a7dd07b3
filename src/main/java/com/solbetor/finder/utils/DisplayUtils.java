/*
 * Reads screen facts from a Context's resources or an Activity's window and sets window flags; it
 * keeps no state, so every call reads the current values. Pixel sizes come from the resources'
 * DisplayMetrics, while the display width and height ask the window manager's default Display
 * instead. One set of density thresholds drives both the resource-style density name and the
 * numeric display type, so the two always land in the same bucket.
 */
package com.solbetor.finder.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/** Sizes and modes of the screen. */
public final class DisplayUtils {

    /**
     * Shared by the size and density getters, so they all read the same metrics.
     */
    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static Point getScreenSize(Context context) {
        return new Point(getScreenWidth(context), getScreenHeight(context));
    }

    public static String getResolution(Context context) {
        return getScreenWidth(context) + "x" + getScreenHeight(context);
    }

    /** The size of the activity's display, without the system bars. */
    public static int getDisplayWidth(Activity activity) {
        Point size = new Point();
        // getSize fills the Point in place; each call makes its own Point, so the two getters each
        // query the display once.
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size.x;
    }

    public static int getDisplayHeight(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size.y;
    }

    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /** The screen size class: 1 small, 2 normal, 3 large, 4 extra large. */
    public static int getLayoutSize(Context context) {
        // Masking keeps only the size bits of screenLayout and drops the other flags packed into
        // the same int.
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    public static String getDensityName(Context context) {
        float density = metrics(context).density;
        // The tests are strict less-than, so a boundary value goes up: density 1.5 gives "hdpi",
        // and 2.625 is below 3 and gives "xhdpi".
        return density < 1 ? "ldpi" : density < 1.5 ? "mdpi" : density < 2 ? "hdpi"
                : density < 3 ? "xhdpi" : density < 4 ? "xxhdpi" : "xxxhdpi";
    }

    /** The display type that the backend picks images by: 3 ldpi, 4 mdpi, 5 hdpi, 7 xhdpi, 8 xxhdpi, 11 xxxhdpi. */
    public static int getDisplayType(Context context) {
        float density = metrics(context).density;
        // Same thresholds as getDensityName, so density 2.625 gives 7, matching "xhdpi".
        return density < 1 ? 3 : density < 1.5 ? 4 : density < 2 ? 5 : density < 3 ? 7 : density < 4 ? 8 : 11;
    }

    public static boolean isScreenOn(Context context) {
        // The cast and call assume the power service is present.
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }

    public static void keepScreenOn(Activity activity) {
        // The flag is only added here; nothing in this class clears it.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void applyFullScreenMode(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
