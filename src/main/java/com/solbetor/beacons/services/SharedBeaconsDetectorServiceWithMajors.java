/*
 * Narrows the base detector's filter so that a beacon must also carry a major number listed by the
 * subclass; a null major list rejects every beacon.
 */
package com.solbetor.beacons.services;

import com.solbetor.beacons.entities.GbisBeacon;

import java.util.ArrayList;

public abstract class SharedBeaconsDetectorServiceWithMajors extends SharedBeaconsDetectorService {

    protected abstract ArrayList<Integer> getAllowedMajors();

    @Override
    protected boolean matchesFilters(GbisBeacon beacon) {
        return super.matchesFilters(beacon) && matchesMajor(beacon);
    }

    private boolean matchesMajor(GbisBeacon beacon) {

        ArrayList<Integer> majors = getAllowedMajors();

        return majors != null && majors.contains(beacon.getMajor());
    }
}
