/*
 * Turns button clicks and numeric section IDs into actions. handleClick routes search buttons and
 * web-view tags; handleActionWithData either tells the activity to select a section or executes an
 * action; executeActionWithData's switch starts screens, controllers or dialogs. Actions that need
 * location or camera access register this object as the permission callback and record a section
 * and a pending intent. When the activity later reports a permission result,
 * onLocationPermissionResult or onCameraPermissionResult reads that shared state to resume the
 * action. Most actions return true when they started something and false when they did not.
 */
package com.solbetor.finder.controllers.commands;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solbetor.finder.Intents;
import com.solbetor.finder.PendingIntents;
import com.solbetor.finder.controllers.ShareController;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.entities.queries.requests.WebViewRequest;
import com.solbetor.finder.entities.unsorted.WebViewDescription;
import com.solbetor.finder.interfaces.CameraPermissionsCallback;
import com.solbetor.finder.interfaces.LocationPermissionsCallback;
import com.solbetor.finder.interfaces.Refreshable;
import com.solbetor.finder.objects.models.WebViewModel;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.screens.maps.RoutingMapScreen;
import com.solbetor.finder.screens.settings.BirthdateScreen;
import com.solbetor.finder.ui.SearchBar;
import com.solbetor.finder.utils.CameraUtils;
import com.solbetor.finder.utils.DeviceUtils;
import com.solbetor.finder.utils.LocationUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.lovespay.LovesPay;
import com.google.common.base.Optional;

import java.util.List;
import java.util.Map;

/**
 * This controller is used as action dispatcher. It's determines what to do for any pressed button or menu item.
 *
 */

public class AppSectionController implements CameraPermissionsCallback, LocationPermissionsCallback {

    private final Intents intents;
    private final StandardActivity activity;
    private final PendingIntents pendingIntents;

    /**
     * Section whose action last recorded permission state (1, 8, 19, 26 or 37); the permission
     * callbacks read it to decide what to resume.
     */
    private int section;
    /**
     * Intent to fire after a permission result; sendPendingIntent sends it only when it is not
     * null.
     */
    private PendingIntent pendingIntent;
    /**
     * Check-in data stored for a specific station, so that a later location result can load that
     * station.
     */
    private Map<String, String> extras;
    /**
     * Read and cleared by openWebView: when it is true and the requested URL equals the activity's
     * current one, the web view is not opened again.
     */
    private boolean webViewHandled;

    /**
     * Builds its Intents and PendingIntents helpers from the same activity it dispatches for.
     */
    public AppSectionController(StandardActivity activity) {
        this.intents = new Intents(activity);
        this.activity = activity;
        this.pendingIntents = new PendingIntents(activity);
    }

    /**
     * Search buttons are matched by view identity before the view ID is checked, so a matched
     * search button never reaches the ID dispatch. ID 9 expects a WebViewDescription in the view's
     * tag.
     */
    public boolean handleClick(View view) {
        int id = view.getId();
        if (isMainSearchButton(view)) {
            return submitSearch(activity.getSearchBar());
        } else if (isSecondarySearchButton(view)) {
            return submitSearch(activity.getDrawerController().getSearchBar());
        } else if (id == 9) {
            activity.refreshDrawer();
            return openWebView((WebViewDescription) view.getTag());
        } else {
            return handleAction(id, view);
        }
    }

    public boolean handleAction(int id, View view) {
        return handleActionWithData(id, view, null);
    }

    public boolean handleActionWithData(int id, View view, Map<String, String> data) {
        // The action is executed when the ID is not the current section and the move is not
        // between two top-level tabs, and always for ID 8. Otherwise the activity is told to pick
        // the section and false is returned. Example: with current section 1, id 7 passes
        // canNavigateTo, so onSectionPicked(7) runs; id 5 fails it, so action 5 executes. Picking
        // the current section again, unless it is 8, also only reselects it.
        if ((activity.getAppSectionId() != id && !canNavigateTo(id)) || id == 8) {
            activity.refreshDrawer();
            return executeActionWithData(id, view, data);
        }
        activity.onSectionPicked(id);
        activity.refreshDrawer();
        return false;
    }

    public boolean executeAction(int id, View view) {
        return executeActionWithData(id, view, null);
    }

