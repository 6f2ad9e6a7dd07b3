package com.solbetor.finder.entities.rewards;

import java.io.Serializable;
import java.util.List;

/** A section of loyalty account details or of a transaction: a title, its fields, a header and a footer. */
public class Row implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String description;
    private String header;
    private String footer;
    private List<Field> fields;

    public String getTitle() {
        return title;
    }
    public String getDescription() {
        return description;
    }
    public String getHeader() {
        return header;
    }
    public String getFooter() {
        return footer;
    }
    public List<Field> getFields() {
        return fields;
    }
}
