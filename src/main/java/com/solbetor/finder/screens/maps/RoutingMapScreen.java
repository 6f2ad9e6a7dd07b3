package com.solbetor.finder.screens.maps;

import BradeVik.StyledLinearLayout;
import BradeVik.StyledTextView;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.Intents;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.entities.queries.requests.GoogleDirectionsRequest;
import com.solbetor.finder.entities.queries.requests.StationListRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.GoogleDirectionsGeneratedPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.GoogleDirectionsGeneratedResponse;
import com.solbetor.finder.entities.routing.RoutingLeg;
import com.solbetor.finder.entities.routing.RoutingLocation;
import com.solbetor.finder.queries.GoogleDirectionsQuery;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.PermissionUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.List;

public class RoutingMapScreen extends BaseMapScreen
{
    public static final Bundle EMPTY_ARGS = null;
    /**
     * Null until the first directions response arrives. It decides whether stations may load and
     * gives the station request its polyline.
     */
    private GoogleDirectionsGeneratedPayload directionsPayload;
    private StyledTextView copyrightText;
    private StyledLinearLayout topPanel;
    private StyledLinearLayout myLocationPanel;
    private Intents intents;
    private AppSettings appSettings;
    private StandardLinearLayout spinnerLayout;
    /**
     * Decoded overview polyline points. Set to null in clearRouteState and filled again by
     * handleDirectionsResponse.
     */
    private List<LatLng> routePoints;
    /**
     * Ordered stops: the first is the origin, the last is the destination and any between are
     * intermediate waypoints. resolveCurrentLocationWaypoints rewrites entries in place.
     */
    private List<String> waypoints;

    /**
     * Whether the user's saved filters apply to the station search along the route. It also
     * decides whether result codes 5 and 12 reach the base handler.
     */
    private boolean searchPrefBoxChecked;
    /**
     * Copied from searchPrefBoxChecked in each configureStationRequest call. showFiltersToast
     * reads it to pick its message.
     */
    private boolean filtersApplied = false;

    /**
     * Configured label for the user's position. isCurrentLocation compares entries with it,
     * ignoring case.
     */
    private String currentLocationText = "";

    @Override
    protected void onInitExtras(Bundle extras)
    {
        // With no extras there is nothing to route, so the screen closes before any field is set.
        if (extras == null)
        {
            finish();
            return;
        }

        super.onInitExtras(extras);

        appSettings = app.getSettings();
        intents = new Intents(this);

        currentLocationText = appSettings.getCurrentLocationLabel();

        waypoints = extras.getStringArrayList("list_waypoints");

        // A missing waypoint list sends the user back to route search and closes this screen.
        if (waypoints == null)
        {
            leaveRouteSearch();
            finish();
        }

        searchPrefBoxChecked = extras.getBoolean("search_pref_box_checked");
    }

    @Override
    protected void addMapOverlays()
    {
        addPanels();
    }

    /**
     * Calls the base loadStations directly, so the polyline check in this class's loadStations
     * override does not apply here.
     */
    @Override
    protected void reloadContent()
    {
        clearStations();
        super.loadStations();
    }

    @Override
    protected void onCameraChangeAfterLoad(CameraPosition position)
    {

    }

    /**
     * Disables map gestures and starts a fresh route. The checkbox state is saved as the routing
     * filter preference, and the base map toolbar is moved into myLocationPanel in the top
     * overlay.
     */
    @Override
    protected void onCameraChangeBeforeLoad(CameraPosition position)
    {
        disableMapGestures();
        loadRoute();
        preferenceManager.setRoutingApplyFilters(searchPrefBoxChecked);
        refreshRouteView();
        View mapToolbarView = removeMapToolbar();
        if(mapToolbarView != null)
        {
            myLocationPanel.addView(mapToolbarView);
        }
    }



