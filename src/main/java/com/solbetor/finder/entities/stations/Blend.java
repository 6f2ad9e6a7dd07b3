package com.solbetor.finder.entities.stations;

import java.io.Serializable;

/** A blend a fuel is sold as (e.g. E10). */
public class Blend implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }
}
