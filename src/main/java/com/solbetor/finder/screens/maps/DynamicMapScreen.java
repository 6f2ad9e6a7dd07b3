/*
 * Loads stations for whatever region the map shows and reloads them when the camera moves. The map
 * arrives through configureMap, and hasMap guards each use before that happens.
 * configureStationRequest turns the visible bounds into a centre, spans and a search box.
 * onCameraChangeAfterLoad reloads only when MapUtils reports that the map has moved, and first
 * marks the markers dirty when latitude changed while zoomed out.
 */
package com.solbetor.finder.screens.maps;

import android.graphics.Rect;

import com.solbetor.finder.entities.queries.requests.StationListRequest;
import com.solbetor.finder.objects.models.MapChangeModel;
import com.solbetor.finder.utils.MapUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * This class displays the dynamic map station list.
 */
public class DynamicMapScreen extends BaseMapScreen {
    /**
     * Null until configureMap supplies it.
     */
    private GoogleMap googleMap;

    @Override
    protected void reloadContent() {
        loadStations();
    }

    @Override
    protected void onCameraChangeBeforeLoad(final CameraPosition position) {
        loadStations();
    }

    @Override
    protected void configureStationRequest(final StationListRequest request) {
        if (hasMap()) {
            request.updateRequest(this);

            // The box reaches one span past each edge, so it covers three times the visible height
            // and width. Example: southwest latitude 10 and northeast 12 give span 2, centre 11,
            // min 8 and max 14.
            final LatLngBounds bounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
            latitudeSpan = bounds.northeast.latitude - bounds.southwest.latitude;
            longitudeSpan = bounds.northeast.longitude - bounds.southwest.longitude;
            centerLatitude = bounds.southwest.latitude + latitudeSpan / 2.0;
            centerLongitude = bounds.southwest.longitude + longitudeSpan / 2.0;

            request.setRequestListType(1);
            request.setLatitude(centerLatitude);
            request.setLongitude(centerLongitude);
            request.setMaxLat(bounds.northeast.latitude + latitudeSpan);
            request.setMaxLong(bounds.northeast.longitude + longitudeSpan);
            request.setMinLat(bounds.southwest.latitude - latitudeSpan);
            request.setMinLong(bounds.southwest.longitude - longitudeSpan);
            request.setSpanLat(latitudeSpan);
            request.setSpanLong(longitudeSpan);
        }
    }

    @Override
    protected void onCameraChangeAfterLoad(final CameraPosition position) {
        final MapChangeModel model = buildMapChangeModel(position);

        // A null model means there is no map yet, so nothing reloads.
        if ((model != null) && MapUtils.hasMapMoved(model)) {
            updateMarkersDirty(model, position);
            reloadContent();
        }
    }

    @Override
    protected Rect getSpinnerMargins() {
        // A 2dp left margin in pixels, for example 4 at density 2.0.
        int padding = (int)(displayMetrics.density * 2.0F);

        return new Rect(padding, 0, 0, 0);
    }

    private MapChangeModel buildMapChangeModel(final CameraPosition position) {
        MapChangeModel model = null;

        if (hasMap()) {
            model = new MapChangeModel();
            model.setMap(googleMap);
            model.setDistance(0.85);
        }

        return model;
    }

    protected void updateMarkersDirty(final MapChangeModel model, CameraPosition position) {
        if (MapUtils.hasLatitudeChanged(model)) {
            // Only a latitude change updates the flag: it becomes true at zoom 13 or less and
            // false when zoomed in further.
            markersDirty = isZoomedOut(position);
        }
    }

    private boolean isZoomedOut(CameraPosition position) {
        return (position.zoom <= 13.0);
    }

    @Override
    protected void configureMap(final GoogleMap newMap) {
        googleMap = newMap;
    }

    private boolean hasMap() {
        return (googleMap != null);
    }

    @Override
    protected void addMapOverlays() {
    }

    @Override
    protected boolean arePinsClickable() {
        return true;
    }

    @Override
    protected void onMarkersUpdated() {
    }

    @Override
    protected String getScreenName() {
        return "Map Search";
    }
}