    @Override
    protected void configureStationRequest(StationListRequest request)
    {
        // Routing fields are set before the filter branch. Both branches then call updateRequest,
        // and the default branch also clears the fuel, brand and amenity filters.
        configureRequest(request);

        filtersApplied = areFiltersApplied();

        if (filtersApplied)
        {
            updateExistingRequest(request);
        }
        else
        {
            applyDefaultRequest(request);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Codes 5 and 12 reach the base handler only when the checkbox is checked, and every other
        // code always does. For example, code 12 with the box unchecked skips the base handler but
        // can still reload stations below.
        if ( (resultCode != 5 && resultCode != 12) || searchPrefBoxChecked )
        {
            super.onActivityResult(requestCode, resultCode, data);
        }

        // This runs whether or not the base handler ran, but only once a route polyline with
        // points exists.
        if ((resultCode == 12) && (hasRoutePolyline()) )
        {
            loadStations();
        }
    }

    @Override
    protected int getMenuResourceId()
    {
        return R.menu.routing_map_menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Removing the route sends the user back to route search and closes the map.
        if (item.getItemId() == R.id.action_remove_route)
        {
            leaveRouteSearch();

            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String getScreenName()
    {
        return "Route Planner";
    }

    private void leaveRouteSearch()
    {
        intents.startRouteSearch();
    }

    @Override
    protected Rect getSpinnerMargins()
    {
        // Left 2dp and top 18dp, in pixels. At density 2.0 this gives (4, 36, 0, 0).
        return new Rect((int) (2.0F * displayMetrics.density),
                            (int) (18.0F * displayMetrics.density),
                            0,
                            0);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        MenuItem item = menu.findItem(R.id.action_remove_route);
        if (item == null)
        {
            return super.onPrepareOptionsMenu(menu);
        }

        // The remove-route action shows only while stored routing waypoints exist.
        item.setVisible(!preferenceManager.getRoutingWaypoints().isEmpty());

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected boolean arePinsClickable()
    {
        return true;
    }

    @Override
    protected void configureMap(GoogleMap googleMap)
    {

    }


    @Override
    public void onQueryResult(int queryId, BaseResponse<? extends BasePayload> baseResponse)
    {
        super.onQueryResult(queryId, baseResponse);

        if (queryId == GoogleDirectionsQuery.queryId)
        {
            // The cast relies on responses for this query id always being
            // GoogleDirectionsGeneratedResponse.
            directionsPayload = ((GoogleDirectionsGeneratedResponse) baseResponse).getPayload();

            handleDirectionsResponse();
        }
    }

    @Override
    public void onQueryError(int queryId, BaseResponse<? extends BasePayload> errorResponse)
    {
        super.onQueryError(queryId, errorResponse);

        if (queryId == GoogleDirectionsQuery.queryId)
        {
            // A failed directions query shows the no-route toast and closes the screen.
            showNoRouteAndFinish();
            hideProgressSpinner();
        }
    }

    @Override
    protected void onMarkersUpdated()
    {
        // Each marker refresh tells the user whether filters were applied to the stations shown.
        showFiltersToast();
    }

    /**
     * The top panel must exist first, because the spinner container and the location panel are
     * added inside it.
     */
    private void addPanels()
    {
        addTopPanel();
        addSpinnerContainer();
        addMyLocationPanel();
        addCopyrightText();
    }

    private void addTopPanel()
    {
        topPanel = new StyledLinearLayout("topPanel", -1, this);
        // Animates child changes, such as the map toolbar view added later.
        topPanel.setLayoutTransition(new LayoutTransition());
        topPanel.setOrientation(LinearLayout.HORIZONTAL);

        mapLayout.addView(topPanel);
    }

    private void addSpinnerContainer()
    {
        // Container that holds the loading spinner
        spinnerLayout = UIUtils.addLinearLayout(true, ".TwirlyLayout", brandId, topPanel, this);
    }

    private void addMyLocationPanel()
    {
        // Fills the width with right gravity and has 25dp top and 10dp right margins. The moved
        // map toolbar ends up at the top right.
        myLocationPanel = new StyledLinearLayout("myLocation", -1, this);
        myLocationPanel.setGravity(Gravity.RIGHT);

        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, (int) (25.0F * displayMetrics.density),
                (int) (10.0F * displayMetrics.density), 0);

        topPanel.addView(myLocationPanel, params);
    }

    private void addCopyrightText()
    {
        copyrightText = new StyledTextView("copyright", this);
        copyrightText.setDefaultText("");
        copyrightText.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams copyrightTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        copyrightTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        copyrightTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        mapLayout.addView(copyrightText, copyrightTextParams);
    }

    private void selectStation(final String text)
    {
        getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                if (copyrightText != null && !ValidationUtils.isEmpty(text))
                {
                    copyrightText.setText(text);
                }
            }
        });
    }

    @Override
    protected void addSpinner(ProgressBar progressBar)
    {
        // The spinner is a 16dp square placed in the container built by addSpinnerContainer.
        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(
                (int) (16.0F * displayMetrics.density),
                (int) (16.0F * displayMetrics.density)
        );

        spinnerLayout.addView(progressBar, progressBarParams);
        spinnerLayout.setPadding(
                getSpinnerMargins().left, getSpinnerMargins().top, getSpinnerMargins().right, getSpinnerMargins().bottom
        );
    }

