package com.solbetor.finder.entities.stations.list;

/** The centre and zoom level of a station list, for showing it on a map. */
public class Center {
    private String latitude;
    private String longitude;
    private int zoomLevel;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public double getLatitudeDouble() {
        return Double.parseDouble(latitude);
    }

    public double getLongitudeDouble() {
        return Double.parseDouble(longitude);
    }

    public int getZoomLevel() {
        return zoomLevel;
    }
}
