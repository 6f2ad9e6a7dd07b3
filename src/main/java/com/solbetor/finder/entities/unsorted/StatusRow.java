/*
 * A titled list of name-value entries. addEntry builds a FieldEntry with an id, 0 when none is
 * given, and appends it in call order.
 */
package com.solbetor.finder.entities.unsorted;

import java.util.ArrayList;

public class StatusRow {
    private String title;
    private ArrayList<FieldEntry> fields;

    public StatusRow() {
        fields = new ArrayList<>();
    }

    public void addEntry(String name, String value) {
        addEntry(name, value, 0);
    }

    public void addEntry(String name, String value, int id) {
        FieldEntry newEntry = new FieldEntry();
        newEntry.setName(name);
        newEntry.setValue(value);
        newEntry.setId(id);
        fields.add(newEntry);
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the same list object as getFields, so a change made through either is seen by both
     * and by this row.
     */
    public ArrayList<FieldEntry> getRows() {
        return fields;
    }

    public ArrayList<FieldEntry> getFields() {
        return fields;
    }

    /**
     * Replaces the list; a null here makes later addEntry calls throw NullPointerException.
     */
    public void setFields(ArrayList<FieldEntry> fields) {
        this.fields = fields;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
