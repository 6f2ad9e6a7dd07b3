package com.solbetor.finder.entities.unsorted;

import java.io.Serializable;

/** A driving mode the init payload offers; the chosen one is sent with ModeQuery. */
public class Mode implements Serializable {
    private int modeId;
    private String name;

    public int getModeId() {
        return modeId;
    }

    public String getName() {
        return name;
    }
}
