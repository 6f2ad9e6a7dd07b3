package com.solbetor.finder.entities.rewards;

import java.io.Serializable;
import java.util.List;

/** A list of loyalty transactions under a title, each one a row. */
public class Transaction implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private List<Row> rows;

    public String getTitle() {
        return title;
    }
    public List<Row> getRows() {
        return rows;
    }
}
