/*
 * Shows a fixed set of stations handed to the screen instead of searching for them. On a camera
 * change before load it reads the station list from the "stationsInContext" entry of
 * savedInstanceState and places markers. If an ImageFeatureGroup is stored under "amenity_bitmap",
 * its feature image is loaded. When the base class applies amenity icons, that group is first
 * wrapped in a new StationListPayload. The request, reload and overlay hooks are empty, so station
 * data comes only from the bundle.
 */
package com.solbetor.finder.screens.maps;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;

import com.solbetor.finder.entities.queries.requests.StationListRequest;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationListPayload;
import com.solbetor.finder.entities.stations.list.ImageFeatureGroup;
import com.solbetor.finder.utils.LogUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import java.util.ArrayList;
import java.util.List;

public class StaticMapScreen extends BaseMapScreen
{
    private ImageFeatureGroup amenityFeatureGroup;

    @Override
    protected void onCameraChangeAfterLoad(CameraPosition position)
    {

    }

    @Override
    protected boolean arePinsClickable()
    {
        // Bundle.getBoolean gives false when the key is missing, so pins are then not clickable.
        return savedInstanceState.getBoolean("pins_clickable");
    }

    @Override
    protected Rect getSpinnerMargins()
    {
        // Only the left margin is set: 2dp in pixels.
        return new Rect((int) (2.0F * displayMetrics.density), 0, 0, 0);
    }

    @Override
    protected void applyAmenityIcons(Bitmap amenityBitmap)
    {
        // A fresh payload holding only the stored feature group replaces any earlier one, so the
        // base method reads icons from it.
        this.payload = new StationListPayload();
        this.payload.setImageFeatureGroup(this.amenityFeatureGroup);
        super.applyAmenityIcons(amenityBitmap);
    }

    @Override
    protected void onCameraChangeBeforeLoad(CameraPosition position)
    {
        // Any failure reading the list, such as a null bundle or a value of the wrong type, is
        // caught and logged in showStationsFromExtras.
        showStationsFromExtras(savedInstanceState);

        if (savedInstanceState != null && savedInstanceState.containsKey("amenity_bitmap"))
        {
            // The stored value is cast to ImageFeatureGroup, and its image loads only when it is
            // non-null.
            this.amenityFeatureGroup = (ImageFeatureGroup) savedInstanceState.get("amenity_bitmap");
            if (this.amenityFeatureGroup != null)
            {
                loadFeatureImage(this.amenityFeatureGroup);
            }
        }
    }

    @Override
    protected void configureMap(GoogleMap googleMap)
    {

    }

    @Override
    protected void reloadStations()
    {

    }

    @Override
    protected void onMarkersUpdated()
    {

    }

    @Override
    protected void configureStationRequest(StationListRequest request)
    {

    }

    @Override
    protected void addMapOverlays()
    {
    }

    @Override
    protected void reloadContent()
    {
    }

    private void showStationsFromExtras(Bundle extras)
    {
        try
        {
            showStations((ArrayList<StationDetailsPayload>) extras.getSerializable("stationsInContext"));
        }
        catch (Exception e)
        {
            LogUtils.logVerbose("MapScreen", e.getMessage());
        }
    }

    private void showStations(List<StationDetailsPayload> stations)
    {
        // Stored before the markers update so getScreenName can count the stations.
        this.stations = stations;
        this.updateMarkers(stations);
    }

    @Override
    protected String getScreenName()
    {
        // A null list or one with up to one station gives "Map Single Station". More than one, for
        // example three favorites, gives "Favorites Map".
        if (this.stations == null)
        {
            return "Map Single Station";
        }
        else if (this.stations.size() <= 1)
        {
            return "Map Single Station";
        }
        else if (this.stations.size() > 1)
        {
            return "Favorites Map";
        }
        else
        {
            return "Map Single Station";
        }
    }
}
