/*
 * Keeps an ordered, growable list of menu entries as JSON objects; one constructor starts it with
 * a single entry. getEntries returns the list itself, so callers can read or change it in place.
 */
package com.norsarel.conveniencego.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MenuList {

    private final String tag = MenuList.class.getSimpleName();
    private List<JSONObject> entries;

    public MenuList() {
        entries = new ArrayList<JSONObject>();
    }

    public MenuList(final JSONObject entry) {
        entries = new ArrayList<JSONObject>();
        this.entries.add(entry);
    }

    public void addEntry(final JSONObject entry){

        this.entries.add(entry);
    }

    public List<JSONObject> getEntries(){

        return entries;
    }
}
