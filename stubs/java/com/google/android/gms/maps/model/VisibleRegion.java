// Stand-in for Google Maps' com.google.android.gms.maps.model.VisibleRegion: the bounds shown.
package com.google.android.gms.maps.model;

/**
 * Holds only the bounds, unlike the library, which also gives the four corner points.
 */
public class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
