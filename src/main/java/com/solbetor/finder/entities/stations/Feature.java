package com.solbetor.finder.entities.stations;

import java.io.Serializable;

/** A feature a station offers: a fuel type, an amenity or a payment type. */
public class Feature implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }
}
