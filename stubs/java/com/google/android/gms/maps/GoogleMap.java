// Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap: keeps its markers, polylines and camera,
// reports camera changes and taps (from its MapView) to the listeners, and draws nothing.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.util.DisplayMetrics;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private CameraPosition camera;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private boolean laidOut, reported;

    GoogleMap(MapView view, CameraPosition camera) {
        this.view = view;
        this.camera = camera;
    }

    // Nothing is drawn, the user's location neither.
    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    private DisplayMetrics metrics() {
        return view.getResources().getDisplayMetrics();
    }

    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : metrics().widthPixels;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : metrics().heightPixels;
    }

    public Projection getProjection() {
        return new Projection(camera, width(), height(), metrics().density);
    }

    // Moves the camera at once to the centre of the bounds, at the highest zoom that shows them within the padding.
    public void animateCamera(CameraUpdate update) {
        LatLngBounds bounds = update.bounds;
        double x1 = Projection.x(bounds.southwest.longitude), x2 = Projection.x(bounds.northeast.longitude);
        double y1 = Projection.y(bounds.northeast.latitude), y2 = Projection.y(bounds.southwest.latitude);
        if (x2 < x1) x2 += 1;
        double world = 256 * metrics().density;
        double zoom = Math.min(Math.log((width() - 2 * update.padding) / ((x2 - x1) * world)),
                Math.log((height() - 2 * update.padding) / ((y2 - y1) * world))) / Math.log(2);
        camera = CameraPosition.fromLatLngZoom(Projection.latLng((x1 + x2) / 2 % 1, (y1 + y2) / 2),
                (float) Math.max(2, Math.min(21, zoom)));
        cameraChanged();
    }

    void cameraChanged() {
        if (cameraChangeListener != null) cameraChangeListener.onCameraChange(camera);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    // A tap on the view: the topmost marker whose pin (48 dp square above its point) holds it, else the map.
    void tap(int x, int y) {
        Projection projection = getProjection();
        float size = 48 * metrics().density;
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Point point = projection.toScreenLocation(marker.getPosition());
            if (Math.abs(x - point.x) <= size / 2 && y <= point.y && y >= point.y - size) {
                if (markerClickListener != null) markerClickListener.onMarkerClick(marker);
                return;
            }
        }
        if (mapClickListener != null) mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
    }

    // A drag by (dx, dy) pixels: the map moves with the finger, so the camera goes the other way.
    void drag(float dx, float dy) {
        camera = CameraPosition.fromLatLngZoom(getProjection().fromScreenLocation(
                new Point(Math.round(width() / 2f - dx), Math.round(height() / 2f - dy))), camera.zoom);
        cameraChanged();
    }

    // Like the real map, reports its camera once it is first laid out (to the listener set then or later), and on each move.
    void laidOut() {
        laidOut = true;
        reportLayout();
    }

    private void reportLayout() {
        if (laidOut && !reported && cameraChangeListener != null) {
            reported = true;
            cameraChanged();
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
        if (laidOut && !reported) view.post(this::reportLayout);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
