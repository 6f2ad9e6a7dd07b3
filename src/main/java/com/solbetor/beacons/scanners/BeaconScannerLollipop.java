/*
 * Runs an Android 5.0+ LE scan through BluetoothLeScanner with this object as the ScanCallback, in
 * the scan mode passed to startScan, and forwards the results that parse as iBeacons to the
 * listener. A scanning flag guards stopScan, so stopping and the onScanDone report happen once per
 * started scan; onScanFailed clears the flag, after which stopScan neither stops nor reports.
 */
package com.solbetor.beacons.scanners;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;

import com.solbetor.beacons.entities.GbisBeacon;
import com.solbetor.beacons.interfaces.IBeaconScanner;
import com.solbetor.beacons.interfaces.IBeaconScannerListener;

/**
 * Scans with the BluetoothLeScanner of Android 5.0 and later, in the scan mode the service asks for.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BeaconScannerLollipop extends ScanCallback implements IBeaconScanner {

    private final IBeaconScannerListener listener;
    private boolean scanning;

    public BeaconScannerLollipop(IBeaconScannerListener listener) {
        this.listener = listener;
    }

    /**
     * Null when the service has no Bluetooth, the adapter is off or it offers no LE scanner.
     */
    private BluetoothLeScanner getScanner() {
        BluetoothManager manager = (BluetoothManager) listener.getService().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        return adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
    }

    @Override
    public void startScan(int scanMode) {
        BluetoothLeScanner scanner = getScanner();
        if (scanner != null) {
            // A null filter list brings every advertisement back, leaving fromScanRecord to pick
            // the iBeacons; the flag is set without waiting for success, and onScanFailed clears
            // it later if the start fails.
            scanner.startScan(null, new ScanSettings.Builder().setScanMode(scanMode).build(), this);
            scanning = true;
        }
    }

    @Override
    public void stopScan() {
        if (!scanning) {
            return;
        }
        scanning = false;
        BluetoothLeScanner scanner = getScanner();
        if (scanner != null) {
            scanner.stopScan(this);
        }
        // Called even if Bluetooth went off meanwhile and the scanner could not be stopped.
        listener.onScanDone();
    }

    @Override
    public boolean isScanning() {
        return scanning;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        // A result without a scan record has no bytes to parse, so it is skipped.
        if (result.getScanRecord() != null) {
            GbisBeacon beacon = GbisBeacon.fromScanRecord(result.getScanRecord().getBytes(), result.getRssi());
            if (beacon != null) {
                listener.onBeaconDetected(beacon);
            }
        }
    }

    @Override
    public void onScanFailed(int errorCode) {
        scanning = false;
    }
}