    /**
     * Unknown IDs return false. Cases that call registerPermissionCallbacks first make this
     * controller the activity's location and camera callback before they run. ID -1000 shows the
     * feature-not-available toast, IDs 4 and 51 both open the games home, and IDs 5 and 12 both
     * open the deals list.
     */
    public boolean executeActionWithData(int id, View view, Map<String, String> data) {
        switch (id) {
            case -1000:
                return openFallback();
            case 1:
                registerPermissionCallbacks(activity);
                return findNearbyStations();
            case 2:
                return openStationFeedback(data);
            case 3:
                return openFavoritesList();
            case 4:
                return openGamesHome();
            case 5:
                return openDealsList();
            case 6:
                return openLoyalty();
            case 7:
                return openSearch();
            case 8:
                registerPermissionCallbacks(activity);
                return checkInStation(data);
            case 11:
                return openMore();
            case 12:
                return openDeals();
            case 13:
                return openRoutingMap();
            case 16:
                registerPermissionCallbacks(activity);
                return openTireCare();
            case 17:
                return openMessages();
            case 18:
                return openMain();
            case 19:
                registerPermissionCallbacks(activity);
                return scanBarcode();
            case 20:
                return openAppStore();
            case 21:
                return shareApp();
            case 22:
                return openCongo();
            case 23:
                return openSupport();
            case 24:
                registerPermissionCallbacks(activity);
                return startDirections(data);
            case 25:
                registerPermissionCallbacks(activity);
                return openFavoritesMap();
            case 26:
                registerPermissionCallbacks(activity);
                return openNearMeMap();
            case 27:
                registerPermissionCallbacks(activity);
                return openStationMap(data);
            case 28:
                return openDealDetails(data);
            case 29:
                return openSpinAndWin();
            case 30:
                return openBubblePop();
            case 31:
                return openMessageDetails(data);
            case 32:
                return openGamesStats();
            case 33:
                return openGamesCodeScanner();
            case 34:
                return openLeaderboard(data);
            case 35:
                return openPrizesForGameType(1, 35);
            case 36:
                return openPrizesForGameType(2, 36);
            case 37:
                registerPermissionCallbacks(activity);
                return openLoyaltyBarcode();
            case 38:
                return openLoyaltyAccountDetails();
            case 39:
                return openSettings();
            case 40:
                return refreshContainer(view);
            case 41:
                return openBirthdateScreen();
            case 42:
                return openModeSelection();
            case 43:
                registerPermissionCallbacks(activity);
                return openWebViewById(data);
            case 44:
                registerPermissionCallbacks(activity);
                return openStationDetails(data);
            case 45:
                return openLoyaltyRegistration();
            case 46:
                return openScreen(data);
            case 47:
                return openDeepLink(data);
            case 48:
                return openStatus();
            case 49:
                return openGamesPrizes();
            case 50:
                return openGameDetails(data);
            case 51:
                return openGamesHome();
            case 52:
                return launchLovesPay();
            default:
                return false;
        }
    }

    /**
     * Reports success as soon as the initializer returns.
     */
    private boolean launchLovesPay() {
        LovesPay.initialize(activity);
        return true;
    }

    /**
     * Compares by reference with the activity's search button; a null search bar means no match.
     */
    private boolean isMainSearchButton(View view) {
        return activity.getSearchBar() != null && view == activity.getSearchBar().getSearchButton();
    }

    private boolean isSecondarySearchButton(View view) {
        return activity.getDrawerController().getSearchBar() != null && view == activity.getDrawerController().getSearchBar().getSearchButton();
    }

    private boolean openMain() {
        intents.startMainWithDialog(activity);
        return true;
    }

    /**
     * Registers this controller for both location and camera results, whichever one the action
     * needs.
     */
    private void registerPermissionCallbacks(StandardActivity activity) {
        activity.setLocationPermissionsCallback(this);
        activity.setCameraPermissionsCallback(this);
    }

