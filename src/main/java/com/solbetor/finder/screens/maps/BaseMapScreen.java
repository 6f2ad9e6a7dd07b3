/*
 * Shared base for map screens. It shows a Google MapView inside a styled layout, fetches a station
 * list and draws one pin for each station, and a bottom card shows details of the tapped station.
 * onInitExtras prepares preferences, Play Services and the map center, and onNewExtras then builds
 * the view tree. Subclasses call loadStations, which starts a StationListQuery. onQueryResult
 * stores the payload and onStationsLoaded drops markers for stations that are gone, then runs
 * MarkerDataModelTask to add the new pins. markersById, stationsById and selectedStationId (-1 for
 * none) are the state that selection, markers and the options menu all read.
 */
package com.solbetor.finder.screens.maps;

import BradeVik.StyledRelativeLayout;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.Intents;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.ActivityTrackerController;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.StationListRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationListPayload;
import com.solbetor.finder.entities.stations.list.ImageFeatureGroup;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.StyledButton;
import com.solbetor.finder.interfaces.BitmapInterface;
import com.solbetor.finder.interfaces.ReinitInterface;
import com.solbetor.finder.interfaces.SearchInterface;
import com.solbetor.finder.interfaces.WebViewImageCallback;
import com.solbetor.finder.objects.models.ListScreenAdapterModel;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.queries.station.StationListQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.WebImageView;
import com.solbetor.finder.ui.lists.views.ListScreenRowView;
import com.solbetor.finder.utils.DeviceUtils;
import com.solbetor.finder.utils.ImageUtils;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.MapUtils;
import com.solbetor.finder.utils.OldConnectionUtils;
import com.solbetor.finder.utils.PermissionUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.utils.ViewUtils;
import com.solbetor.finder.utils.support.ArrayMap;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseMapScreen extends StandardActivity implements BitmapInterface, SearchInterface, WebViewImageCallback, GoogleMap.OnCameraChangeListener, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener {
    /**
     * Brand id whose pinStyle is held for the selected pin; showSelectedStation looks up the style
     * again only when the selected station's brand differs from this.
     */
    private int pinBrandId;
    protected double longitudeSpan;
    protected double latitudeSpan;
    /**
     * Map center, parsed from bundle strings by readCenterFromBundle and used by buildMapOptions
     * for the first camera; stays 0.0 when the bundle lacks the keys.
     */
    protected double centerLongitude = 0.0;
    protected double centerLatitude = 0.0;
    protected Activity activity;
    /**
     * Latest station list taken from the payload; MarkerDataModelTask reads it to build pins, and
     * clearStations sets it back to null.
     */
    protected List<StationDetailsPayload> stations;
    protected int pinPadding;
    protected CameraPosition cameraPosition;
    /**
     * Once a station query has started, camera changes go to onCameraChangeAfterLoad instead of
     * onCameraChangeBeforeLoad; this class only ever sets it to true.
     */
    protected boolean stationsRequested = false;
    /**
     * removeStaleMarkers does nothing unless this is true; this class only resets it to false, so
     * a subclass must raise it for stale pins to be removed.
     */
    protected boolean markersDirty = false;
    protected Bundle savedInstanceState;
    protected StationListPayload payload;
    protected MapView mapView;
    protected GBApplication app;
    protected StyledRelativeLayout mapLayout;
    protected DisplayMetrics displayMetrics;
    protected GBPreferenceManager preferenceManager;
    /**
     * Pin icons keyed by brand id followed by "true" or "false" for the selected state, e.g. brand
     * 7 selected gives "7true".
     */
    private Map<String, BitmapDescriptor> pinBitmapCache;
    /**
     * Station id to the Marker on the map; used to skip stations that already have a pin and to
     * find the pin to restyle on selection.
     */
    private Map<Integer, Marker> markersById;
    /**
     * Filled by createMarkerOptions; this class never removes entries, so it may still hold
     * stations whose markers were removed.
     */
    private Map<Integer, StationDetailsPayload> stationsById;
    /**
     * -1 means no station is selected; the street view menu item and the bottom card follow this
     * value.
     */
    private int selectedStationId = -1;
    private ProgressBar progressSpinner;
    private ProgressBar listSpinner;
    private ActivityTrackerController activityTracker;
    /**
     * MarkerOptions built by buildMarkerOptions and waiting for addMarkersToMap; clearMarkers
     * replaces the list.
     */
    private List<MarkerOptions> pendingMarkerOptions;
    private MarkerDataModelTask markerDataTask;
    private ListScreenRowView bottomView;
    private String featureImageUrl;
    /**
     * Only the starting value; readCenterFromBundle overwrites it with bundle.getInt("zoom"),
     * which gives 0 when the key is missing.
     */
    private int zoom = 14;
    private StationListQuery stationListQuery;
    private StyledButton pinStyle;
    /**
     * True from the start of a station query until onStationsLoaded; queryStations cancels the
     * running query only while this is true and a payload already exists.
     */
    private boolean pendingRefresh = false;
    protected ReinitInterface reinitListener;

    @Override
    protected boolean hasDrawer() {
        return false;
    }

    @Override
    protected int getMenuResourceId() {
        return R.menu.map_menu;
    }

    @Override
    public String getStyleId() {
        return "MapScreen";
    }

    /**
     * Subclass fills in the request before every station query; queryStations builds a fresh
     * request each time.
     */
    protected abstract void configureStationRequest(StationListRequest request);

    /**
     * Called from the map-ready callback on every onResume, not from createMapView.
     */
    protected abstract void configureMap(GoogleMap map);

    /**
     * Receives camera changes that happen before any station query has started.
     */
    protected abstract void onCameraChangeBeforeLoad(CameraPosition cameraPosition);

    /**
     * Margins for the small list spinner; addSpinner calls this four times, once for each side.
     */
    protected abstract Rect getSpinnerMargins();

    /**
     * Called once from onNewExtras after mapLayout holds the map, so overlays can be added to
     * mapLayout.
     */
    protected abstract void addMapOverlays();

    /**
     * When false, onMarkerClick returns false and the map applies its default marker click
     * behavior.
     */
    protected abstract boolean arePinsClickable();

    protected abstract void onCameraChangeAfterLoad(CameraPosition cameraPosition);

    /**
     * Called after pins have been scheduled for adding, or straight away when the station list is
     * empty.
     */
    protected abstract void onMarkersUpdated();

    /**
     * The MapView needs its lifecycle events forwarded; it is paused before the activity's own
     * pause.
     */
    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogUtils.logDebug("Idle", "OnResume");

        // The MapView is made in onNewExtras; if that never ran there is no map to show, so the
        // screen closes.
        if (mapView == null) {
            finish();
            return;
        }

        mapView.onResume();

        if (preferenceManager != null) {
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    configureMap(googleMap);
                    // On devices with runtime permissions the location preference is forced to
                    // true and the my-location layer is enabled only when fine location is
                    // granted; older devices follow the stored preference.
                    if (DeviceUtils.usesRuntimePermissions()) {
                        preferenceManager.setLocationAllowed(true);
                        if (PermissionUtils.hasFineLocationPermission(BaseMapScreen.this)) {
                            googleMap.setMyLocationEnabled(preferenceManager.isLocationAllowed());
                        }
                    } else {
                        googleMap.setMyLocationEnabled(preferenceManager.isLocationAllowed());
                    }
                }
            });
        }

        // Refreshes the card's distance unit in case the preference changed while the screen was
        // in the background.
        if (bottomView != null && preferenceManager != null) {
            bottomView.setDistance(preferenceManager.getDistanceUsed());
            bottomView.updateDistance();
        }

        invalidateOptionsMenu();
    }

    protected abstract void reloadContent();

    @Override
    protected void onStart() {
        super.onStart();
        // activityTracker is set in initMapState, so onInitExtras must have run before onStart.
        activityTracker.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Result codes 5 and 12 reload stations. Otherwise, when reinitListener reports more than 3
     * reinits, the global error flag is set and the screen closes. The super call runs in every
     * case.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == 5 || resultCode == 12)
            reloadStations();
        else if (reinitListener != null && reinitListener.getReinitNumber() > 3) {
            app.getGlobalVars().errorOccurred = true;
            ToastFactory.showToastOnUiThread(this, "This app encountered a problem.", -1);
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("UseSparseArrays")
    @Override
    protected void onInitExtras(final Bundle savedBundle) {
        // app must be set before checkPlayServices, which reads app settings on the
        // unsupported-device path.
        this.app = GBApplication.getInstance();
        this.markersById = new ArrayMap<Integer, Marker>();
        this.stationsById = new ArrayMap<Integer, StationDetailsPayload>();
        pinBitmapCache = new ArrayMap<String, BitmapDescriptor>();
        this.savedInstanceState = savedBundle;
        checkPlayServices();
        // initMapState needs the window for display metrics and finishes the activity when the
        // bundle is null.
        this.initMapState(savedBundle);
    }

    /**
     * Order matters: mapView must exist before addMapLayout attaches it, and mapLayout must exist
     * before overlays and the bottom card are added into it.
     */
    @Override
    protected void onNewExtras(final Bundle bundle) {
        this.readCenterFromBundle(bundle);
        this.removeDefaultView();
        this.createMapView();
        this.addMapLayout();
        this.addMapOverlays();
        this.addBottomStationView();
        this.invalidateOptionsMenu();
    }

    private void initMapState(final Bundle savedBundle) {
        this.preferenceManager = new GBPreferenceManager(this);
        this.activityTracker = ActivityTrackerController.getInstance();
        this.activity = this;

        pendingMarkerOptions = new ArrayList<MarkerOptions>();
        // Metrics are read first because pinPadding below depends on density, e.g. density 2.0
        // gives 6 px.
        this.readDisplayMetrics();
        // Fill in the args from the bundle
        this.readCenterFromBundle(savedBundle);

        this.pinPadding = (int) (3 * this.displayMetrics.density);

        MapUtils.initializeCountryPreferences(this, preferenceManager);
    }

    private void checkPlayServices() {
        final int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // Status 0 is ConnectionResult.SUCCESS. A recoverable error shows Play Services' own
        // dialog with request code 9000, and any other error toasts and closes the screen.
        if (status != 0)
            if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
                final Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, 9000);
                dialog.show();
            } else {
                ToastFactory.showToastOnUiThread(this, "This device is not supported.", this.app.getSettings().getSettingsId());
                this.finish();
            }

        // Runs even after finish() on the unsupported path.
        MapsInitializer.initialize(getApplicationContext());
    }

    private void readDisplayMetrics() {
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    private void createMapView() {
        // An existing MapView is reused. onCreate gets an empty Bundle, so no saved map state is
        // restored.
        if (mapView == null)
            mapView = new MapView(this, buildMapOptions());

        mapView.onCreate(new Bundle());
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // If preferences are missing the camera, marker and click listeners below are
                // never registered.
                if (preferenceManager == null)
                    return;

                if (DeviceUtils.usesRuntimePermissions()) {
                    preferenceManager.setLocationAllowed(true);
                    if (PermissionUtils.hasFineLocationPermission(BaseMapScreen.this)) {
                        googleMap.setMyLocationEnabled(preferenceManager.isLocationAllowed());
                    }
                } else
                    googleMap.setMyLocationEnabled(preferenceManager.isLocationAllowed());

                // Camera, marker and map-click events all come back to this activity's listener
                // methods.
                googleMap.setOnCameraChangeListener(BaseMapScreen.this);
                googleMap.setOnMarkerClickListener(BaseMapScreen.this);
                googleMap.setOnMapClickListener(BaseMapScreen.this);

                googleMap.getUiSettings().setMapToolbarEnabled(true);
            }
        });
        mapView.setClickable(true);
        mapView.setFocusable(true);
        mapView.requestFocus();
    }

    private GoogleMapOptions buildMapOptions() {
        final GoogleMapOptions options = new GoogleMapOptions();
        // Initial camera from the bundle center and zoom, e.g. "51.5" and "-0.1" with zoom 12
        // start there at zoom 12.
        options.camera(CameraPosition.fromLatLngZoom(new LatLng(centerLatitude, centerLongitude), zoom));
        return options;
    }

    private void addMapLayout() {
        mapLayout = new StyledRelativeLayout("maplayout", this);
        // Weight 1 lets the map layout take all remaining height in screenLayout.
        screenLayout.addView(mapLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        // A view can have only one parent, and addView throws IllegalStateException otherwise, so
        // a reused MapView is detached first.
        if (mapView.getParent() != null)
            ((ViewGroup) mapView.getParent()).removeView(mapView);

        mapLayout.addView(mapView, createMapLayoutParams());
    }

    private void addBottomStationView() {
        LogUtils.logDebug("Idle", "BottomView");
        // The current location is fetched only when fine location permission is granted; otherwise
        // the card model gets null.
        final Location currentLocation = PermissionUtils.hasFineLocationPermission(BaseMapScreen.this) ? getCurrentLocation(-9999) : null;
        final ListScreenAdapterModel rowModel = new ListScreenAdapterModel(this.app.getSettings().getSettingsId(), currentLocation);
        bottomView = new ListScreenRowView(rowModel, null, this);
        bottomView.setLayoutTransition(new LayoutTransition());
        bottomView.setDistance(preferenceManager.getDistanceUsed());


        final RelativeLayout.LayoutParams revealParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        revealParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        final LinearLayout verticalListLayout = UIUtils.addLinearLayoutWithParams(false, "", ViewGroup.LayoutParams.MATCH_PARENT, mapLayout, revealParams, this);
        verticalListLayout.addView(bottomView, revealParams);
        // Duration 0 hides the card at once; selectStation slides it in when a pin is tapped.
        ViewUtils.slideOut(bottomView, 0, Gravity.BOTTOM);
    }

    private void readCenterFromBundle(final Bundle bundle) {
        // A null bundle closes the screen instead of showing a map with no center.
        if (bundle == null) {
            finish();
            return;
        }

        // Coordinates arrive as strings and are parsed with Double.valueOf, which throws
        // NumberFormatException for non-numeric text.
        this.centerLongitude = Double.valueOf(bundle.getString("center_longitude", "0.0"));
        this.centerLatitude = Double.valueOf(bundle.getString("center_latitude", "0.0"));
        this.zoom = bundle.getInt("zoom");
    }

    private RelativeLayout.LayoutParams createMapLayoutParams() {
        final RelativeLayout.LayoutParams tempParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tempParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        return tempParams;
    }

    private void removeDefaultView() {
        // The default scroll content is removed so the map layout gets the screen space.
        screenLayout.removeView(scrollView);
    }

    private void queryStations() {
        // When offline, a toast is shown and no query is started.
        if (!OldConnectionUtils.isConnectedSafely(this)) {
            ToastFactory.showToastOnUiThread(this, "internet_error", -1);
            return;
        }

        // A newer query replaces the pending one only once a payload exists; on the first load the
        // running query is left alone.
        if (this.pendingRefresh && this.payload != null)
            this.stationListQuery.cancel();

        // Marks the request and captures the camera before the query starts, so later camera
        // changes take the after-load path.
        this.markStationsRequested();

        this.stationListQuery = new StationListQuery(this, this, configureStationRequest());
        this.stationListQuery.execute();
    }

    /**
     * Idempotent: while a spinner exists, later calls return without adding another.
     */
    protected void showProgressSpinner() {
        if (progressSpinner != null) {
            return;
        }

        progressSpinner = new ProgressBar(this);
        progressSpinner.setIndeterminate(true);
        // 76 dp square, centered over the map.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(UIUtils.dpToPx(76), UIUtils.dpToPx(76));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mapLayout.addView(progressSpinner, layoutParams);
    }

    /**
     * Removal is posted to the handler, so this may be called from any thread; the field is
     * cleared only when the post runs.
     */
    protected void hideProgressSpinner() {
        if (progressSpinner == null) {
            return;
        }
        getHandler().post(new Thread() {
            @Override
            public void run() {
                mapLayout.removeView(progressSpinner);
                progressSpinner = null;
            }
        });
    }

    /**
     * The list spinner is shown before the query; it is hidden again in updateMarkers or
     * addMarkersToMap.
     */
    protected void loadStations() {
        this.showListSpinner();
        this.queryStations();
    }

    /**
     * Drops the data only; markers already on the map remain until clearMarkers or
     * removeStaleMarkers.
     */
    protected void clearStations() {
        this.payload = null;
        this.stations = null;
    }

    /**
     * The spinner is made lazily. Attaching is posted and the parent is checked again inside the
     * post, so two quick calls add it only once.
     */
    private void showListSpinner() {
        if (listSpinner == null || listSpinner.getParent() == null) {
            if (listSpinner == null)
                listSpinner = new ProgressBar(this);
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (listSpinner.getParent() == null)
                        addSpinner(listSpinner);
                }
            });
        }
    }

    protected void addSpinner(final ProgressBar pbSpinner) {
        // 16 dp square at the top-left of the map, offset by the subclass margins.
        final RelativeLayout.LayoutParams pbParams = new RelativeLayout.LayoutParams((int) (16 * BaseMapScreen.this.displayMetrics.density), (int) (16 * BaseMapScreen.this.displayMetrics.density));
        pbParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        pbParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        pbParams.setMargins(getSpinnerMargins().left, getSpinnerMargins().top, getSpinnerMargins().right, getSpinnerMargins().bottom);
        mapLayout.addView(pbSpinner, pbParams);
    }

    /**
     * Unlike the other spinner methods, this runs directly on the caller's thread.
     */
    private void hideListSpinner() {
        if (listSpinner != null && listSpinner.getParent() != null) {
            ((ViewGroup) listSpinner.getParent()).removeView(listSpinner);
        }
    }

    /**
     * Cancels any earlier task so only one marker build runs at a time.
     */
    private void startMarkerTask() {
        if (this.markerDataTask != null)
            this.markerDataTask.cancel(true);

        // The task's doInBackground returns the "" argument unchanged; the marker work happens in
        // onPostExecute on the UI thread.
        this.markerDataTask = (MarkerDataModelTask) new MarkerDataModelTask().execute(new String[]{""});
    }

    private void markStationsRequested() {
        this.pendingRefresh = true;
        this.stationsRequested = true;
        // The camera is captured from an async map callback, so cameraPosition is not yet set when
        // this method returns.
        this.getHandler().post(new Runnable() {
            @Override
            public void run() {
                mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        cameraPosition = googleMap.getCameraPosition();
                    }
                });
            }
        });
    }

    private StationListRequest configureStationRequest() {
        StationListRequest request = new StationListRequest();
        this.configureStationRequest(request);
        return request;
    }

    protected void updateMarkers(final List<StationDetailsPayload> stations) {
        // A task starts only when the list is non-empty and its first entry is non-null; otherwise
        // the spinner is hidden and subclasses are notified at once.
        if (stations != null && stations.size() >= 1 && stations.get(0) != null) {
            this.startMarkerTask();
        } else {
            hideListSpinner();
            this.onMarkersUpdated();
        }

    }

    /**
     * Finds a view by id inside the MapView and detaches it, returning it so the caller can place
     * it elsewhere; returns null with no map or no match.
     */
    protected View removeMapChildView(final int viewId) {
        if (mapView == null)
            return null;

        final View mapToolbarView = mapView.findViewById(viewId);
        if (mapToolbarView != null)
            ((ViewGroup) mapToolbarView.getParent()).removeView(mapToolbarView);

        return mapToolbarView;
    }

    protected View removeMapToolbar() {
        return this.removeMapChildView(2);
    }

    /**
     * The station id is stored as a decimal string in the snippet; onMarkerClick and
     * addMarkersToMap read it back from there. The station is also registered in stationsById
     * here.
     */
    private MarkerOptions createMarkerOptions(final StationDetailsPayload stationDetailsPayload, final StyledButton pinStyle, final boolean isSelected) {
        final MarkerOptions options = new MarkerOptions();
        final BitmapDescriptor bitmapDescriptor = this.getPinDescriptor(stationDetailsPayload.getBrandId(), pinStyle, isSelected);
        // Without an icon the marker keeps the default Google Maps pin.
        if (bitmapDescriptor != null)
            options.icon(bitmapDescriptor);
        options.position(new LatLng(stationDetailsPayload.getLatitude(), stationDetailsPayload.getLongitude()));
        options.snippet(Integer.toString(stationDetailsPayload.getId()));
        this.stationsById.put(stationDetailsPayload.getId(), stationDetailsPayload);
        return options;
    }

    private void updateMarker(final Marker marker, final StationDetailsPayload stationDetailsPayload, final StyledButton pinStyle, final boolean isSelected) {
        // Does nothing on any null input; the title changes only when an icon could be made.
        if (marker == null || stationDetailsPayload == null || pinStyle == null)
            return;

        final BitmapDescriptor bitmapDescriptor = this.getPinDescriptor(stationDetailsPayload.getBrandId(), pinStyle, isSelected);
        if (bitmapDescriptor != null) {
            marker.setIcon(bitmapDescriptor);
            marker.setTitle(stationDetailsPayload.getAddress());
        }
    }

    /**
     * The key ignores pinStyle, so the first style used for a brand and selection state is reused
     * afterwards. Null results are not cached and are retried on the next call.
     */
    private BitmapDescriptor getPinDescriptor(final int pinBrandId, final StyledButton pinStyle, final boolean isSelected) {
        final String key = pinBrandId + Boolean.toString(isSelected);
        if (!pinBitmapCache.containsKey(key)) {
            final BitmapDescriptor pinDescriptor = this.createPinDescriptor(pinBrandId, pinStyle, isSelected);
            if (pinDescriptor == null)
                return null;
            else
                pinBitmapCache.put(key, pinDescriptor);
        }

        return pinBitmapCache.get(key);
    }

    /**
     * Each StateColor gives a normal and a pressed tint; selected pins use the pressed list,
     * unselected pins the normal one.
     */
    private BitmapDescriptor createPinDescriptor(final int pinBrandId, final StyledButton pinStyle, final boolean isSelected) {
        final int[] drawables = this.getPinDrawableIds(pinBrandId);
        final List<Integer> tintNormal = new ArrayList<Integer>();
        final List<Integer> tintPressed = new ArrayList<Integer>();
        for (final StateColor stateColour : pinStyle.getColours()) {
            tintNormal.add(stateColour.getNormal());
            tintPressed.add(stateColour.getPressed());
        }

        try {
            final String selected = isSelected ? "selected" : "";
            return BitmapDescriptorFactory.fromBitmap(UIUtils.loadTintedBitmap(drawables, isSelected ? tintPressed : tintNormal, activity, "pinBitmap" + pinBrandId + selected, true));
        } catch (final IllegalStateException e) {
            return null;
        }
    }

    /**
     * Four layers (pin, stroke, gradient, image). Each uses a brand resource when one exists, e.g.
     * brand 12 looks for "mappin_12", and falls back to the default drawable.
     */
    public int[] getPinDrawableIds(final int brandId) {
        return new int[]{
                this.getDrawableId("mappin_", R.drawable.mappin, brandId),
                this.getDrawableId("mappin_stroke_", R.drawable.mappin_stroke, brandId),
                this.getDrawableId("mappin_gradient_", R.drawable.mappin_gradient, brandId),
                this.getDrawableId("mappin_image_", R.drawable.mappin_image, brandId)
        };
    }

    /**
     * Looks up the field by name on R.drawable with reflection; any exception, such as a missing
     * field, returns the default id.
     */
    private int getDrawableId(final String id, final int defaultId, final int brandId) {
        try {
            final Field field = R.drawable.class.getField(id + brandId);
            return field.getInt(null);
        } catch (final Exception e) {
            return defaultId;
        }
    }

    private void removeStaleMarkers(final List<StationDetailsPayload> newStations) {
        if (markersDirty == false)
            return;

        // An empty or null new list removes every marker and the selection.
        if (newStations == null || newStations.size() < 1) {
            this.clearMarkers();
            return;
        }

        // Create a list of markers to delete (based on station id)
        final List<Integer> markersToDelete = new ArrayList<Integer>();

        // Iterate over the the markers and see if they are in the new list or not
        for (final Map.Entry<Integer, Marker> entry : markersById.entrySet()) {
            final int key = entry.getKey();
            final Marker marker = entry.getValue();

            // When the selected station disappears, its selection is cleared and the card slides
            // away before the pin is removed.
            if (!containsStation(key, newStations)) {
                if (selectedStationId == key) {
                    deselectStation();
                    ViewUtils.slideOut(bottomView, 500, Gravity.BOTTOM);
                }

                marker.remove();
                markersToDelete.add(key);
            }
        }

        // Now delete the unused markers based on the saved station id
        for (int i = 0; i < markersToDelete.size(); i++)
            markersById.remove(markersToDelete.get(i));

        markersDirty = false;
    }

    /**
     * Linear scan by id; negative ids never match.
     */
    private boolean containsStation(final int markerId, final List<StationDetailsPayload> newStations) {
        if (newStations == null || newStations.size() == 0 || markerId < 0)
            return false;

        for (final StationDetailsPayload station : newStations)
            if (markerId == station.getId())
                return true;

        return false;
    }

    protected void clearMarkers() {
        // Deselects first while markers still exist, so deselectStation can restyle the old pin
        // and hide the card.
        this.selectStation("-1");

        final List<Integer> markersToDelete = new ArrayList<Integer>();

        for (final Map.Entry<Integer, Marker> entry : markersById.entrySet()) {
            final int key = entry.getKey();
            final Marker marker = entry.getValue();

            marker.remove();
            markersToDelete.add(key);
        }

        for (int i = 0; i < markersToDelete.size(); i++)
            markersById.remove(markersToDelete.get(i));

        markersDirty = false;
        // Unadded options are dropped too, so a marker task that has not yet run adds nothing
        // stale.
        pendingMarkerOptions = new ArrayList<MarkerOptions>();
    }

    @Override
    public void submitSearch() {
    }

    /**
     * Posted to the handler, then applied in the map-ready callback; scroll, zoom and rotate
     * gestures are turned off.
     */
    protected void disableMapGestures() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mapView != null)
                    mapView.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            googleMap.getUiSettings().setScrollGesturesEnabled(false);
                            googleMap.getUiSettings().setZoomGesturesEnabled(false);
                            googleMap.getUiSettings().setRotateGesturesEnabled(false);
                        }
                    });
            }
        });
    }

    @Override
    public void onQueryResult(final int queryTaskId, final BaseResponse<? extends BasePayload> response) {
        super.onQueryResult(queryTaskId, response);

        // Only the station list task is handled here; other query ids are left to the superclass.
        if (queryTaskId == 123423421) {
            this.payload = (StationListPayload) response.getPayload();
            // Row lines are set on the payload before markers and the card use it.
            this.payload.setRowLines();
            this.onStationsLoaded();
        }
    }

    @Override
    public void onQueryError(final int queryTaskId, final BaseResponse<? extends BasePayload> response) {
        super.onQueryError(queryTaskId, response);
        // Errors from other queries get no toast here.
        if (queryTaskId == 123423421)
            ToastFactory.showToastOnUiThread(activity, response.getMessage(), Toast.LENGTH_LONG);
    }

    @Override
    public void onQueryResultWithQuery(final int queryTaskId, final BaseResponse<? extends BasePayload> response, final BaseQuery<? extends BasePayload, ? extends BaseRequest> query) {
        super.onQueryResultWithQuery(queryTaskId, response, query);
    }

    /**
     * Stale markers are checked against the new list before stations is replaced; the feature
     * image loads after markers are scheduled.
     */
    protected void onStationsLoaded() {
        this.pendingRefresh = false;
        this.removeStaleMarkers(this.payload.getStations());
        this.stations = this.payload.getStations();
        this.updateMarkers(stations);
        this.updateFeatureImage();
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        if (!this.arePinsClickable())
            return false;

        // Marks with a snippet consume the click by returning true, even when the id fails to
        // parse. Marks from addMarkerAt have none and return false, so the default behavior
        // applies.
        if (!ValidationUtils.isNullOrEmpty(marker.getSnippet())) {
            try {
                this.selectStation(marker.getSnippet());
                this.app.getAnalytics().trackEvent("Interaction", "Go To ", "Map Card");
            } catch (NumberFormatException e) {
                LogUtils.logDebug("TAG", "Invalid station id");
            }

            return true;
        }

        return false;
    }

    /**
     * Takes the id as text; "-1" clears the selection and hides the card. deselectStation runs
     * before parsing, so a bad id has already cleared the old selection when NumberFormatException
     * reaches onMarkerClick.
     */
    private void selectStation(final String stationId) {
        this.deselectStation();
        this.selectedStationId = Integer.parseInt(stationId);

        if (selectedStationId > -1) {
            this.showSelectedStation(selectedStationId);
            ViewUtils.slideIn(bottomView, 500, Gravity.BOTTOM);
        } else
            ViewUtils.slideOut(bottomView, 500, Gravity.BOTTOM);
    }

    private void showSelectedStation(final int selectedStationId) {
        final Marker selectedMarker = markersById.get(selectedStationId);
        final StationDetailsPayload selectedStation = stationsById.get(selectedStationId);

        // The pin style is fetched again only when the brand changes, e.g. two stations of brand 3
        // in a row reuse the cached style.
        if (pinBrandId != selectedStation.getBrandId()) {
            pinBrandId = selectedStation.getBrandId();
            pinStyle = (StyledButton) UIUtils.getStyledView(pinBrandId, "MapPinStyle");
        }

        bottomView.bindStation(payload, selectedStation, false, this);
        this.updateMarker(selectedMarker, selectedStation, pinStyle, true);
        this.invalidateOptionsMenu();
        // The map toolbar is disabled while a station is selected; deselectStation enables it
        // again.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.getUiSettings().setMapToolbarEnabled(false);
            }
        });
    }

    private void deselectStation() {
        // Restores the unselected icon and toolbar but leaves selectedStationId unchanged; the
        // callers set it afterwards.
        if (selectedStationId > -1) {
            final int previousStation = selectedStationId;
            final Marker selectedMarker = markersById.get(previousStation);
            final StationDetailsPayload selectedStation = stationsById.get(previousStation);
            final StyledButton pinStyle = (StyledButton) UIUtils.getStyledView(selectedStation.getBrandId(), "MapPinStyle");

            if (selectedMarker != null) {
                this.updateMarker(selectedMarker, selectedStation, pinStyle, false);
            }

            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    googleMap.getUiSettings().setMapToolbarEnabled(true);
                }
            });
        }

        this.invalidateOptionsMenu();
    }

    @Override
    public void onMapClick(final LatLng latLng) {
        // A tap on empty map clears the selection.
        this.selectStation("-1");
    }

    @Override
    public void onCameraChange(final CameraPosition position) {
        // Before the first query, camera moves go to the before-load hook; after that, to the
        // after-load hook.
        if (stationsRequested == false)
            handleCameraMoved(position);
        else
            handleCameraUpdated(position);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        final boolean visible = super.onPrepareOptionsMenu(menu);
        final MenuItem streetViewItem = menu.findItem(R.id.main_action_streetview);
        // Street view is offered only while a station is selected.
        streetViewItem.setVisible(selectedStationId > -1);
        return visible;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Opens street view at the selected station's coordinates, then still passes the item to
        // the superclass.
        if (item.getItemId() == R.id.main_action_streetview) {
            final Intents intents = new Intents(this);
            if (stationsById == null)
                return false;
            final StationDetailsPayload selectedStation = stationsById.get(selectedStationId);

            if (selectedStation != null)
                intents.openStreetView(selectedStation.getLatitude(), selectedStation.getLongitude());
        }

        return super.onOptionsItemSelected(item);
    }

    private void updateFeatureImage() {

        if (this.payload == null)
            return;

        this.loadFeatureImage(this.payload.getImageFeatureGroup());
    }

    protected void loadFeatureImage(final ImageFeatureGroup imageFeatureGroup) {
        // Nothing loads without at least one feature group entry.
        if (imageFeatureGroup == null || imageFeatureGroup.getFeatureGroupMap() == null || imageFeatureGroup.getFeatureGroupMap().size() < 1)
            return;

        this.getHandler().post(new Runnable() {
            @Override
            public void run() {
                final int featureHeight = UIUtils.dpToPx(imageFeatureGroup.getImageHeight());
                // The image URL is the configured base URL plus the payload's path; it is stored
                // so onImageLoaded and onImageError can match their callbacks to it.
                featureImageUrl = BaseQuery.getConfiguredBaseUrl() + imageFeatureGroup.getFeatureGroupImage();
                new WebImageView.Builder(activity, featureImageUrl).setCallback(BaseMapScreen.this).setImageHeight(featureHeight).build();
            }
        });
    }

    protected void applyAmenityIcons(final Bitmap featureBitmap) {
        // Needs a payload that has amenity images and a valid bitmap; otherwise nothing changes.
        if (this.payload == null || !ImageUtils.isValidBitmap(featureBitmap) || !this.payload.hasAmenityImages())
            return;

        this.payload.setAmenityIcons(featureBitmap, this);
    }

    private void handleCameraMoved(final CameraPosition newPosition) {
        this.onCameraChangeBeforeLoad(newPosition);
    }

    private void handleCameraUpdated(final CameraPosition newPosition) {
        this.onCameraChangeAfterLoad(newPosition);
    }

    protected void zoomToBounds(final LatLngBounds bounds) {
        this.getHandler().post(new Runnable() {
            @Override
            public void run() {
                mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        // 75 dp padding around the bounds, e.g. 225 px at density 3.
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, (int) (75 * BaseMapScreen.this.displayMetrics.density)));
                    }
                });
            }
        });
    }

    protected void drawPolyline(final PolylineOptions polyline) {
        this.getHandler().post(new Runnable() {
            @Override
            public void run() {
                mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        googleMap.addPolyline(polyline);
                    }
                });
            }
        });
    }

    /**
     * These markers are not tracked in markersById, so clearMarkers and removeStaleMarkers leave
     * them, and with no snippet a click on them is not consumed.
     */
    protected void addMarkerAt(final int toolTipDrawableId, final double latitude, final double longitude) {
        this.getHandler().post(new Runnable() {
            @Override
            public void run() {
                mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        final MarkerOptions options = new MarkerOptions();
                        options.icon(BitmapDescriptorFactory.fromBitmap(app.getImageCache().getResourceBitmap(toolTipDrawableId, BaseMapScreen.this)));
                        options.position(new LatLng(latitude, longitude));
                        googleMap.addMarker(options);
                    }
                });
            }
        });
    }

    protected void reloadStations() {
        // Markers are cleared before the subclass reloads, so the new load starts from an empty
        // map.
        this.clearMarkers();
        this.reloadContent();
    }

    @Override
    public void onBackPressed() {
        // While the card is shown, back hides it and keeps the screen open.
        if (bottomView.getVisibility() == View.VISIBLE) {
            this.selectStation("-1");
            return;
        }

        try {
            // An IllegalStateException from the superclass back handling is ignored.
            super.onBackPressed();
        } catch (final IllegalStateException e) {
        }
    }

    @Override
    public void onImageLoaded(final String imageUrl, final Bitmap responseBitmap, final boolean fromThisScreen) {
        // Only the feature image matches, compared without case; other images loaded through this
        // callback are ignored.
        if (imageUrl.equalsIgnoreCase(featureImageUrl)) {
            this.applyAmenityIcons(responseBitmap);
            this.getImageCache().saveBitmap(responseBitmap, imageUrl, false, this, false);
        }
    }

    @Override
    public void onImageError(final String imageUrl) {
        if (imageUrl.equalsIgnoreCase(featureImageUrl))
            this.applyAmenityIcons(null);
    }

    /**
     * Builds station pins in two steps: buildMarkerOptions prepares options for stations without
     * markers, then addMarkersToMap places them.
     */
    private class MarkerDataModelTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return params[0];
        }

        @Override
        protected void onPostExecute(Object result) {
            this.addMarkersToMap(this.buildMarkerOptions((String) result));
        }

        /**
         * Skips null stations, stations that already have a marker, and styles without colours.
         * The pin is drawn selected when it matches selectedStationId.
         */
        protected String buildMarkerOptions(final String... args) {
            if (markersById == null || ListUtils.isNullOrEmpty(stations))
                return "";

            for (final StationDetailsPayload station : stations)
                if (station != null && !markersById.containsKey(station.getId())) {
                    final StyledButton pinStyle = (StyledButton) UIUtils.getStyledView(station.getBrandId(), "MapPinStyle");
                    if (pinStyle.getColours() != null) {
                        final MarkerOptions options = createMarkerOptions(station, pinStyle, station.getId() == selectedStationId);
                        pendingMarkerOptions.add(options);
                    }
                }

            return "Executed";
        }

        /**
         * Each option is added in its own map-ready callback. The id check inside the callback
         * stops duplicates, and the list is cleared right after scheduling because each callback
         * keeps its own reference.
         */
        protected void addMarkersToMap(final String status) {
            if (pendingMarkerOptions != null && markersById != null) {
                for (int i = 0; i < pendingMarkerOptions.size(); i++) {
                    final MarkerOptions markerOptions = pendingMarkerOptions.get(i);
                    mapView.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            final int stationId = Integer.parseInt(markerOptions.getSnippet());
                            if (!markersById.containsKey(stationId))
                                markersById.put(stationId, googleMap.addMarker(markerOptions));
                        }
                    });
                }

                pendingMarkerOptions.clear();
            }
            hideListSpinner();
            BaseMapScreen.this.onMarkersUpdated();
        }
    }
}
