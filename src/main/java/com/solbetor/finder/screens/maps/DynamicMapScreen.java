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
    private GoogleMap googleMap;

    @Override
    protected void updateLocationPermissionState() {
        setupToolbar();
    }

    @Override
    protected void onCameraMoved(final CameraPosition position) {
        setupToolbar();
    }

    @Override
    protected void configureStationRequest(final StationListRequest request) {
        if (createExtraTopLayout()) {
            request.updateRequest(this);

            final LatLngBounds bounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
            lastLongitude = bounds.northeast.latitude - bounds.southwest.latitude;
            lastLatitude = bounds.northeast.longitude - bounds.southwest.longitude;
            centerLatitude = bounds.southwest.latitude + lastLongitude / 2.0;
            centerLongitude = bounds.southwest.longitude + lastLatitude / 2.0;

            request.setRequestListType(1);
            request.setLatitude(centerLatitude);
            request.setLongitude(centerLongitude);
            request.setMaxLat(bounds.northeast.latitude + lastLongitude);
            request.setMaxLong(bounds.northeast.longitude + lastLatitude);
            request.setMinLat(bounds.southwest.latitude - lastLongitude);
            request.setMinLong(bounds.southwest.longitude - lastLatitude);
            request.setSpanLat(lastLongitude);
            request.setSpanLong(lastLatitude);
        }
    }

    @Override
    protected void onCameraPositionChanged(final CameraPosition position) {
        final MapChangeModel model = handleCameraMoved(position);

        if ((model != null) && MapUtils.hasMapMoved(model)) {
            updateZoomState(model, position);
            updateLocationPermissionState();
        }
    }

    @Override
    protected Rect connectGoogleClient() {
        int padding = (int)(displayMetrics.density * 2.0F);

        return new Rect(padding, 0, 0, 0);
    }

    private MapChangeModel handleCameraMoved(final CameraPosition position) {
        MapChangeModel model = null;

        if (createExtraTopLayout()) {
            model = new MapChangeModel();
            model.setMap(googleMap);
            model.setDistance(0.85);
        }

        return model;
    }

    protected void updateZoomState(final MapChangeModel model, CameraPosition position) {
        if (MapUtils.hasLatitudeChanged(model)) {
            markersDirty = handleCameraUpdated(position);
        }
    }

    private boolean handleCameraUpdated(CameraPosition position) {
        return (position.zoom <= 13.0);
    }

    @Override
    protected void configureMap(final GoogleMap newMap) {
        googleMap = newMap;
    }

    private boolean createExtraTopLayout() {
        return (googleMap != null);
    }

    @Override
    protected void resetPermissionPreference() {
    }

    @Override
    protected boolean initializeActivity() {
        return true;
    }

    @Override
    protected void requestExtraWindowFeature() {
    }

    @Override
    protected String getScreenName() {
        return "Map Search";
    }
}