    /**
     * Records section 1 so that a later location result fires the station-list pending intent.
     * With a location it opens the station list. With no location and GPS off it shows a GPS error
     * toast. With no location and GPS on it returns false and leaves the rest to the permission
     * callback.
     */
    private boolean findNearbyStations() {
        LocationUtils.handleDeniedPermission(activity);
        section = 1;
        if (activity.getCurrentLocation(1) != null) {
            intents.startStationList();
            return true;
        } else if (!DeviceUtils.isGpsEnabled()) {
            ToastFactory.showToastOnUiThread(
                    activity,
                    "mainscreen|gps_error",
                    activity.getGBApplication().getSettings().getSettingsId());
        }
        return false;
    }

    private boolean openMore() {
        intents.startMore(false);
        return true;
    }

    /**
     * Needs a stationId entry, which is passed to DirectionsController as an unparsed string.
     */
    private boolean startDirections(Map<String, String> data) {
        if (data != null && data.containsKey("stationId")) {
            new DirectionsController(data.get("stationId"), activity).loadStationDirections();
            return true;
        }
        return false;
    }

    private boolean openFavoritesMap() {
        new FavoritesMapController(activity).fetchFavoriteStations();
        return true;
    }

    /**
     * Section 26 and a station pending intent are stored before the near-me map controller runs.
     * The location callback later replaces that intent with a nearby one built from the current
     * location.
     */
    private boolean openNearMeMap() {
        LocationUtils.handleDeniedPermission(activity);
        section = 26;
        setPendingIntent(pendingIntents.getStationPendingIntent(activity.getBrandId()));
        new NearMeMapController(activity).showNearMe();
        return true;
    }

    private boolean openStationMap(Map<String, String> data) {
        if (data != null && data.containsKey("stationId")) {
            // The stationId value must parse as an int, or NumberFormatException is thrown.
            new SingleStationMapController(Integer.parseInt(data.get("stationId")), activity).loadStation();
            return true;
        }
        return false;
    }

    private boolean openSpinAndWin() {
        intents.startSpinAndWin(-1);
        return true;
    }

    private boolean openBubblePop() {
        intents.startBubblePop(-1);
        return true;
    }

    private boolean openGamesStats() {
        intents.startGamesStats();
        return true;
    }

    private boolean openGamesCodeScanner() {
        intents.startGamesQrScanner();
        return true;
    }

    private boolean openLeaderboard(Map<String, String> data) {
        // A missing gameScheduleId is passed as 0.
        intents.startLeaderboard(getGameScheduleId(data));
        return true;
    }

    private boolean openPrizesForGameType(int gameType, int sectionId) {
        intents.startPrizesForGameType(gameType, sectionId);
        return true;
    }

    /**
     * With a member number the full barcode opens; with an empty one the user goes to rewards
     * instead.
     */
    private boolean openLoyaltyBarcode() {
        String memberNumber = activity.getPreferenceManager().getMemberNumber();
        if (ValidationUtils.isEmpty(memberNumber)) {
            intents.startRewards();
        } else {
            intents.startFullBarcode(memberNumber);
        }
        return true;
    }

    private boolean openLoyaltyAccountDetails() {
        if (ValidationUtils.isEmpty(activity.getPreferenceManager().getMemberNumber())) {
            intents.startRewards();
        } else {
            intents.startRewardsDetailsDefault();
        }
        return true;
    }

    /**
     * The reverse of the two methods above: registration opens only when there is no member
     * number, and rewards opens otherwise.
     */
    private boolean openLoyaltyRegistration() {
        if (ValidationUtils.isEmpty(activity.getPreferenceManager().getMemberNumber())) {
            intents.startLoyaltyRegistration();
        } else {
            intents.startRewards();
        }
        return true;
    }

    private boolean openSettings() {
        intents.startSettings(false);
        return true;
    }

    /**
     * Climbs parent views from the clicked view until one implements Refreshable. A refreshable
     * view is refreshed and false is returned. Otherwise a Refreshable activity is refreshed and
     * true is returned, and with neither the result is false.
     */
    private boolean refreshContainer(View view) {
        // Walk up the view hierarchy to the nearest refreshable container
        while (view != null && !(view instanceof Refreshable) && view instanceof View) {
            // A parent that is not a View ends the walk with null.
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view != null && view instanceof Refreshable) {
            ((Refreshable) view).refresh(true);
            return false;
        }
        if (activity instanceof Refreshable) {
            ((Refreshable) activity).refresh(true);
            return true;
        }
        return false;
    }