    private void showFiltersToast()
    {
        ToastFactory.showFormattedToast(
                this, filtersApplied ? "mapscreen|mapScreenFiltersAppliedMessage" : "mapscreen|mapScreenFiltersNotAppliedMessage", -1
        );
    }

    private void showNoRouteAndFinish()
    {
        // The toast key is built from the screen's style id. The screen then closes.
        ToastFactory.showFormattedToast(this, getStyleId() + ".Toast.NoRouteAlertMessage", -1);
        finish();
    }

    private void loadRoute()
    {
        // Order matters: old lines, markers and route points are cleared before the new request
        // starts, then the spinner shows.
        clearRouteState();
        requestDirections();
        showProgressSpinner();
    }

    private void clearRouteState()
    {
        clearMarkers();

        // The clear runs only when the map is ready, so it is asynchronous.
        mapView.getMapAsync(new OnMapReadyCallback()
        {
            @Override
            public void onMapReady(GoogleMap googleMap)
            {
                googleMap.clear();
            }
        });

        routePoints = null;
    }

    private void requestDirections()
    {
        // Labels must be replaced before origin and destination are read, so the query gets
        // coordinates instead of the label.
        resolveCurrentLocationWaypoints();

        // The list must be non-empty. A single entry makes origin and destination the same.
        String origin = waypoints.get(0);
        String destination = waypoints.get(waypoints.size() - 1);

        GoogleDirectionsRequest request = new GoogleDirectionsRequest();
        request.setOrigin(origin);
        request.setDestination(destination);

        // For [A, B, C, D] the origin is A, the destination is D and the waypoints are the sublist
        // view [B, C]. With two entries, no waypoints are set.
        if (waypoints.size() > 2)
        {
            request.setWaypoints(waypoints.subList(1, waypoints.size() - 1));
        }

        new GoogleDirectionsQuery(this, this, request).execute();
    }

    private void resolveCurrentLocationWaypoints()
    {
        // (0, 0) is used without fine location permission. With permission, getCurrentLocation
        // replaces it, and a null result leaves labels untouched.
        Location currentLocation = new Location("");
        currentLocation.setLatitude(0d);
        currentLocation.setLongitude(0d);

        if (PermissionUtils.hasFineLocationPermission(this))
        {
            currentLocation = getCurrentLocation(-9999);
        }
        // Empty entries are skipped. A matching label becomes concatenated doubles, for example
        // "Current Location" turns into "51.5,-0.12".
        for (int index = 0; index < waypoints.size(); index++)
        {
            String location = waypoints.get(index);
            if (ValidationUtils.isEmpty(location))
            {
                continue;
            }

            if (isCurrentLocation(location) && currentLocation != null)
            {
                location = currentLocation.getLatitude() + "," + currentLocation.getLongitude();
                waypoints.set(index, location);
            }
        }
    }

    private boolean isCurrentLocation(String location)
    {
        // Matches either the configured label or the literal "Current Location", ignoring case.
        return location.equalsIgnoreCase(currentLocationText)
               || location.equalsIgnoreCase("Current Location");
    }

    private String getOrigin()
    {
        // Null when the list is null or empty.
        return ListUtils.isNullOrEmpty(this.waypoints) ? null : this.waypoints.get(0);
    }

    private String getDestination()
    {
        // Null when fewer than two entries exist, so a one-stop list has an origin but no
        // destination.
        return this.waypoints.size() < 2 ? null : this.waypoints.get(this.waypoints.size() - 1);
    }

    private boolean areFiltersApplied()
    {
        return this.searchPrefBoxChecked;
    }

    private boolean hasRoutePolyline()
    {
        // True only when the payload, its overview polyline and a non-empty points string all
        // exist.
        return this.directionsPayload != null
               && this.directionsPayload.getRoute().getOverviewPolyline() != null
               && !ValidationUtils.isEmpty(this.directionsPayload.getRoute().getOverviewPolyline().getPoints());
    }

    private void configureRequest(StationListRequest request)
    {
        request.setRequestListType(10);
        request.setDirectionRequest(getOrigin(), getDestination(), this);

        // The encoded polyline is attached only after a valid directions payload. Before that, the
        // request carries only origin and destination.
        if (this.directionsPayload != null
            && this.directionsPayload.getRoute().getOverviewPolyline() != null
            && this.directionsPayload.getRoute().getOverviewPolyline().isValidEntry())
        {
            request.setEncodedPolyline(this.directionsPayload.getRoute().getOverviewPolyline().getPoints());
        }
        request.setPageSize(Integer.MAX_VALUE - 1);
        request.setDirectionsResolution(appSettings.getDirectionsResolution());
    }

