package com.solbetor.beacons.interfaces;

import android.app.Service;

import com.solbetor.beacons.entities.GbisBeacon;

/**
 * What a beacon scanner reports to: the service that runs it.
 */
public interface IBeaconScannerListener {

    Service getService();

    void onBeaconDetected(GbisBeacon beacon);

    void onScanDone();

    void stopScanning();

    void restartScanning();
}
