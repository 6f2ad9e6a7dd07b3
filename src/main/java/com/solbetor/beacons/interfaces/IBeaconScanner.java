package com.solbetor.beacons.interfaces;

/**
 * A Bluetooth LE scan for iBeacons, started and stopped by the detector service.
 */
public interface IBeaconScanner {

    void startScan(int scanMode);

    void stopScan();

    boolean isScanning();
}
