// Stand-in for Google Maps' com.google.android.gms.maps.model.CameraPosition: target and zoom.
package com.google.android.gms.maps.model;

/**
 * Has no tilt or bearing, unlike Maps' CameraPosition.
 */
public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }
}
