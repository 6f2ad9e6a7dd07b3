package com.solbetor.beacons.filters;

import android.content.Context;
import android.os.SystemClock;

import com.solbetor.beacons.entities.GbisBeacon;
import com.solbetor.beacons.services.SharedBeaconsDetectorService;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the beacons that passed the service's filters and hands each one (UUID, major, minor) to the service
 * once, then not again until it has been out of sight for a minute, so that a beacon heard in scan after scan
 * is one detection.
 */
public class BeaconFilterContainer {

    private static final long REPEAT_INTERVAL_MS = 60000;

    private final SharedBeaconsDetectorService service;
    private final Map<String, Long> lastSeen = new HashMap<>();

    public BeaconFilterContainer(Context context, SharedBeaconsDetectorService service) {
        this.service = service;
    }

    public void addBeacon(GbisBeacon beacon) {
        String key = beacon.getUuid().toUpperCase() + ":" + beacon.getMajor() + ":" + beacon.getMinor();
        long now = SystemClock.elapsedRealtime();
        Long previous = lastSeen.put(key, now);
        if (previous == null || now - previous >= REPEAT_INTERVAL_MS) {
            service.handleBeacon(beacon);
        }
    }

    public void destroy() {
        lastSeen.clear();
    }
}
