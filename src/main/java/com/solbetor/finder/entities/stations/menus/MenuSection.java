package com.solbetor.finder.entities.stations.menus;

import java.io.Serializable;
import java.util.List;

/** A section of a food menu: its title, icon and items. */
public class MenuSection implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sectionTitle;
    private String icon;
    private List<String> items;

    public String getSectionTitle() {
        return sectionTitle;
    }

    public String getIcon() {
        return icon;
    }

    public List<String> getItems() {
        return items;
    }
}
