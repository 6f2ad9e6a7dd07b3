/*
 * Runs Bluetooth LE beacon scanning as an Android service in repeating cycles and passes accepted
 * beacons to a BeaconFilterContainer. onCreate builds the scanner for the platform level, two
 * handlers and the filter container, then stops the service if the device lacks Bluetooth LE. Each
 * start command resets the cycle. scheduleScan posts scanRunnable after a delay aligned to a fixed
 * sweep grid; scanRunnable starts the scanner and posts stopRunnable; stopRunnable stops the
 * scanner, clears pending callbacks and schedules the next scan. Subclasses supply the timings,
 * the cycle origin, the foreground state and the allowed UUIDs.
 */
package com.solbetor.beacons.services;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.solbetor.beacons.entities.GbisBeacon;
import com.solbetor.beacons.filters.BeaconFilterContainer;
import com.solbetor.beacons.interfaces.IBeaconScanner;
import com.solbetor.beacons.interfaces.IBeaconScannerListener;
import com.solbetor.beacons.scanners.BeaconScannerKitKat;
import com.solbetor.beacons.scanners.BeaconScannerLollipop;
import com.solbetor.beacons.utils.FeatureUtils;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public abstract class SharedBeaconsDetectorService extends Service implements IBeaconScannerListener {

    public abstract void handleBeacon(GbisBeacon beaconDecoded);

    /**
     * These values are in milliseconds, since they are passed to Handler.postDelayed; the active
     * pair applies while isForeground is true and the idle pair otherwise.
     */
    protected abstract int getActiveScanPeriod();
    protected abstract int getIdleScanPeriod();
    protected abstract int getActiveScanDuration();
    protected abstract int getIdleScanDuration();

    /**
     * Must be on the System.nanoTime scale, because computeScanDelay subtracts it from
     * System.nanoTime to find the position within the sweep grid.
     */
    protected abstract long getCycleOrigin();
    protected abstract boolean isForeground();

    protected abstract ArrayList<String> getAllowedUuids();

    private IBeaconScanner scanner;
    private BeaconFilterContainer beaconFilter;

    private Handler scanHandler;
    private Handler stopHandler;

    private boolean scanning;

    /**
     * A null beacon is rejected before any lookup; subclasses can add checks by overriding this,
     * as the majors variant does.
     */
    protected boolean matchesFilters(GbisBeacon beacon) {
        return beacon != null && matchesUuid(beacon) && isBeaconAccepted(beacon);
    }

    private boolean isBeaconAccepted(GbisBeacon beacon) {

        return true;
    }

    private boolean matchesUuid(GbisBeacon beacon) {

        ArrayList<String> uuids = getAllowedUuids();

        // The beacon UUID is upper-cased before the lookup, so the allowed list must hold
        // upper-case strings; a null list rejects every beacon.
        return uuids != null && uuids.contains(beacon.getUuid().toUpperCase());
    }

    @Override
    public void onCreate( ) {

        super.onCreate();

        initScanner();

        scanHandler = new Handler();
        stopHandler = new Handler();

        beaconFilter = new BeaconFilterContainer(this,this);

        checkBluetoothSupport();
    }

    private void initScanner() {

        if (FeatureUtils.isLollipopOrHigher()) {
            scanner = new BeaconScannerLollipop(this);
        } else {
            scanner = new BeaconScannerKitKat(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Stopping first clears any running scan and pending callbacks, so repeated start commands
        // leave one scheduled cycle instead of stacking runnables.
        finishScanCycle();
        scheduleScan();

        return super.onStartCommand(intent,flags,startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The scanner is stopped before the callbacks are removed so that no scan keeps running
        // after the service ends.
        scanner.stopScan();
        stopScanning();
        beaconFilter.destroy();

    }

    @Override
    public Service getService() { return this; }

    private void checkBluetoothSupport() {

        if(!hasBluetoothLe(this)) {
            // Device does not support Bluetooth Low Energy.
            stopSelf();
            return;
        }
    }

    private void scheduleScan() {

        try {
            if(scanHandler != null && scanRunnable != null) {
                // The delay aligns the start to the next sweep boundary instead of waiting a fixed
                // time; a SecurityException raised here stops the service.
                scanHandler.postDelayed(scanRunnable, computeScanDelay());
            }
        } catch(SecurityException e) {
            stopSelf();
        }
    }

    /**
     * Starts the scanner with the mode for the current foreground state, then arranges for the
     * cycle to end after getScanPeriod milliseconds.
     */
    private final Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {

            startScan(getScanMode());

            // Stop scanning after the scan period.
            stopHandler.postDelayed(stopRunnable,getScanPeriod());
        }
    };

    @TargetApi(21)
    private void startScan(int scanMode) {

        // Skips the start when the scanner reports it is already scanning, so an overlapping run
        // does not start it twice.
        if(!scanning && !scanner.isScanning()) {

            Log.d("Starting scan","scan");
            scanner.startScan(scanMode);
        }
    }

    @Override
    public void stopScanning( ) {



        // This only removes pending runnables and does not stop the scanner; finishScanCycle and
        // onDestroy stop the scanner before calling it.
        try {

            if(scanHandler != null && scanRunnable != null) {
                scanHandler.removeCallbacks(scanRunnable);
            }

            if(stopHandler != null && stopRunnable != null) {
                stopHandler.removeCallbacks(stopRunnable);
            }
        } catch(Exception e) {
            // Ignore failures while removing callbacks.
        }

        scanning = false;
    }
    private final Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {

            finishScanCycle();

        }
    };

    /**
     * Ends one cycle and immediately schedules the next, so the loop continues until onDestroy
     * removes the callbacks.
     */
    private void finishScanCycle() {

        scanner.stopScan();
        stopScanning();
        restartScanning();
    }

    @Override
    public void restartScanning( ) {

        scheduleScan();
    }

    /**
     * Returns the milliseconds until the next sweep boundary, where one sweep is period plus
     * duration. Example: a period of 5000 and a duration of 10000 give 15000; 40000 ms after the
     * origin, 40000 % 15000 = 10000, so the delay is 5000. Exactly on a boundary, the delay is a
     * full 15000. A zero sum makes the modulo throw ArithmeticException.
     */
    private int computeScanDelay() {

        long now = System.nanoTime();
        int sweepInterval = getScanPeriod() + getScanDuration();
        return sweepInterval - (int) ((((now - getCycleOrigin()) / 1000000) % sweepInterval));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private boolean hasBluetoothLe(Context context) {
        try {
            // A RuntimeException from the package manager counts as no LE support, which makes
            // checkBluetoothSupport stop the service.
            return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        } catch (RuntimeException e) {
            return false;
        }
    }

    private int getScanMode() {

        return isForeground() ? ScanSettings.SCAN_MODE_BALANCED : ScanSettings.SCAN_MODE_LOW_LATENCY;
    }

    private int getScanPeriod() {

        return isForeground() ? getActiveScanPeriod() : getIdleScanPeriod();
    }

    private int getScanDuration() {

        int scanDuration = isForeground() ? getActiveScanDuration() : getIdleScanDuration();

        if(scanner.isScanning()) {

            // While the scanner is active, never scan for less than a second.
            scanDuration = Math.max(scanDuration, 1000);
        }

        return scanDuration;
    }

    @Override
    public void onScanDone() {

        // Log the end of the scan
        Log.d(getClass().getSimpleName(), "Done Scanning");
    }

    @Override
    public void onBeaconDetected(GbisBeacon beacon) {

        if(beacon != null) {
            Log.d("Beacon Detected", beacon.getUuid());
        }

        // Only beacons that pass every check in matchesFilters, including checks added by
        // subclasses, reach the filter container.
        if(matchesFilters(beacon)) {
            beaconFilter.addBeacon(beacon);
        }
    }

    public static void toggleService(Class thisServiceClass,
                                     boolean shouldStart, Context ctx) {

        // Does nothing when beacon detection is unsupported, so neither a start nor a stop is
        // sent.
        if(!FeatureUtils.isBeaconDetectionSupported()) return;

        Intent svc=new Intent(ctx, thisServiceClass);

        if (shouldStart) {
            ctx.startService(svc);
        } else {
            ctx.stopService(svc);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
