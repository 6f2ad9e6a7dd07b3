package com.solbetor.finder.entities.stations;

import java.io.Serializable;

/** A code a station is known by (store number, site code...). */
public class Code implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String value;

    @Override
    public String toString() {
        return name + ": " + value;
    }
}
