package com.solbetor.finder.entities.beacons;

import com.solbetor.beacons.entities.GbisBeacon;

/**
 * One beacon detection as submitted to the backend: the beacon, how strong it was heard and the app's state.
 */
public class Detection {
    private String uuid;
    private int major;
    private int minor;
    private int rssi;
    private int txPower;
    private int appState;

    public Detection(GbisBeacon beacon) {
        this.uuid = beacon.getUuid();
        this.major = beacon.getMajor();
        this.minor = beacon.getMinor();
        this.rssi = beacon.getRssi();
        this.txPower = beacon.getTxPower();
    }

    public void setAppState(int appState) {
        this.appState = appState;
    }
}