    private void updateExistingRequest(StationListRequest request)
    {
        request.updateRequest(this);
    }

    /**
     * Unchecked filters mean an unfiltered search: the fuel filter and brand are set to 0 and the
     * amenity list is emptied after updateRequest.
     */
    private void applyDefaultRequest(StationListRequest request)
    {
        request.updateRequest(this);
        request.setAmenityFuelFilter(0);
        request.setBrandId(0);
        request.setAmenityFilter(new ArrayList<>());
    }

    private void handleDirectionsResponse()
    {
        // Hidden before the validity check, so the spinner goes away on both branches.
        hideProgressSpinner();

        if (this.directionsPayload.getRoute().getOverviewPolyline() != null
                && directionsPayload.getRoute().getOverviewPolyline().isValidEntry())
        {
            // PolyUtil.decode expands the encoded polyline string into the list of LatLng points.
            this.routePoints = PolyUtil.decode(directionsPayload.getRoute().getOverviewPolyline().getPoints());

            drawRouteLine();

            addRoutePins();
            animateToRoute();

            selectStation(this.directionsPayload.getRoute().getCopyrights());
            this.loadStations();
        }
        else
        {
            showNoRouteAndFinish();
        }
    }

    public void drawRouteLine()
    {
        // Nothing is drawn for a null or empty point list.
        if (ListUtils.isNullOrEmpty(this.routePoints))
        {
            return;
        }

        PolylineOptions lineOptions = new PolylineOptions();

        lineOptions.color(-65281);
        lineOptions.addAll(this.routePoints);

        drawPolyline(lineOptions);
    }

    /**
     * Builds the bounding box by starting at the first point and widening min/max with each later
     * one. For (10,20), (12,18) and (11,25) this gives SW (10,18) and NE (12,25). A
     * NullPointerException, such as from null routePoints, is only logged.
     */
    private void animateToRoute()
    {
        try
        {
            double minLatitude = this.routePoints.get(0).latitude;
            double minLongitude = this.routePoints.get(0).longitude;
            double maxLatitude = minLatitude;
            double maxLongitude = minLongitude;

            for (int pointIndex = 1; pointIndex < this.routePoints.size(); ++pointIndex)
            {
                LatLng point = this.routePoints.get(pointIndex);

                double latitude = point.latitude;
                double longitude = point.longitude;

                minLatitude = Math.min(minLatitude, latitude);
                minLongitude = Math.min(minLongitude, longitude);

                maxLatitude = Math.max(maxLatitude, latitude);
                maxLongitude = Math.max(maxLongitude, longitude);
            }

            zoomToBounds(new LatLngBounds(new LatLng(minLatitude, minLongitude), new LatLng(maxLatitude, maxLongitude)));
        }
        catch (NullPointerException e)
        {
            LogUtils.logError(this.getClass().getSimpleName(), "Error animating to route");
        }
    }

    /**
     * The first leg's start gets the "from" pin and the last leg's end gets the "to" pin. Every
     * other leg end gets a waypoint pin. With three legs: from at leg 0's start, waypoints at the
     * ends of legs 0 and 1, and to at leg 2's end. A single leg gets only from and to.
     */
    private void addRoutePins()
    {
        List<RoutingLeg> route = this.directionsPayload.getRoute().getLegs();

        for (int legIndex = 0; legIndex < route.size(); ++legIndex)
        {
            RoutingLeg leg = route.get(legIndex);

            if (legIndex == 0)
            {
                addPin(leg.getStartLocation(), R.drawable.routing_pin_from);
            }

            if (legIndex == route.size() - 1)
            {
                addPin(leg.getEndLocation(), R.drawable.routing_pin_to);
            }
            else
            {
                addPin(leg.getEndLocation(), R.drawable.routing_pin_waypoint);
            }
        }
    }

    private void addPin(RoutingLocation location, int resId)
    {
        addMarkerAt(resId, location.getLat(), location.getLng());
    }

    private void refreshRouteView()
    {
        // Markers are replaced only when a decoded route exists.
        if (routePoints != null && routePoints.size() > 0)
        {
            clearMarkers();
            loadStations();
        }
    }

    @Override
    protected void loadStations()
    {
        // Station loading is blocked until the directions payload has a valid overview polyline,
        // because the station request needs it.
        if (this.directionsPayload == null
                || this.directionsPayload.getRoute().getOverviewPolyline() == null
                || !this.directionsPayload.getRoute().getOverviewPolyline().isValidEntry())
        {
            return;
        }

        super.loadStations();
    }
}
