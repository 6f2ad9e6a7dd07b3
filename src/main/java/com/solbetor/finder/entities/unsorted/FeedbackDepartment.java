package com.solbetor.finder.entities.unsorted;

import java.io.Serializable;

/** A department that feedback can be sent to, as the init payload lists them. */
public class FeedbackDepartment implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
