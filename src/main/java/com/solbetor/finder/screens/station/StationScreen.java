/*
 * Shows the details of one station in a styled list. New extras give a station id, and loadStation
 * starts an asynchronous query. When the query returns, handleResponse stores the payload and
 * builds the list: a header with the name, address, hours and a photo; one row for each code in
 * the configured station screen order; and a footer with the price disclaimer. Taps on rows are
 * routed by each row's type string. Preference changes update the Fuel row and favorite changes
 * update the Favorites row in place. Directions can wait on LocationHandler, a background task
 * that polls for an accurate location fix.
 */
package com.solbetor.finder.screens.station;

import BradeVik.StyledLinearLayout;
import BradeVik.StyledListView;
import BradeVik.StyledRelativeLayout;
import BradeVik.ViewStyler;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.Intents;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.FavoritesController;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.entities.filters.FeatureFilter;
import com.solbetor.finder.entities.queries.requests.StationDetailsRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.MenuPayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.StationDetailsResponse;
import com.solbetor.finder.entities.stations.Price;
import com.solbetor.finder.entities.unsorted.WebViewDescription;
import com.solbetor.finder.interfaces.IStationDetailsScreenClickListener;
import com.solbetor.finder.interfaces.LocationPermissionsCallback;
import com.solbetor.finder.objects.models.StationDetailsAdapterModel;
import com.solbetor.finder.objects.models.StationDetailsPricesAdapterModel;
import com.solbetor.finder.objects.models.StationWebViewAdapterModel;
import com.solbetor.finder.objects.models.events.FavoritesChangedEvent;
import com.solbetor.finder.objects.models.events.SearchPreferencesChangedEvent;
import com.solbetor.finder.queries.station.StationDetailsQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.WebImageView;
import com.solbetor.finder.ui.lists.adapters.StationDetailsAdapter;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.PriceUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own preference listener, row click listener for the adapter, and location-permission
 * callback, so every row action and refresh flows back into this activity.
 */