    private boolean openBirthdateScreen() {
        Intent intent = new Intent(activity, BirthdateScreen.class);
        intent.putExtra("is_init", false);
        // The result comes back to the activity under request code 1.
        activity.startActivityForResult(intent, 1);
        return true;
    }

    private boolean openModeSelection() {
        intents.startModeForResult(false, activity);
        return true;
    }

    private boolean openStatus() {
        intents.startStatusForResult(activity);
        return true;
    }

    private boolean openGamesPrizes() {
        intents.startGamesPrizes();
        return true;
    }

    private boolean openGameDetails(Map<String, String> data) {
        intents.startGamesAuthentication(getGameScheduleId(data));
        return true;
    }

    /**
     * Null data is logged and gives false. Missing keys fall back to an empty campaign GUID and
     * promo ID -1.
     */
    private boolean openDealDetails(Map<String, String> data) {
        if (data == null) {
            LogUtils.logError(getClass().getName(), "Null data (DealDetails)");
            return false;
        }
        intents.startDealDetailsByGuidForResult(
                getCampaignGuid(data),
                getPromoId(data),
                activity,
                -1);
        return true;
    }

    /**
     * The stationId value must parse as an int.
     */
    private boolean openStationDetails(Map<String, String> data) {
        if (data != null && data.containsKey("stationId")) {
            intents.startStation(getStationId(data));
            return true;
        }
        return false;
    }

    /**
     * Only screenId is required; the title defaults to an empty string.
     */
    private boolean openScreen(Map<String, String> data) {
        if (data != null && data.containsKey("screenId")) {
            intents.startSlide(getScreenId(data), getTitle(data));
            return true;
        }
        return false;
    }

    /**
     * Both the app URI and the fallback web page URL must be present.
     */
    private boolean openDeepLink(Map<String, String> data) {
        if (data != null && data.containsKey("appUri") && data.containsKey("fallbackWebPageUrl")) {
            intents.openUrlWithFallback(data.get("appUri"), data.get("fallbackWebPageUrl"));
            return true;
        }
        return false;
    }

    private boolean openWebViewById(Map<String, String> data) {
        if (data != null && data.containsKey("webViewId")) {
            new WebViewByIdController(activity).loadWebView(Integer.parseInt(data.get("webViewId")));
            return true;
        }
        return false;
    }

    private boolean openRoutingMap() {
        intents.startRoutingMap(RoutingMapScreen.EMPTY_ARGS);
        return true;
    }

    private boolean openSearch() {
        activity.refreshDrawer();
        intents.startSearch();
        return true;
    }

    private boolean openAppStore() {
        try {
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtils.logException(getClass().getSimpleName(), e);
            return false;
        }
    }

    /**
     * Returns false after the share has been started.
     */
    private boolean shareApp() {
        ShareController.shareApp(activity);
        return false;
    }

    private boolean openLoyalty() {
        intents.startRewards();
        return true;
    }

    private boolean openMessages() {
        intents.startMessages();
        return true;
    }

    /**
     * A missing campaignGuid is passed as an empty string.
     */
    private boolean openMessageDetails(Map<String, String> data) {
        intents.startMessageDetailsByGuid(getCampaignGuid(data));
        return true;
    }

    /**
     * Calls the denied-permission handler first, then opens tire care without waiting for a
     * permission result.
     */
    private boolean openTireCare() {
        LocationUtils.handleDeniedPermission(activity);
        intents.startTireCare();
        return true;
    }

    /**
     * Blank text returns false without submitting.
     */
    private boolean submitSearch(SearchBar searchBar) {
        if (!ValidationUtils.isBlank(searchBar.getAutoCompleteTextView().getText().toString())) {
            searchBar.getAutoCompleteTextView().submitSearch();
            return true;
        }
        return false;
    }

    /**
     * With no stationId (-1) the feedback screen opens directly; otherwise the station is first
     * loaded by its feedback controller.
     */
    private boolean openStationFeedback(Map<String, String> data) {
        int stationId = getStationId(data);
        if (stationId == -1) {
            intents.startFeedbackDirect();
        } else {
            new SingleStationFeedbackController(stationId, activity).loadStation();
        }
        return true;
    }

