package com.solbetor.finder.entities.rewards;

import java.io.Serializable;

/** A named value of a loyalty account row. */
public class Field implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String value;

    public String getName() {
        return name;
    }
    public String getValue() {
        return value;
    }
}
