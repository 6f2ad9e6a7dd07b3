/*
 * Runs a pre-Lollipop LE scan through BluetoothAdapter.startLeScan with this object as the
 * callback, turns each advertisement into a GbisBeacon and passes only iBeacons on to the
 * listener. The scanning flag records whether a scan really started, and stopScan acts only while
 * it is set, so a second stop, or a stop after a failed start, neither stops anything nor reports
 * onScanDone.
 */
package com.solbetor.beacons.scanners;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.solbetor.beacons.entities.GbisBeacon;
import com.solbetor.beacons.interfaces.IBeaconScanner;
import com.solbetor.beacons.interfaces.IBeaconScannerListener;

/**
 * Scans with BluetoothAdapter.startLeScan, the only LE scan before Android 5.0 (it has no scan modes).
 */
public class BeaconScannerKitKat implements IBeaconScanner, BluetoothAdapter.LeScanCallback {

    private final IBeaconScannerListener listener;
    private boolean scanning;

    public BeaconScannerKitKat(IBeaconScannerListener listener) {
        this.listener = listener;
    }

    /**
     * Looked up again from the listener's service on each call; null when the device has no
     * Bluetooth or it is switched off.
     */
    private BluetoothAdapter getAdapter() {
        BluetoothManager manager = (BluetoothManager) listener.getService().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        return adapter != null && adapter.isEnabled() ? adapter : null;
    }

    @Override
    public void startScan(int scanMode) {
        BluetoothAdapter adapter = getAdapter();
        // scanMode is ignored here; scanning stays false when there is no enabled adapter or
        // startLeScan refuses.
        scanning = adapter != null && adapter.startLeScan(this);
    }

    @Override
    public void stopScan() {
        if (!scanning) {
            return;
        }
        scanning = false;
        BluetoothAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.stopLeScan(this);
        }
        // Reported even when Bluetooth was switched off meanwhile and stopLeScan could not be
        // called.
        listener.onScanDone();
    }

    @Override
    public boolean isScanning() {
        return scanning;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // fromScanRecord returns null for anything but an iBeacon advertisement, so those are
        // dropped.
        GbisBeacon beacon = GbisBeacon.fromScanRecord(scanRecord, rssi);
        if (beacon != null) {
            listener.onBeaconDetected(beacon);
        }
    }
}