    private boolean openSupport() {
        intents.startSupportForResult(activity);
        return true;
    }

    private boolean openCongo() {
        intents.startCongo();
        return true;
    }

    /**
     * Records section 8. With GPS off and no location it shows a toast and stops. Otherwise it
     * stores what the location callback needs: the check-in pending intent when no station is
     * given, or the data with a null intent for a specific station. With no location yet it
     * returns false; with one it opens the check-in screen or loads the given station.
     */
    private boolean checkInStation(Map<String, String> data) {
        LocationUtils.handleDeniedPermission(activity);
        section = 8;
        int stationId = getStationId(data);
        Location current = activity.getCurrentLocation(8);
        if (!DeviceUtils.isGpsEnabled() && current == null) {
            ToastFactory.showToastOnUiThread(
                    activity,
                    "mainscreen|gps_error",
                    activity.getGBApplication().getSettings().getSettingsId());
            return false;
        } else if (stationId == -1) {
            setPendingIntent(pendingIntents.getCheckInPendingIntent());
        } else {
            setPendingIntent(null);
            setExtras(data);
        }
        if (current == null) {
            return false;
        }
        if (stationId == -1) {
            intents.startCheckInScreen();
            return true;
        }
        new SingleStationCheckInController(stationId, activity).loadStation();
        return true;
    }

    /**
     * Zero favorites shows a no-favorites toast and returns false.
     */
    private boolean openFavoritesList() {
        int favoritesTotal = activity.getPreferenceManager().getFavoritesLength();
        List<Integer> favoriteIds = activity.getPreferenceManager().getFavorites();
        if (favoritesTotal == 0) {
            ToastFactory.showToastOnUiThread(
                    activity,
                    "mainscreen|noFavorites",
                    activity.getGBApplication().getSettings().getSettingsId());
            return false;
        }
        intents.startStationListByIds(favoriteIds);
        return true;
    }

    private boolean openDealsList() {
        intents.startDealsList();
        return true;
    }

    private boolean openDeals() {
        intents.startDealsList();
        return true;
    }

    private boolean openGamesHome() {
        intents.startGamesHome(-1);
        return true;
    }

    /**
     * Records section 19 and a scanner pending intent before checking camera permission. Without
     * permission false is returned, and onCameraPermissionResult later sends that intent.
     */
    private boolean scanBarcode() {
        CameraUtils.handleDeniedPermission(activity);
        section = 19;
        setPendingIntent(pendingIntents.getQrScannerPendingIntent(Optional.<String>absent()));

        if (CameraUtils.checkCameraPermission(activity, 9999)) {
            showBarcodeDialog();
            return true;
        }

        return false;
    }

