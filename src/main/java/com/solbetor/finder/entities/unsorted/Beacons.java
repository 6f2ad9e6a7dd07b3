/*
 * Wraps a single DetectionFilters value with a getter and setter; nothing else is stored.
 */
package com.solbetor.finder.entities.unsorted;

import com.solbetor.finder.entities.filters.DetectionFilters;

public class Beacons {
    private DetectionFilters detectionFilters;

    public DetectionFilters getDetectionFilters() {
        return detectionFilters;
    }

    public void setDetectionFilters(DetectionFilters detectionFilters) {
        this.detectionFilters = detectionFilters;
    }
}