public class StationScreen extends StandardActivity implements SharedPreferences.OnSharedPreferenceChangeListener, IStationDetailsScreenClickListener, LocationPermissionsCallback {
    /**
     * Row models in display order. The adapter holds this same list, so edits made in place appear
     * after notifyDataSetChanged. It is replaced each time buildModels runs.
     */
    private ArrayList<StationDetailsAdapterModel> models;
    /**
     * Preferred fuel type id from preferences. A value of 0 means any fuel type, and only the
     * price type must then match.
     */
    private int fuelType;
    /**
     * Preferred price level. A price must match it exactly to count as preferred.
     */
    private int priceType;
    /**
     * Cached favorite state. onResume and updateFavoritesModel read it from FavoritesController,
     * and flipFavoriteState inverts it on a tap.
     */
    private boolean isFavorite;
    private int stationId;
    private StyledListView listView;
    private StationDetailsAdapter adapter;
    private AppSettings settings;
    /**
     * Set to "Directions" before directions are attempted. onLocationPermissionResult acts only
     * when it holds that value.
     */
    private String pendingAction;
    /**
     * Created in onCreate so that the permission callback and waitForAccurateLocation can check
     * it, and cancelled in onDestroy.
     */
    private LocationHandler locationHandler;
    /**
     * Stays null until the first station response arrives. The header, row and price helpers
     * dereference it directly, so they must run only after handleResponse.
     */
    private StationDetailsPayload payload;
    private StyledLinearLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An AsyncTask runs at most once. This first instance is replaced in
        // onLocationPermissionResult after it finishes.
        locationHandler = new LocationHandler(this);
    }

    @Override
    protected void onNewExtras(Bundle extras) {
        // The id comes from the "station" extra. Only the fetch starts here; the layout is built
        // later, when onQueryResult delivers the response.
        stationId = extras.getInt("station");
        loadStation();
    }

    @Override
    protected void onInitExtras(Bundle extras) {
        // Snapshots the fuel and price preferences. onSharedPreferenceChanged compares the live
        // values against these to detect a change.
        fuelType = preferenceManager.getPrimaryInt();
        priceType = preferenceManager.getLevel();
        settings = application.getSettings();
    }

    /**
     * Removes all existing views so that a reload does not stack a second list. The background
     * starts white and is replaced by the brand image when settings provide one.
     */
    private void resetScreenBackground() {
        screenLayout.removeAllViews();
        screenLayout.setWillNotDraw(false);
        screenLayout.setBackgroundColor(Color.WHITE);
        if (getGBApplication().getSettings().hasBackgroundImage()) {
            screenLayout.setBackgroundDrawable(getBackgroundImage());
            // Draws the image-backed background on a hardware layer.
            screenLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The payload is null before the first load. Otherwise the favorite state is re-read
        // because another screen may have changed it while this one was paused.
        if (payload != null) {
            isFavorite = FavoritesController.isFavorite(payload.getId(), this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the background thread, so a sleep in waitForAccurateLocation
        // ends early and onCancelled drops the screen reference.
        if (locationHandler != null && !locationHandler.isCancelled()) {
            locationHandler.cancel(true);
        }
    }

    private void buildLayout() {
        resetScreenBackground();
        // The container is styled by the "stationscreen_super" id for the current brand and
        // receives the list as its only child.
        container = UIUtils.addLinearLayout(false, "stationscreen_super",
                brandId, screenLayout, this);
        container.setWillNotDraw(false);
        addListView();
    }

    /**
     * The steps run in order: models must exist before the adapter is created, and the header and
     * footer views are added before setAdapter, as ListView has required on older Android
     * releases.
     */
    private void addListView() {
        listView = new StyledListView(this);
        listView.setCacheColorHint(Color.TRANSPARENT);
        // Sizes are given in dp and converted through density. For example, 10 dp at a density of
        // 2.0 gives 20 px for both the fade and the divider.
        listView.setFadingEdgeLength((int) (10 * displayMetrics.density));
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setDividerHeight((int) (10 * displayMetrics.density));
        listView.setBackgroundColor(Color.WHITE);
        listView.setPadding((int) (5 * displayMetrics.density), 0, (int) (5 * displayMetrics.density), 0);
        buildModels();
        addHeader();
        addFooter();
        createAdapter();
        listView.setStyleId("list");
        // A layout weight of 1 lets the list fill all space left in the container.
        container.addView(listView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * Fills the header from the payload. setTextOrHide collapses any line whose text is empty, so
     * stations with missing fields show a shorter header.
     */
    private void addHeader() {
        StyledRelativeLayout layout = (StyledRelativeLayout) View.inflate(this,
                R.layout.screen_station_head,
                null);
        StandardTextView nameTextView = (StandardTextView) layout
                .findViewById(R.id.station_head_name);
        StandardTextView addressTextView = (StandardTextView) layout
                .findViewById(R.id.station_head_address);
        StandardTextView addressLine2TextView = (StandardTextView) layout
                .findViewById(R.id.station_head_address_line_2);
        StandardTextView cityStateZipTextView = (StandardTextView) layout
                .findViewById(R.id.station_head_city_state_zip);
        StandardTextView hoursTextView = (StandardTextView) layout
                .findViewById(R.id.station_head_hours);
        setTextOrHide(nameTextView, payload.getName());
        setTextOrHide(addressTextView, payload.getAddress());
        setTextOrHide(addressLine2TextView,
                payload.getAlternateAddress());
        setTextOrHide(cityStateZipTextView,
                formatAddress(payload));
        setTextOrHide(hoursTextView, payload.getStatus());
        setTextOrHide(addressTextView, payload.getAddress());

        loadMainPhoto(layout);
        // Applies the brand styling to the whole header tree after its texts and photo are set.
        ViewStyler.applyStyleRecursive(layout, brandId);
        // The header is added with isSelectable false, so tapping it does not act like a row.
        listView.addHeaderView(layout, null, false);
    }

    private void addFooter() {
        StyledLinearLayout layout = new StyledLinearLayout("StationDetails.Footer", this);
        layout.setPadding(0, 0, 0, (int) (5 * displayMetrics.density));
        if (payload != null) {
            // The disclaimer line is added only when the text is non-blank; otherwise the footer
            // holds just its bottom padding.
            if (!ValidationUtils.isBlank(payload.getCombinedPriceDisclaimer())) {
                UIUtils.addSpannedText(payload.getCombinedPriceDisclaimer(), ".PriceDisclaimer", -1, layout, this);
            }
        }
        ViewStyler.applyStyle(layout);
        listView.addFooterView(layout);
    }

    /**
     * Has three outcomes. If settings request it, the whole image group is hidden. If the photo
     * URL is non-blank, the web photo loads. Otherwise the web photo is hidden and the bundled
     * icon is shown instead.
     */
    private void loadMainPhoto(StyledRelativeLayout layout) {
        if (getGBApplication().getSettings().shouldHideStationDetailsHeadCellImage()) {
            ((StyledRelativeLayout) layout.findViewById(R.id.station_head_image_group)).setVisibility(View.GONE);
            return;
        }
        WebImageView mainPhoto = (WebImageView) layout.findViewById(R.id.station_head_photo);
        ImageView photo = (ImageView) layout.findViewById(R.id.station_head_icon);
        // The cast truncates density before doubling it, so a density of 2.75 gives 2 * 2 = 4 px.
        int margin = (int) displayMetrics.density * 2;

        if (payload.getMainPhoto() != null) {
            String photoUrl = payload.getMainPhoto();
            if (!ValidationUtils.isBlank(photoUrl)) {
                // The photo width is 40% of the screen width; a 1080 px screen gives 432 px.
                mainPhoto.setImageWidth((int) (DisplayUtils.getScreenWidth(this) * .4f));
                mainPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
                mainPhoto.load(photoUrl);
                ((RelativeLayout.LayoutParams) mainPhoto.getLayoutParams()).setMargins(margin, margin, margin, margin);
            } else {
                mainPhoto.setVisibility(View.GONE);
                configurePhotoView(photo, margin);
            }
        } else {
            mainPhoto.setVisibility(View.GONE);
            configurePhotoView(photo, margin);
        }
    }

    private void configurePhotoView(ImageView photo, int margin) {
        photo.setAdjustViewBounds(true);
        // adjustViewBounds keeps the icon's aspect ratio while its width is capped at 40% of the
        // display width.
        photo.setMaxWidth((int) (DisplayUtils.getDisplayWidth(this) * .4f));
        ((RelativeLayout.LayoutParams) photo.getLayoutParams()).setMargins(margin, margin, margin, margin);
        photo.setVisibility(View.VISIBLE);
    }

    /**
     * Text that is null or empty hides the view instead of leaving a blank line in the header.
     */
    private void setTextOrHide(StandardTextView textView, String text) {
        if (!ValidationUtils.isEmpty(text)) {
            textView.setDefaultText(text);
            textView.setIsTextAlignmentEnabled(true);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    private void createAdapter() {
        // Passes this activity as the click listener, so row taps arrive in onStationDetailsClick.
        adapter = new StationDetailsAdapter(
                this,
                models,
                this, brandId);

        listView.setAdapter(adapter);
    }

    private void buildModels() {
        // Computed once for the whole pass. The value is -1 when there are no prices, -2 when
        // prices exist but none match the preference, and otherwise the index of the matching
        // price.
        int preferenceIndex = findPreferredPriceIndex();
        models = new ArrayList<StationDetailsAdapterModel>();
        List<Integer> screenOrder = getGBApplication().getSettings().getStationScreenOrder();
        List<WebViewDescription> webViews = getGBApplication().getGlobalVars().initResponse.getPayload().getWebViews();
        // Walks the configured codes in order. Codes not matched by any branch add no row, and the
        // same code repeated adds its row again.
        for (int i = 0; i < screenOrder.size(); i++) {
            int each = screenOrder.get(i);
            if (each == 1) {
                addModel(
                        lookupBrandText("StationMenuLayoutAmenities.TextAmenities"),
                        R.drawable.icon_station_features,
                        "Amenities");
            } else if (each == 2 && hasAnyPrice()) {
                // The fuel row appears only if some price is non-negative. With no matching price
                // it becomes a plain row with the empty-fuel label; otherwise addPriceModel may
                // still fall back to a plain row.
                if (preferenceIndex == -2) {
                    addModel(
                            settings.getEmptyFuelLabel(),
                            R.drawable.icon_station_gas,
                            "Fuel");
                } else {
                    addPriceModel(
                            fuelLabel(),
                            R.drawable.icon_station_gas,
                            "Fuel",
                            formatPrice(preferenceIndex),
                            formatUndiscountedPrice(preferenceIndex),
                            hasLoyaltyDiscount(preferenceIndex));
                }
            } else if (each == 13) {
                // Code 13 expands to one row for each global web view description marked for
                // station detail, in the order they come from the init response.
                if (!ListUtils.isNullOrEmpty(webViews)) {
                    for (int j = 0; j < webViews.size(); j++) {
                        WebViewDescription webViewDescription = webViews.get(j);
                        int displayLocation = webViewDescription.getDisplayLocation();
                        if (displayLocation == WebViewDescription.STATION_DETAIL) {
                            addWebViewModel(webViewDescription.getTitle(), webViewDescription.getIconImageUrls().getNormal(), "Webview",  webViewDescription);
                        }
                    }
                }

            } else if (each == 4) {
                // The menu row is shown only if the station has at least one menu. Its icon is
                // looked up by name for the station's brand.
                if (payload.getMenus() != null && payload.getMenus().size() > 0) {
                    addModel(
                            lookupBrandText("StationMenuLayoutMenu.TextMenu"),
                            UIUtils.getDrawableId("icon_station_food_menu", payload.getBrandId(), this),
                            "Menu");
                }

            } else if (each == 5) {
                addModel(
                        getGBApplication().getSettings().getPromotionsText(),
                        R.drawable.icon_station_promo,
                        "Promo");
            } else if (each == 8) {
                addModel(
                        lookupBrandText("StationMenuLayoutMap.TextMap"),
                        R.drawable.icon_station_map,
                        "Map");
            } else if (each == 12) {
                addModel(
                        lookupBrandText("StationMenuLayoutStreetview.TextStreetview"),
                        R.drawable.icon_street_view,
                        "Streetview");
            } else if (each == 11) {
                addModel(
                        lookupBrandText("StationMenuLayoutDirections.TextDirections"),
                        R.drawable.icon_station_direction,
                        "Directions");
            } else if (each == 9) {
                // The Favorites row is shown only when favorites are enabled. updateFavoritesModel
                // runs right after the row is added, so its first icon and label already match the
                // stored state.
                if (getGBApplication().getSettings().hasFavorites()) {
                    addModel(getFavoritesLabel(), R.drawable.icon_station_fav, "Favorites");

                    updateFavoritesModel();
                }
            } else if (each == 6) {
                addModel(
                        lookupBrandText("StationMenuLayoutFeedback.TextFeedback"),
                        R.drawable.icon_station_feedback,
                        "Feedback");

            } else if (each == 7) {
                // The check-in row is skipped when check-in is disabled in settings.
                if (getGBApplication().getSettings().hasCheckin()) {
                    addModel(
                            lookupBrandText("StationMenuLayoutCheckin.TextCheckin"),
                            R.drawable.icon_station_checkin,
                            "Checkin");
                }

            }
        }
    }

    private String lookupBrandText(String typeId) {
        // Looks up brand-specific text for the station's brand, with a default supplied by
        // settings.
        return settings.getStringOrDefault(typeId, payload.getBrandId());
    }

    /**
     * Negative prices count as absent. For example, prices of -1 and 3.29 return true, while -1
     * alone returns false.
     */
    private boolean hasAnyPrice() {
        if (ListUtils.isNullOrEmpty(payload.getPrices())) {
            return false;
        }

        for (Price each : payload.getPrices()) {
            if (each.getPrice() >= 0) {
                return true;
            }
        }

        return false;
    }

    private void addWebViewModel(String title, String url, String type, WebViewDescription webViewDescription) {
        // Web view rows carry the icon URL and use -1 as the icon id. The description travels with
        // the row for use on click.
        models.add(new StationWebViewAdapterModel(title, -1, url, type, webViewDescription));
    }

    private void addModel(String title, int icon, String type) {
        models.add(new StationDetailsAdapterModel(title, icon, type));
    }

    private void addPriceModel(String title, int icon, String type,
                               Spanned price, Spanned lastUpdated, boolean discount) {
        // Checks fuel presence separately from the index passed in. If the preferred fuel is
        // missing, a plain row with the empty-fuel text replaces the price row and the price texts
        // are dropped.
        if (isPreferredFuelMissing()) {
            addModel(settings.getEmptyFuelText(), icon, type);
        } else {
            StationDetailsPricesAdapterModel priceModel = new StationDetailsPricesAdapterModel(title, icon, type,
                    price, lastUpdated, discount);

            models.add(priceModel);
        }
    }

    /**
     * Returns the first row whose type equals the argument, or null if none matches. Each model's
     * type must be non-null for equals to be called on it.
     */
    private StationDetailsAdapterModel findModel(String type) {
        for (int i = 0; i < models.size(); i++) {
            StationDetailsAdapterModel model = models.get(i);
            if (model.getType().equals(type)) {
                return model;
            }
        }

        return null;
    }

    /**
     * Recomputes the index, title, price texts and highlight for the current preferences. A
     * missing Fuel row, or one built as a plain row, is left untouched.
     */
    private void updatePriceModel() {
        int preferenceIndex = findPreferredPriceIndex();
        StationDetailsAdapterModel fuelModel = findModel("Fuel");
        if (!(fuelModel instanceof StationDetailsPricesAdapterModel)) {
            return;
        }
        StationDetailsPricesAdapterModel m = (StationDetailsPricesAdapterModel) fuelModel;
        m.setTitle(fuelLabel());
        m.setPrimaryText(formatPrice(preferenceIndex));
        m.setSecondaryText(formatUndiscountedPrice(preferenceIndex));
        m.setHighlighted(hasLoyaltyDiscount(preferenceIndex));
    }

    private void loadStation() {
        // With no connection, a toast is shown and the screen closes. Otherwise a progress dialog
        // is shown and the query runs; its result arrives in onQueryResult under
        // StationDetailsQuery.requestCode.
        if (!hasConnection()) {
            ToastFactory.showToastOnUiThread(this, "internet_error", getGBApplication().getSettings().getSettingsId());
            finish();
        } else {
            showProgressDialog("LoadingStationSingular");
            new StationDetailsRequest().setStationId(stationId);
            StationDetailsQuery query = new StationDetailsQuery(this, this, stationId);
            query.execute();
        }
    }

    @Override
    public void onQueryResult(int code,
                              BaseResponse<? extends BasePayload> response) {
        super.onQueryResult(code, response);
        // Only this screen's station query is handled here; other request codes get just the
        // superclass handling.
        if (code == StationDetailsQuery.requestCode) {
            handleResponse((StationDetailsResponse) response);
        }
    }

    @Override
    public void onQueryError(int requestCode,
                             BaseResponse<? extends BasePayload> response) {
        super.onQueryError(requestCode, response);
        if (requestCode == StationDetailsQuery.requestCode) {
            ToastFactory.showToastOnUiThread(activity, response.getMessage(), Toast.LENGTH_LONG);
        }
    }

    private void handleResponse(StationDetailsResponse response) {
        // A non-empty server message is shown as a toast, but the payload is still used and the
        // layout is built.
        if (response.getMessage() != null && response.getMessage().length() > 0) {
            ToastFactory.showToastOnUiThread(activity,
                    response.getMessage(), Toast.LENGTH_LONG);
        }

        payload = response.getPayload();
        // The layout is rebuilt from scratch for each response, because resetScreenBackground
        // first clears all old views.
        buildLayout();
    }

    @Override
    public void onStationDetailsClick(StationDetailsAdapterModel model, View view) {
        Intents intents = new Intents(this);
        // The case strings must match the type strings given to the models in buildModels. A type
        // with no case falls through to onClick only.
        switch (model.getType()) {
            case "Amenities":
                intents.startStationServices(payload);
                break;
            case "Fuel":
                intents.startPrice(payload);
                break;
            case "Menu":
                openMenu(intents);
                break;
            case "Promo":
                intents.startDealsListForStation(payload.getId());
                break;
            case "Map":
                ArrayList<StationDetailsPayload> stations = new ArrayList<>();
                stations.add(payload);
                // Opens a full map centered on the station at zoom 17, with the station as its
                // only list entry.
                intents.startStaticMapFull(
                        String.valueOf(payload.getLatitude()),
                        String.valueOf(payload.getLongitude()), 17,
                        stations, null, false);
                break;
            case "Streetview":
                intents.openStreetView(payload.getLatitude(), payload.getLongitude());
                break;
            case "Directions":
                // Sets the pending action, tries directions at once with any current location, and
                // then registers for the permission result so the background handler can retry.
                setPendingAction("Directions");
                openDirections(intents);
                setLocationPermissionsCallback(this);
                break;
            case "Favorites":
                toggleFavoriteStation();
                break;
            case "Feedback":
                intents.startFeedback(payload);
                break;
            case "Checkin":
                intents.startCheckIn(payload);
                break;
            case "Webview":
                if (model instanceof StationWebViewAdapterModel) {
                    appSectionController.openWebView(((StationWebViewAdapterModel) model).getWebViewDescription());
                }
                break;
        }
        // Runs after every route, including types that match no case.
        onClick(view);
    }

    private void openDirections(Intents intents) {
        Location location = getCurrentLocation(-9999);
        // Directions open only when a current location exists; otherwise the permission callback
        // path is what later opens them.
        if (location != null) {
            intents.openDirections(location.getLatitude(), location.getLongitude(),
                    payload.getLatitude(), payload.getLongitude());
        }
    }

    /**
     * Runs on LocationHandler's background thread. It returns at once if a location with accuracy
     * already exists. Otherwise it polls every 100 ms for up to 3000 ms (30 polls) until an
     * accurate fix appears.
     */
    void waitForAccurateLocation() {
        //Don't go any further if we have a valid location.
        if( getCurrentLocation(-9999) != null && getCurrentLocation(-9999).hasAccuracy()){
            return;
        }
        final Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    for (long i = 0; i < 3000; i += 100) {
                        Thread.sleep(100);
                    }
                } catch (InterruptedException e) {

                }
            }
        });
        // call interrupt if you found the value
        long waited = 0;
        while ((getCurrentLocation(-9999) ==null || !getCurrentLocation(-9999).hasAccuracy()) && waited < 3000) {
            // Stops waiting once onDestroy has cancelled the handler.
            if (locationHandler == null || locationHandler.isCancelled()) {
                return;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt from cancel(true) ends the wait without finishing the remaining
                // polls.
                return;
            }
            waited += 100;
        }
        t.interrupt();
        try {
            t.start();
            t.join();
        } catch (InterruptedException e) {
            // probably okay
        }
    }

    /**
     * Any change to search preferences clears the screen and refetches the station; the list
     * reappears once the new response arrives.
     */
    public void onEvent(SearchPreferencesChangedEvent changed) {
        screenLayout.removeAllViews();
        loadStation();
    }

    public void onEventMainThread(FavoritesChangedEvent changed) {
        // Skips events whose context is this screen; any other source makes the Favorites row
        // resync with stored state.
        if (changed.getContext() == this) {
            return;
        }
        refreshNavigation();
    }

    /**
     * Opens the single menu's index directly when there is exactly one menu, it has sections and
     * settings do not force the list view; otherwise it opens the menu list. It returns whether
     * anything opened.
     */
    private boolean openMenu(Intents intents) {
        if (payload != null && payload.getMenus() != null) {
            if (payload.getMenus().size() == 1 && !getGBApplication().getSettings().shouldAlwaysShowMenuList() && payload.getMenus().get(0).isHasSections()) {
                intents.startMenuIndex(payload.getMenus().get(0), 0, payload.getBrandId());
            } else {
                // The cast requires the payload's menu list to be an ArrayList at runtime.
                intents.startMenuList((ArrayList<MenuPayload>) payload.getMenus(), payload.getId(), payload.getBrandId());
            }
            return true;
        }
        return false;
    }

    private void toggleFavoriteStation() {
        if (payload == null) {
            return;
        }
        // The cached flag decides the direction of the toggle, so it must be current; onResume and
        // updateFavoritesModel keep it in sync.
        if (isFavorite) {
            removeFromFavorites();
        } else {
            addToFavorites();
        }
    }

    private void removeFromFavorites() {
        FavoritesController.removeFavorite(payload.getId(), true,
                getBaseContext());
        flipFavoriteState();
    }

    private void addToFavorites() {
        FavoritesController.addFavorite(payload.getId(), true,
                payload.getName(), getBaseContext());
        flipFavoriteState();
    }

    private void flipFavoriteState() {
        // refreshNavigation calls updateFavoritesModel, which re-reads the flag from
        // FavoritesController, so the stored state decides the final value rather than the flip
        // alone.
        isFavorite = !isFavorite;
        refreshNavigation();
    }

    private void refreshNavigation() {
        updateFavoritesModel();

        // The adapter is null until the first layout is built; before that, only the model update
        // runs.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void updateFavoritesModel() {
        // No row can exist without a payload or with favorites disabled, so nothing is refreshed
        // then.
        if (payload == null || !getGBApplication().getSettings().hasFavorites()) {
            return;
        }

        StationDetailsAdapterModel model = findModel("Favorites");
        isFavorite = FavoritesController.isFavorite(payload.getId(), this);
        if (model != null) {
            // The icon and label are both derived from the freshly read isFavorite.
            model.setIcon(getFavoritesIcon());
            model.setTitle(getFavoritesLabel());
        }
    }

    private String formatAddress(StationDetailsPayload payload) {
        // For example, a city of "Austin", a state of "TX" and a zip of "78701" give "Austin, TX
        // 78701".
        return payload.getCity() + ", " + payload.getState() + " " + payload.getZip();
    }

    private int getFavoritesIcon() {
        if (isFavorite) {
            return R.drawable.icon_station_fav_added;
        } else {
            return R.drawable.icon_station_fav;
        }
    }

    private String getFavoritesLabel() {
        if (isFavorite) {
            return getGBApplication().getSettings().getRemoveFromFavorites();
        } else {
            return getGBApplication().getSettings().getAddToFavorites();
        }
    }

    private boolean hasLoyaltyDiscount(int preferenceIndex) {
        // Highlights the price only when a loyalty object with a discount exists and the index is
        // a real match; -1 and -2 give false.
        return getGBApplication().getSettings().getLoyaltyObject() != null &&
               getGBApplication().getSettings().getLoyaltyObject().isHasDiscount() &&
               preferenceIndex > -1;
    }

    /**
     * Returns the first price whose price type matches and whose fuel type matches, or any fuel
     * type when fuelType is 0. For example, with fuelType 0, priceType 1 and prices [(fuel 2, type
     * 2), (fuel 3, type 1)], it returns 1.
     */
    private int findPreferredPriceIndex() {
        int index;

        if ((payload == null) || (payload.getPrices() == null) || (payload.getPrices().size() == 0)) {
            return -1;
        }

        for (index = 0; index < payload.getPrices().size(); index++) {
            Price eachPrice = payload.getPrices().get(index);

            if (((eachPrice.getFuelType() == fuelType) || (fuelType == 0)) &&
                    (eachPrice.getPriceType() == priceType)) {
                return index;
            }
        }

        return -2;
    }

    private String fuelLabel() {
        // With fuelType 0, the label is the fuel name of the price that PriceUtils.findPrice
        // returns for the price type. Otherwise it is the global name for the fuel type. Both fall
        // back to the empty-fuel text when nothing matches.
        if (fuelType == 0) {
            Price price = PriceUtils.findPrice(payload.getPrices(), priceType);
            if (price != null) {
                return price.getFuelName() + getPriceTypeSuffix();
            } else {
                return settings.getEmptyFuelText();
            }
        } else {
            if (PriceUtils.containsFuelType(payload.getPrices(), fuelType)) {
                return getGBApplication().getGlobalVars().getFuelTypeName(fuelType) + getPriceTypeSuffix();
            } else {
                return settings.getEmptyFuelText();
            }
        }
    }

    private String getPriceTypeSuffix() {
        if (getInitPayload().getFilterGroups().getPriceTypes() == null) {
            return "";
        } else {
            List<FeatureFilter> priceTypesList = getGBApplication().getGlobalVars().initResponse.getPayload().getFilterGroups().getPriceTypes().getFilters();
            // The suffix appears only when the global filters and this station both have more than
            // one price type. It is a space followed by the matching filter's display name, or
            // empty if no filter id matches.
            if((priceTypesList.size() > 1) && (payload.getPriceTypes().size() > 1)) {
                for (int i = 0; i < priceTypesList.size(); i++) {
                    if(priceTypesList.get(i).getFeatureId() == priceType) {
                        return " " + priceTypesList.get(i).getDisplayName();
                    }
                }
            }
            return "";
        }
    }

    private Spanned formatUndiscountedPrice(int preferenceIndex) {
        // A negative index is clamped to 0, so the first price is shown. Callers reach this only
        // after a Fuel price row is built, which requires a non-empty price list.
        if (preferenceIndex < 0) {
            preferenceIndex = 0;
        }
        return PriceUtils.formatPrice(payload.getPrices().get(preferenceIndex), false, new GBPreferenceManager(GBApplication.getInstance()).getPerGallonDiscount());
    }

    private Spanned formatPrice(int preferenceIndex) {
        // The index is passed as-is, including the -1 and -2 markers, together with the per-gallon
        // discount stored in preferences.
        return PriceUtils.formatPriceAt(payload, preferenceIndex, new GBPreferenceManager(GBApplication.getInstance()).getPerGallonDiscount());
    }

    private boolean isPreferredFuelMissing() {
        // Repeats the same checks as fuelLabel, so the plain-row fallback and the empty-fuel label
        // always agree.
        if (fuelType == 0) {
            return PriceUtils.findPrice(payload.getPrices(), priceType) == null;
        } else {
            return !PriceUtils.containsFuelType(payload.getPrices(), fuelType);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        // Refresh the fuel row when the preferred fuel or price type changes.
        if (fuelType != preferenceManager.getPrimaryInt() || priceType != preferenceManager.getLevel()) {
            // The fields are updated before updatePriceModel because it reads them to find the new
            // index and label.
            fuelType = preferenceManager.getPrimaryInt();
            priceType = preferenceManager.getLevel();
            updatePriceModel();
            adapter.notifyDataSetChanged();
        }
    }

    public String getPendingAction() {
        return pendingAction;
    }

    public void setPendingAction(String pendingAction) {
        this.pendingAction = pendingAction;
    }

    @Override
    public void onLocationPermissionResult() {
        // Only a pending Directions action starts the location wait.
        if (getPendingAction().equals("Directions")) {
            ToastFactory.showToastOnUiThread(this, "Global.Label.LocationServicesAlertRetrivingLocationTitle", getGBApplication().getSettings().getSettingsId());
            // A finished AsyncTask cannot run again, so it is replaced. A running task is left
            // alone, and only a pending one is executed.
            if (locationHandler.getStatus() == AsyncTask.Status.FINISHED) {
                locationHandler = new LocationHandler(this);
            }
            if (locationHandler.getStatus() == AsyncTask.Status.PENDING) {
                locationHandler.execute();
            }
        }
    }

    @Override
    public String getStyleId() {
        return "StationScreen";
    }

    @Override
    protected String getScreenName() {
        return "Station Details";
    }

    /**
     * Holds the activity through a WeakReference, so a queued task does not keep a destroyed
     * screen alive. A strong reference is taken only while the task runs.
     */
    public static class LocationHandler extends AsyncTask<Void, Void, Void> {
        private StationScreen screen;
        private WeakReference<StationScreen> screenRef;

        public LocationHandler(StationScreen context) {
            screenRef = new WeakReference<StationScreen>(context);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The strong reference lasts from here until onPostExecute or onCancelled clears it.
            screen = screenRef.get();
            if (screen != null) {
                screen.waitForAccurateLocation();
            }
            return null;
        }

        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
            clearScreen();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (screen != null) {
                Intents intents = new Intents(screen);
                screen.openDirections(intents);
                clearScreen();
            }

        }

        /**
         * Drops the strong reference so the finished task no longer keeps the activity reachable.
         */
        private void clearScreen() {
            screen = null;
        }
    }
}
