// Stand-in for Google Maps' com.google.android.gms.maps.model.Marker: a marker kept by the map.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private final Collection<Marker> map;
    private final LatLng position;
    private final String snippet;
    private BitmapDescriptor icon;
    private String title;

    /**
     * Made here from options and a holding collection; Maps makes markers through
     * GoogleMap.addMarker.
     */
    public Marker(Collection<Marker> map, MarkerOptions options) {
        this.map = map;
        position = options.getPosition();
        snippet = options.getSnippet();
        icon = options.getIcon();
    }

    public void remove() {
        map.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }
}
