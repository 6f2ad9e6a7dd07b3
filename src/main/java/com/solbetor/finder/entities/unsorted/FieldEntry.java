package com.solbetor.finder.entities.unsorted;

/** One line of a status section: a name, its value and the id of the row that opens its setting. */
public class FieldEntry {
    private String name;
    private String value;
    private int id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
