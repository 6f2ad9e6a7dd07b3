package com.solbetor.finder.entities.stations.list;

import java.io.Serializable;

/** Which feature type one icon of a feature group image stands for. */
public class FeatureGroupMap implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * There is no setter; the field stays 0 unless deserialization fills it.
     */
    private int featureTypeId;

    public int getFeatureTypeId() {
        return featureTypeId;
    }
}
