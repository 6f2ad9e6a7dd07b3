package com.solbetor.finder.entities.stations;

import java.io.Serializable;

/** A line of text describing a station. */
public class Description implements Serializable {
    private static final long serialVersionUID = 1L;

    private String description;

    @Override
    public String toString() {
        return description;
    }
}
