package com.solbetor.finder.entities.styledviewdata;

import java.io.Serializable;

/** An enumerated setting of the configuration: its value. */
public class SFEnum implements Serializable {
    private int value;

    public int getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SFEnum && ((SFEnum) o).value == value;
    }
}