    /**
     * The first time, this shows a warning dialog and marks it as seen. Dismissing the dialog
     * calls scanBarcode again, which now takes the other branch, tracks the screen and starts the
     * scanner.
     */
    private void showBarcodeDialog() {
        if (activity.getPreferenceManager().isShowedBarcodeWarning()) {
            activity
                    .getGBApplication()
                    .getAnalytics()
                    .trackScreen("Barcode Scanner");
            intents.startQrScanner(Optional.<String> absent());
        } else {
            activity.getPreferenceManager().setShowedBarcodeWarning(true);
            new MaterialDialog.Builder(activity)
                    .title(activity.getAppSettings().getScannerWarningTitle())
                    .content(activity.getAppSettings().getScannerWarningText())
                    .positiveText(activity.getAppSettings().getOkString())
                    .dismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            scanBarcode();
                        }
                    })
                    .show();
        }
    }

    private boolean openFallback() {
        intents.showFeatureNotAvailableToast();
        return false;
    }

    /**
     * Works like scanBarcode but is tagged "Rewards", uses section 37 and shows no warning dialog.
     * Without camera permission, the scanner starts from onCameraPermissionResult.
     */
    public void openRewards() {
        CameraUtils.handleDeniedPermission(activity);
        registerPermissionCallbacks(activity);
        section = 37;
        setPendingIntent(pendingIntents.getQrScannerPendingIntent(Optional.of("Rewards")));
        if (CameraUtils.checkCameraPermission(activity, 9999)) {
            intents.startQrScanner(Optional.of("Rewards"));
        }
    }

    /**
     * When the URL equals the activity's current one and the handled flag is set, the flag is
     * cleared and nothing opens. Otherwise a POST description gets a WebViewRequest built from the
     * activity, any other method gets null, and the model is passed to the web view screen.
     */
    public boolean openWebView(WebViewDescription description) {
        if (activity.getWebViewUrl().equals(description.getUrl()) && isWebViewHandled()) {
            activity.refreshDrawer();
            setWebViewHandled(false);
            return false;
        }

        WebViewRequest webViewRequest = null;
        if (description.getHttpMethod() == WebViewDescription.POST) {
            webViewRequest = new WebViewRequest(activity);
        }

        WebViewModel proxy = new WebViewModel.Builder(description).setRequest(webViewRequest).build();

        intents.startWebView(proxy);
        return true;
    }

    /**
     * True only when both the current section and the target are top-level tabs, which are
     * sections 1 and 7.
     */
    private boolean canNavigateTo(int index) {
        return isTopLevelTab(activity.getAppSectionId()) && isTopLevelTab(index);
    }

    private boolean isTopLevelTab(int index) {
        switch (index) {
            case 1:
                return true;
            case 7:
                return true;
            default:
                return false;
        }
    }

    /**
     * Defaults when a key is missing: an empty string for the campaign GUID and title, -1 for the
     * promo, station and screen IDs, and 0 for the game schedule ID. Present values must parse
     * wherever an int is returned.
     */
    private String getCampaignGuid(Map<String, String> data) {
        return data != null && data.containsKey("campaignGuid") ? data.get("campaignGuid") : "";
    }

    private int getPromoId(Map<String, String> data) {
        return data != null && data.containsKey("promoId") ? Integer.parseInt(data.get("promoId")) : -1;
    }

    private int getGameScheduleId(Map<String, String> data) {
        return data != null && data.containsKey("gameScheduleId") ? Integer.parseInt(data.get("gameScheduleId")) : 0;
    }

    private int getStationId(Map<String, String> data) {
        return data != null && data.containsKey("stationId") ? Integer.parseInt(data.get("stationId")) : -1;
    }

    private int getScreenId(Map<String, String> data) {
        return data != null && data.containsKey("screenId") ? Integer.parseInt(data.get("screenId")) : -1;
    }

    private String getTitle(Map<String, String> data) {
        return data != null && data.containsKey("title") ? data.get("title") : "";
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    /**
     * Resumes whichever action last recorded a section. Section 1 fires the station-list intent.
     * Section 26 builds a nearby intent only if a location is now available. Section 8 fires the
     * check-in intent or, for a specific station, loads it from the stored extras.
     */
    @Override
    public void onLocationPermissionResult() {
        if (section == 1) {
            setPendingIntent(pendingIntents.getStationListPendingIntent());
            sendPendingIntent();
        } else if (section == 26) {
            Location current = activity.getCurrentLocation(-9999);
            if (current != null) {
                setPendingIntent(pendingIntents.getNearbyPendingIntent(current, activity.getBrandId()));
                sendPendingIntent();
            }
        } else if (section == 8) {
            if (getPendingIntent() != null) {
                sendPendingIntent();
            } else {
                Map<String, String> data = getExtras();
                if (data != null) {
                    int stationId = getStationId(data);
                    new SingleStationCheckInController(stationId, activity).loadStation();
                }
            }
        }
    }

    /**
     * Both camera sections fire the scanner intent stored by scanBarcode or openRewards.
     */
    @Override
    public void onCameraPermissionResult() {
        if (section == 37) {
            sendPendingIntent();
        } else if (section == 19) {
            sendPendingIntent();
        }
    }

    public boolean isWebViewHandled() {
        return webViewHandled;
    }

    public void setWebViewHandled(boolean webViewHandled) {
        this.webViewHandled = webViewHandled;
    }

    /**
     * A null intent is skipped; a cancelled one is logged rather than thrown.
     */
    private void sendPendingIntent() {
        try {
            PendingIntent pendingIntent = getPendingIntent();
            if (pendingIntent != null) {
                pendingIntent.send();
            }
        } catch (PendingIntent.CanceledException e) {
            LogUtils.logError(getClass().getName(), e.getMessage());
        }
    }
}
