/*
 * Builds a diagnostics report as a list of titled StatusRow sections, filled once in the
 * constructor. Each section queries the activity, its package manager, the Bluetooth adapter, the
 * preferences or utility classes for a state and stores the answer as text. Entries carry an id
 * constant from the end of the class so a consumer can tell them apart, except the info entries,
 * which get 0. Sections appear in a fixed order: internet, location, push notifications, beacons,
 * then extra information.
 */
package com.solbetor.finder.entities.unsorted;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Build;

import com.solbetor.beacons.utils.FeatureUtils;
import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.objects.models.Version;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.LocationUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;

import java.util.ArrayList;

public class StatusSections extends ArrayList<StatusRow> {

    /**
     * Transient, so Java serialization of the list skips the activity and preference manager; both
     * are set only in the constructor.
     */
    private transient StandardActivity activity;
    private transient GBPreferenceManager prefs;

    /**
     * Every section is read immediately, so the activity must already answer package manager and
     * display queries. This class has no method to refresh the values later.
     */
    public StatusSections(StandardActivity activity) {
        this.activity = activity;
        prefs = new GBPreferenceManager(activity);

        addInternetSection();
        addLocationSection();
        addNotificationsSection();
        addBeaconsSection();
        addInfoSection();
    }

    private void addInternetSection() {
        StatusRow row = addStatusRow("Internet");

        // Internet Connection Status
        row.addEntry("Connected to the Internet", String.valueOf(activity.hasConnection()), INTERNET);
    }

    private void addLocationSection() {
        StatusRow row = addStatusRow("Location");

        // Device Location Capable
        row.addEntry("Location Capable Device", String.valueOf(activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION)), DEVICE_LOCATION);

        // Location Enabled
        row.addEntry("Location Enabled", String.valueOf(LocationUtils.isLocationEnabled(activity)), LOCATION_ENABLED);

        // Location Allowed For App
        row.addEntry("Location Allowed For App", String.valueOf(prefs.isLocationAllowed()), LOCATION_ALLOWED);
    }

    private void addNotificationsSection() {
        StatusRow row = addStatusRow("Push Notifications");

        // Notifications Allowed
        row.addEntry("Push Notifications Allowed For App", String.valueOf(prefs.isPushAllowed()), APP_NOTIFICATIONS);

        // Push Token Registered
        row.addEntry("Registered With GCM", String.valueOf(ValidationUtils.isNotEmpty(prefs.getPushToken())), NOTIFICATIONS_REGISTERED);
    }

    private void addBeaconsSection() {
        StatusRow row = addStatusRow("Beacons");

        // Values are the strings "true" or "false" from String.valueOf, so consumers compare text,
        // not booleans.
        row.addEntry("Bluetooth Capable Device", String.valueOf(activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)), BLUETOOTH);
        addBluetoothOn(row);
        addBluetoothLowEnergy(row);

        // The value is the result of FeatureUtils.isBeaconDetectionSupported; the label is fixed
        // text and does not come from that check.
        row.addEntry("Android 4.4.4 or Greater", String.valueOf(FeatureUtils.isBeaconDetectionSupported()), APP_VERSION_FOR_BEACONS);
    }

    /**
     * TargetApi marks this method for API 18 to quiet the lint API-level check; no runtime version
     * test is made here.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void addBluetoothLowEnergy(StatusRow row) {
        row.addEntry("Bluetooth Low Energy Supported", String.valueOf(activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)), BLUETOOTH_LE);
    }

    private void addBluetoothOn(StatusRow row) {
        // getDefaultAdapter returns null on devices without Bluetooth, and the null check then
        // reports false instead of throwing.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        row.addEntry("Bluetooth Enabled", String.valueOf(adapter != null && adapter.isEnabled()), BLUETOOTH_ENABLED);
    }

    private void addInfoSection() {
        StatusRow row = addStatusRow("Extra Information");

        // If getSettings or getVersion returned null this line would throw, and the constructor
        // would fail.
        Version appVersion = GBApplication.getInstance().getSettings().getVersion();
        // Joins three parts with dots; for example, version 3, patch 2 and build 17 give "3.2.17".
        // These entries use the two-argument addEntry, so their id is 0.
        row.addEntry("App Version ", appVersion.getVersion() + "." + appVersion.getPatchVersion() + "." + appVersion.getBuildVersion());
        row.addEntry("Version: ", String.valueOf(Build.VERSION.SDK_INT));
        row.addEntry("Release: ", String.valueOf(Build.VERSION.RELEASE));
        // Upper-cases the density name and appends the numeric density in brackets, giving text of
        // the form NAME (value).
        row.addEntry("Density: ", DisplayUtils.getDensityName(activity).toUpperCase() + " (" + UIUtils.getDensity(activity) + ")");
        row.addEntry("Resolution: ", DisplayUtils.getResolution(activity));
        row.addEntry("Language Code Used: ", prefs.getLanguageUsed());
    }

    /**
     * Public, so callers can add further sections after construction; the new row goes at the end
     * and is returned empty for filling.
     */
    public StatusRow addStatusRow(String title) {
        StatusRow row = new StatusRow();
        row.setTitle(title);
        add(row);
        return row;
    }

    /**
     * Ids given to the status entries so a consumer can find a check by number rather than by its
     * English label. The info entries use id 0, which none of these take.
     */
    public static int DEVICE_LOCATION = -2;
    public static int APP_LOCATION = -3;
    public static int APP_NOTIFICATIONS = -4;
    public static int NOTIFICATIONS_REGISTERED = -5;
    public static int APP_VERSION_FOR_BEACONS = -7;
    public static int BLUETOOTH_LE = -8;
    public static int LOCATION_ENABLED = -9;
    public static int LOCATION_ALLOWED = -10;
    public static int BLUETOOTH_ENABLED = -11;
    public static int INTERNET = -12;
    public static int BLUETOOTH = 6;
}
