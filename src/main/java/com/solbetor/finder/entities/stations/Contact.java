package com.solbetor.finder.entities.stations;

import java.io.Serializable;

/** A contact of a station: a labelled value, which may be a phone number to dial. */
public class Contact implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String value;
    private boolean isPhoneNumber;

    public String getValue() {
        return value;
    }

    public boolean isPhoneNumber() {
        return isPhoneNumber;
    }

    @Override
    public String toString() {
        return name == null || name.isEmpty() ? value : name + ": " + value;
    }
}
