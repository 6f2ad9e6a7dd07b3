/*
 * Describes the device for a web view request, with all the work done in the constructor. It reads
 * the screen density and maps it to a display type code, records the screen size, and snapshots
 * the station search preferences. It then fills the shared BaseRequest fields itself. Location is
 * added only when the Context is a StandardActivity that has fine location permission and returns
 * a location. All values reflect the device at the moment the request is created.
 */
package com.solbetor.finder.entities.queries.requests;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.util.DisplayMetrics;

import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.configuration.OpenStoreVersion;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.PermissionUtils;

import java.io.Serializable;
import java.util.Date;

public class WebViewRequest extends BaseRequest implements Serializable {
    private static final long serialVersionUID = 2898249290093470230L;

    /**
     * Codes sent for each density bucket. The numbers are not consecutive, so keep them exactly as
     * declared.
     */
    private static final int DISPLAY_TYPE_ANDROID_LDPI = 3;
    private static final int DISPLAY_TYPE_ANDROID_MDPI = 4;
    private static final int DISPLAY_TYPE_ANDROID_HDPI = 5;
    private static final int DISPLAY_TYPE_ANDROID_XHDPI = 7;
    private static final int DISPLAY_TYPE_ANDROID_XXHDPI = 8;
    private static final int DISPLAY_TYPE_ANDROID_XXXHDPI = 11;

    /**
     * Width and height come from DisplayUtils.getScreenSize at construction, and the setters can
     * later overwrite them.
     */
    private int width;
    private int height;
    private double displayPixelDensity;
    private int displayType;
    /**
     * Built in the constructor from the same Context, so it holds the preferences as they were
     * when this request was created.
     */
    private StationSearchPreferences stationSearchPreferences;

    public WebViewRequest(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Android's logical density scale factor, for example 1.0 on a baseline screen and 2.0 on
        // a screen with twice as many pixels per dp.
        this.displayPixelDensity = displayMetrics.density;
        // Must run after displayPixelDensity is assigned, because it reads that field.
        setDisplayTypeFromDensity();

        Point size = DisplayUtils.getScreenSize(context);
        this.width = size.x;
        this.height = size.y;
        stationSearchPreferences = new StationSearchPreferences(context);

        fillBaseRequest(context);
    }

    /**
     * Each bucket includes its lower bound and excludes its upper bound. For example, density 1.5
     * fails < 1.5 and passes < 2.0, giving HDPI (5). Density 3.0 gives XXHDPI (8), and any value
     * of 4.0 or more, or NaN, falls through to XXXHDPI (11). It runs only from the constructor, so
     * a later setDisplayPixelDensity does not recompute displayType.
     */
    private void setDisplayTypeFromDensity() {
        if (this.displayPixelDensity < 1.0) {
            displayType = DISPLAY_TYPE_ANDROID_LDPI;
        } else if (this.displayPixelDensity < 1.5) {
            displayType = DISPLAY_TYPE_ANDROID_MDPI;
        } else if (this.displayPixelDensity < 2.0) {
            displayType = DISPLAY_TYPE_ANDROID_HDPI;
        } else if (this.displayPixelDensity < 3.0) {
            displayType = DISPLAY_TYPE_ANDROID_XHDPI;
        } else if (this.displayPixelDensity < 4.0) {
            displayType = DISPLAY_TYPE_ANDROID_XXHDPI;
        } else {
            displayType = DISPLAY_TYPE_ANDROID_XXXHDPI;
        }
    }

    /**
     * The constructor calls no superclass constructor that takes a Context. Device id, network id,
     * device type, location, time and store version are therefore all set here.
     */
    private void fillBaseRequest(Context context) {
        GBApplication application = GBApplication.getInstance();
        setDeviceId(application.getGlobalVars().getDeviceId(context));
        setGasNetworkId(application.getSettings().getNetworkId());
        setDeviceTypeId(context.getString(R.string.device_type));
        // A Context that is not a StandardActivity skips location entirely, as do missing fine
        // location permission and a null location. In those cases latitude and longitude are never
        // set by this request.
        if (context instanceof StandardActivity) {
            StandardActivity activity = (StandardActivity) context;
            if (PermissionUtils.hasFineLocationPermission(activity)) {
                Location location = activity.getCurrentLocation(-9999);
                if (location != null) {
                    setDeviceLatitude(location.getLatitude());
                    setDeviceLongitude(location.getLongitude());
                }
            }
        }
        // Device time is sent as a decimal string of milliseconds since the epoch, taken when the
        // request is built.
        setDeviceTime(String.valueOf(new Date().getTime()));
        // The store version is wrapped afresh from the settings version each time a request is
        // built.
        setOpenStoreVersion(new OpenStoreVersion(GBApplication.getInstance().getSettings().getVersion()));
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public double getDisplayPixelDensity() {
        return displayPixelDensity;
    }

    public void setDisplayPixelDensity(double displayPixelDensity) {
        this.displayPixelDensity = displayPixelDensity;
    }

    public StationSearchPreferences getStationSearchPreferences() {
        return stationSearchPreferences;
    }

    public void setStationSearchPreferences(StationSearchPreferences stationSearchPreferences) {
        this.stationSearchPreferences = stationSearchPreferences;
    }
}
