package com.solbetor.finder.objects.models;

/** A row of the station screen: its title, icon and the action (type) it opens. */
public class StationDetailsAdapterModel {
    private String title;
    private int icon;
    private final String type;

    public StationDetailsAdapterModel(String title, int icon, String type) {
        this.title = title;
        this.icon = icon;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconResId() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getType() {
        return type;
    }
}
