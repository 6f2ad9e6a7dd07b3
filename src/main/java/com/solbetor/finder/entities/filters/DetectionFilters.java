package com.solbetor.finder.entities.filters;

import java.util.ArrayList;

/**
 * The beacons the app reports, from the init answer: their proximity UUIDs and majors.
 */
public class DetectionFilters {
    private ArrayList<String> uuids;
    private ArrayList<Integer> majors;

    public ArrayList<String> getUuids() {
        return uuids;
    }

    public ArrayList<Integer> getMajors() {
        return majors;
    }
}
