/*
 * Gives each screen one lifecycle. onCreate gathers the shared objects and registers on the
 * EventBus. Then it either leaves early, restarting the app or finishing, or calls onInitExtras,
 * builds the layout and calls onNewExtras, in that order. onStart and onStop pair the tracker
 * calls and the active flag, and onStart loads the drawer once. onDestroy undoes what onCreate set
 * up. Clicks pass through a buttons gate that query callbacks and the internet error reopen, and
 * permission results go to the callbacks the screen was given.
 */
package com.solbetor.finder.screens;

import BradeVik.StyledLinearLayout;
import BradeVik.StyledScrollView;
import BradeVik.ViewStyler;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.EZMartFinder.finder.R;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.location.LocationListener;
import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.Intents;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.application.ImageCache;
import com.solbetor.finder.controllers.ActivityTrackerController;
import com.solbetor.finder.controllers.DrawerController;
import com.solbetor.finder.controllers.commands.AppSectionController;
import com.solbetor.finder.controllers.factories.DialogFactory;
import com.solbetor.finder.controllers.factories.SnackBarFactory;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.controllers.staledata.StaleDataController;
import com.solbetor.finder.entities.messages.MessageCount;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.InitPayload;
import com.solbetor.finder.interfaces.BitmapInterface;
import com.solbetor.finder.interfaces.CameraPermissionsCallback;
import com.solbetor.finder.interfaces.GamesAuthenticationListener;
import com.solbetor.finder.interfaces.LocationPermissionsCallback;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.objects.SlideScheduleDependency;
import com.solbetor.finder.objects.models.events.MessageCountChangedEvent;
import com.solbetor.finder.objects.models.events.SlidesDirtyDataEvent;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.ui.SearchBar;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.LocationUtils;
import com.solbetor.finder.utils.UIUtils;

import de.greenrobot.event.EventBus;

/**
 * The base of every finder screen: it builds the styled screen (toolbar, drawer, screen layout with its scroll
 * view), hands its subclasses their extras through the onInitExtras/onNewExtras hooks, tracks the screen,
 * answers the queries it starts and keeps the shared state (application, preferences, brand, handler).
 */
public abstract class StandardActivity extends FragmentActivity implements QueryCallback, View.OnClickListener,
        LocationListener, GamesAuthenticationListener, BitmapInterface {

    protected StandardActivity activity = this;
    protected GBApplication application;
    /**
     * Holds the same instance as application; onCreate sets both in one assignment.
     */
    protected GBApplication gbApplication;
    protected GBPreferenceManager preferenceManager;
    protected ActivityTrackerController activityTracker;
    protected DrawerController drawerController;
    protected Handler handler;
    protected Bundle extras;
    protected DisplayMetrics displayMetrics;
    protected Resources resources;
    /**
     * The settings id is read once in onCreate and handed to the styled root and screen layouts in
     * createScreenLayout.
     */
    protected int brandId;
    /**
     * When false, onStart and onStop skip the tracker, and onStart also skips screen analytics;
     * set it before onStart so the start and stop calls stay paired.
     */
    protected boolean trackingEnabled = true;

    protected StyledLinearLayout rootLayout;
    protected StyledLinearLayout screenLayout;
    protected StyledScrollView scrollView;

    private Toolbar toolbar;
    private SearchBar searchBar;
    private Menu optionsMenu;
    /**
     * Holds at most one dialog, because showing a new one dismisses the old first; null means none
     * is showing.
     */
    private MaterialDialog progressDialog;
    private StaleDataController staleDataController;
    protected AppSectionController appSectionController;
    private LocationPermissionsCallback locationPermissionsCallback;
    private CameraPermissionsCallback cameraPermissionsCallback;
    /**
     * Read by onClick; disableButtons clears it, and onQueryResult, onQueryError and
     * showInternetError set it again.
     */
    private boolean buttonsEnabled = true;
    /**
     * True from onStart until onStop.
     */
    private boolean active;
    /**
     * Limits loadSections on the drawer to the first onStart of this instance; later starts only
     * reapply the drawer state.
     */
    private boolean drawerLoaded;

    /**
     * The order matters. The shared objects and the bus registration come first, so that onDestroy
     * can undo them on every path. Extras are read before the layout is built, and the layout
     * exists before onNewExtras runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        application = gbApplication = GBApplication.getInstance();
        preferenceManager = new GBPreferenceManager(this);
        activityTracker = ActivityTrackerController.getInstance();
        activityTracker.init();
        handler = new Handler();
        displayMetrics = getResources().getDisplayMetrics();
        resources = getResources();
        brandId = application.getSettings().getSettingsId();
        // Created before any early return below, because onDestroy releases it unconditionally.
        staleDataController = new StaleDataController(this);
        appSectionController = new AppSectionController(this);
        extras = getIntent().getExtras();
        // Registered before the early returns, so the unconditional unregister in onDestroy always
        // has a matching register.
        EventBus.getDefault().register(this);

        // A screen recreated while the app is not initialized restarts the app and returns here,
        // leaving drawerController and the layouts null. That is why the later lifecycle methods
        // check for null.
        if (savedInstanceState != null && handleRestore(savedInstanceState)) {
            return;
        }

        // The splash only opens after a delay, so onCreate carries on: onInitExtras, the layout
        // and onNewExtras still run for this screen before it finishes.
        if (needsInit() && !application.getSettings().initialized) {
            openSplashAfterDelay();
        }

        onInitExtras(extras);
        // onInitExtras may call finish(), for example on extras it cannot use; building the layout
        // is then skipped.
        if (isFinishing()) {
            return;
        }

        // Built before onNewExtras, so a subclass can add its views to screenLayout and scrollView
        // there.
        createScreenLayout();
        onNewExtras(extras);
    }

    /** Builds the screen: the drawer around a toolbar and the root layout, which holds the screen layout and its scroll view. */
    protected void createScreenLayout() {
        // The drawer is inflated first because its layout holds the content area, the toolbar and
        // the root layout. It becomes the content view only after the tree is complete, and the
        // drawer views and toggle are set up after that.
        drawerController = new DrawerController(this);
        drawerController.setHostActivity(this);
        drawerController.inflateDrawer();

        LinearLayout content = (LinearLayout) drawerController.getDrawerLayout().findViewById(R.id.drawer_content);
        toolbar = (Toolbar) content.findViewById(R.id.toolbar);
        setActionBar(toolbar);

        rootLayout = new StyledLinearLayout(getStyleId(), brandId, this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // A height of 0 with weight 1 makes the root layout take all of the content area's height
        // left after the toolbar.
        content.addView(rootLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // The screen layout fills the root, and the scroll view inside it takes all of its height
        // through weight 1.
        screenLayout = UIUtils.addLinearLayoutWithParams(false, getStyleId(), brandId, rootLayout,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), this);
        scrollView = new StyledScrollView("", this);
        // Stretches the scroll view's child to at least the viewport height, so short content
        // still fills the screen.
        scrollView.setFillViewport(true);
        screenLayout.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Applied after the scroll view is added, so the styling runs over the finished subtree.
        ViewStyler.applyStyle(screenLayout);

        setContentView(drawerController.getDrawerLayout());
        drawerController.setupViews();
        drawerController.setupDrawerToggle();
        // The drawer is always built, because the toolbar and content live inside it; a screen
        // without a drawer only locks it.
        if (!hasDrawer()) {
            disableDrawer();
        }
    }

    /**
     * Each start marks the screen active, and the drawer sections load on the first start only;
     * later starts reapply the drawer state. When tracking is on, the tracker and analytics record
     * the screen under getScreenName().
     */
    @Override
    protected void onStart() {
        super.onStart();
        active = true;
        // drawerController is null when onCreate returned before building the layout.
        if (drawerController != null && hasDrawer()) {
            if (!drawerLoaded) {
                drawerController.loadSections(); // the drawer lists its sections for an active screen only
                drawerLoaded = true;
            }
            drawerController.applyDrawerState();
        }
        if (trackingEnabled) {
            activityTracker.onActivityStart(false, this);
            application.getAnalytics().trackScreen(getScreenName());
        }
    }

    /**
     * Syncs the drawer toggle once creation and state restore are done; this is skipped when no
     * layout was built.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerController != null) {
            drawerController.syncDrawerToggle();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerController != null) {
            drawerController.handleConfigChange(newConfig);
        }
    }

    /**
     * Tracking is stopped before super.onStop, mirroring onStart, which tracks after
     * super.onStart.
     */
    @Override
    protected void onStop() {
        if (trackingEnabled) {
            activityTracker.onActivityStop(this);
        }
        active = false;
        super.onStop();
    }

    /**
     * Unregistering first stops bus events from reaching a screen that is being torn down. The
     * progress dialog is dismissed so that no dialog window outlives the activity.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        staleDataController.release();
        dismissProgressDialog();
        if (drawerController != null) {
            drawerController.release();
        }
        super.onDestroy();
    }

    // Hooks of the subclasses

    protected abstract void onInitExtras(Bundle extras);

    /**
     * Runs in onCreate after onInitExtras and after the layout is built. extras is whatever
     * getIntent().getExtras() returned, which is null when the intent carried none.
     */
    protected abstract void onNewExtras(Bundle extras);

    /**
     * Called by createScreenLayout after onInitExtras, so the style may depend on the extras.
     */
    public abstract String getStyleId();

    /**
     * Sent to analytics on every onStart while trackingEnabled is true.
     */
    protected abstract String getScreenName();

    /** Whether the screen needs the app to have been initialized; one that does opens the splash when it was not. */
    protected boolean needsInit() {
        return true;
    }

    /** Called with the saved state of a screen the system recreated; true when the screen handled it (it restarts the app). */
    protected boolean handleRestore(Bundle savedInstanceState) {
        // The app is still initialized, so onCreate goes on with its normal path.
        if (application.getSettings().initialized) {
            return false;
        }
        // The init screen is started with false before this screen finishes; onCreate then returns
        // at once.
        new Intents(this).startInitScreen(false);
        finish();
        return true;
    }

    protected boolean shouldShowIntro() {
        return true;
    }

    protected boolean usesLanguageOverride() {
        return true;
    }

    /** Opens the splash screen, which initializes the app, and closes this screen. */
    protected void openSplashAfterDelay() {
        // The 100 ms post runs through the handler created in onCreate; setHandler called before
        // then changes which handler that is.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Intents(StandardActivity.this).startInitScreen(false);
                finish();
            }
        }, 100);
    }

    /**
     * Checked in createScreenLayout, to lock the drawer, and on each onStart, to load and apply
     * it.
     */
    protected boolean hasDrawer() {
        return application.getSettings().hasDrawer();
    }

    /**
     * onCreateOptionsMenu inflates a menu only for a value above zero, so the -1 default inflates
     * none.
     */
    protected int getMenuResourceId() {
        return -1;
    }

    /** The app section this screen is, which the drawer doesn't open again. */
    public int getAppSectionId() {
        // With the -1 default, onSectionPicked runs every section except one whose id is -1.
        return -1;
    }

    /** Called when the section picked is this screen's own or a top-level tab beside it: opens the other one. */
    public void onSectionPicked(int section) {
        // For example, a screen returning 3 ignores a pick of 3 and runs section 4 through
        // appSectionController with a null argument.
        if (section != getAppSectionId()) {
            appSectionController.executeAction(section, null);
        }
    }

    /** The url of the web view this screen shows; "" when it shows none. */
    public String getWebViewUrl() {
        return "";
    }

    /** Whether leaving this screen for home asks first (a form with unsent input). */
    public boolean shouldConfirmExit() {
        return false;
    }

    /** Events from the screen's own views (interfaces.Callback); a screen that sends them overrides this. */
    public void dispatchEvent(int code, Object... extra) {
    }

    /**
     * Returns whatever appSectionController.handleClick returns for the view; onClick ignores that
     * value, and openSidebarFrom passes it on.
     */
    protected boolean handleViewClick(View view) {
        return appSectionController.handleClick(view);
    }

    /** The help item of the screen's menu. */
    protected void onHelpRequested() {
    }

    /**
     * Hands the count to the global vars with this screen; onEvent then refreshes the drawer after
     * it.
     */
    protected void onMessageCount(MessageCount messageCount) {
        application.getGlobalVars().updateMessageCount(messageCount, this);
    }

    public void onResetHook() {
    }

    /** A games sign-in started from this screen (a slide or the drawer) succeeded; the game opens by itself. */
    @Override
    public void onAuthenticationSuccess() {
    }

    @Override
    public void onAuthenticationError(String message) {
        ToastFactory.showToast(this, message);
    }

    // Menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept for getOptionsMenu even when no menu resource is inflated.
        optionsMenu = menu;
        if (getMenuResourceId() > 0) {
            getMenuInflater().inflate(getMenuResourceId(), menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer gets the first look, so the help and home items below only act when the
        // drawer controller does not consume them.
        if (drawerController != null && drawerController.handleMenuItem(item)) {
            return true;
        }
        if (item.getItemId() == R.id.menu_help) {
            onHelpRequested();
            return true;
        }
        // Home closes this screen instead of navigating up.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public Menu getOptionsMenu() {
        return optionsMenu;
    }

    /** Replaces each item's title by the backend's label of that name, where there is one. */
    public void translateMenuItems(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            // The current title is the lookup key; UIUtils.getLabelText returns the label for it.
            String text = UIUtils.getLabelText(String.valueOf(menu.getItem(i).getTitle()));
            // An empty result means no label exists, so the item keeps its own title.
            if (!text.isEmpty()) {
                menu.getItem(i).setTitle(text);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the drawer controller consumes the back press, the screen stays open.
        if (drawerController != null && drawerController.handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    // Clicks

    @Override
    public void onClick(View view) {
        // Clicks are dropped while a query runs with the buttons disabled.
        if (!areButtonsEnabled()) {
            return;
        }
        handleViewClick(view);
    }

    public boolean openSidebarFrom(View view) {
        drawerController.closeDrawer(); // a row's screen opens with the drawer closed
        return handleViewClick(view);
    }

    public boolean areButtonsEnabled() {
        return buttonsEnabled;
    }

    public void disableButtons(String caller) {
        buttonsEnabled = false;
    }

    public void enableButtons() {
        buttonsEnabled = true;
    }

    // Drawer and toolbar

    public void enableDrawer() {
        // Does nothing when no layout was built.
        if (drawerController != null) {
            drawerController.unlockDrawer();
        }
    }

    public void disableDrawer() {
        if (drawerController != null) {
            drawerController.lockDrawer();
        }
    }

    public void refreshDrawer() {
        if (drawerController != null) {
            drawerController.refreshSections();
        }
    }

    public DrawerController getDrawerController() {
        return drawerController;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void hideToolbarView() {
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
    }

    public void applyTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public SearchBar getSearchBar() {
        return searchBar;
    }

    public void setSearchBar(SearchBar searchBar) {
        this.searchBar = searchBar;
    }

    /**
     * False when no search bar was set, or when it is gone or invisible.
     */
    public boolean isSearchVisible() {
        return searchBar != null && searchBar.getVisibility() == View.VISIBLE;
    }

    // Progress and errors

    // callers call it from their worker threads too: the dialog is made on the main thread
    public void showProgressDialog(final String message) {
        // The old dialog is dismissed inside the posted task, so the dismiss and the new show
        // happen in order on the main thread.
        runOnUiThread(() -> {
            dismissProgressDialog();
            // The dialog is indeterminate and cannot be cancelled by the user; it closes only
            // through dismissProgressDialog.
            progressDialog = DialogFactory.createBuilder(this).content(message).progress(true, 0).cancelable(false).show();
        });
    }

    /**
     * Shows the progress dialog with the settings' default loading message.
     */
    public void showEmptyProgress() {
        showProgressDialog(application.getSettings().getDefaultLoadingMessage());
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            DialogFactory.dismissSafely(progressDialog);
            progressDialog = null;
        }
    }

    /**
     * Dismisses progress, shows the settings' internet error text, and reopens the buttons, so the
     * user can try again.
     */
    public void showInternetError() {
        dismissProgressDialog();
        DialogFactory.createMessageDialog(application.getSettings().getInternetErrorText(), this).show();
        enableButtons();
    }

    /**
     * Unlike showInternetError, this leaves buttonsEnabled as it is.
     */
    public void showErrorAndFinish(String message) {
        dismissProgressDialog();
        DialogFactory.createDismissDialog(message, this).show();
    }

    /**
     * The snackbar is anchored on screenLayout, so it needs a screen whose layout was built.
     */
    public void showPermissionDeniedSnackbar() {
        new SnackBarFactory.SnackBarBuilder(screenLayout)
                .setFallbackMessage(DialogFactory.getMessage("mainscreen|gps_error")).build().show();
    }

    // Queries

    @Override
    public void onQueryResult(int code, BaseResponse<? extends BasePayload> response) {
        // Every query result closes the progress dialog and reopens the buttons; subclasses that
        // override this should keep that reset.
        dismissProgressDialog();
        enableButtons();
    }

    @Override
    public void onQueryResultWithQuery(int code, BaseResponse<? extends BasePayload> response,
                                       BaseQuery<? extends BasePayload, ? extends BaseRequest> query) {
        // Dismisses progress and then forces the init screen with (false, true); unlike the other
        // callbacks, this does not reopen the buttons.
        dismissProgressDialog();
        new Intents(this).startInitScreenForced(false, true);
    }

    @Override
    public void onQueryError(int code, BaseResponse<? extends BasePayload> response) {
        dismissProgressDialog();
        enableButtons();
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public boolean hasConnection() {
        // A missing connectivity service or no active network both count as no connection.
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    // Location and permissions

    public Location getCurrentLocation(int callerId) {
        // Passes this screen as the LocationListener, so updates arrive in onLocationChanged,
        // which does nothing here.
        return LocationUtils.getLocation(application.getApiClient(), this, false, callerId, this);
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    public void setLocationPermissionsCallback(LocationPermissionsCallback callback) {
        locationPermissionsCallback = callback;
    }

    public void setCameraPermissionsCallback(CameraPermissionsCallback callback) {
        cameraPermissionsCallback = callback;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty results array counts as denied; only the first permission's result is looked
        // at.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // Request code 5 is treated as the location request, and its result is stored in
        // preferences. Every other code goes to the camera callback, if one was set.
        if (requestCode == 5) {
            preferenceManager.setLocationAllowed(granted);
            if (locationPermissionsCallback != null) {
                locationPermissionsCallback.onLocationPermissionResult();
            }
        } else if (cameraPermissionsCallback != null) {
            cameraPermissionsCallback.onCameraPermissionResult();
        }
    }

    // Events

    public void onEvent(MessageCountChangedEvent event) {
        // EventBus 2 calls this by its onEvent name for each MessageCountChangedEvent posted while
        // this screen is registered. It updates the count first, so refreshDrawer sees the new
        // value.
        onMessageCount(event.getMessageCount());
        refreshDrawer();
    }

    public void postSlideDirtyEvent(SlideScheduleDependency.Type type) {
        // Posts on the default bus, which delivers the event to every registered subscriber of
        // SlidesDirtyDataEvent.
        EventBus.getDefault().post(new SlidesDirtyDataEvent(type));
    }

    // Shared state

    public GBApplication getGBApplication() {
        return application;
    }

    public AppSettings getAppSettings() {
        return application.getSettings();
    }

    public ImageCache getImageCache() {
        return application.getImageCache();
    }

    @Override
    public Bitmap decodeResource(Resources res, int id, boolean debugMode) {
        // Decodes through BitmapFactory with default options.
        return BitmapFactory.decodeResource(res, id);
    }

    public GBPreferenceManager getPreferenceManager() {
        return preferenceManager;
    }

    public DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    public int getBrandId() {
        return brandId;
    }

    public StaleDataController getStaleDataController() {
        return staleDataController;
    }

    public AppSectionController getAppSectionController() {
        return appSectionController;
    }

    // Bitmaps (the styled views make theirs through the screen)

    @Override
    public Bitmap decodeByteArray(byte[] data, int offset, int length, boolean debugMode) {
        return BitmapFactory.decodeByteArray(data, offset, length);
    }

    @Override
    public Bitmap createBitmap(int width, int height, Bitmap.Config config, boolean debugMode) {
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public Bitmap transformBitmap(Bitmap sourceBitmap, String templateFilePath, int left, int top, int width, int height,
                                  Matrix matrix, boolean filter, boolean debugMode) {
        // Takes the width by height region at left and top from the source and applies the matrix;
        // filter smooths the pixels when the matrix scales or rotates.
        return Bitmap.createBitmap(sourceBitmap, left, top, width, height, matrix, filter);
    }

    /** Lets go of the images this screen held in the shared cache. */
    protected void scheduleMemoryCleanup() {
        // Passes this screen to releaseContext, the same context that getBackgroundImage hands to
        // the cache.
        getImageCache().releaseContext(this);
    }

    public boolean isActive() {
        return active;
    }

    /** Whether the init offered modes to choose from. */
    public boolean isModeSelectionAvailable() {
        // For example, an init response whose modes list is empty gives false, as does a missing
        // response or payload.
        return hasInitPayload() && ListUtils.isNotEmpty(getInitPayload().getModes());
    }

    public boolean hasInitPayload() {
        // Both the response and its payload must be present; getInitPayload relies on this and
        // returns null otherwise.
        return application.getGlobalVars().initResponse != null
                && application.getGlobalVars().initResponse.getPayload() != null;
    }

    public InitPayload getInitPayload() {
        return hasInitPayload() ? application.getGlobalVars().initResponse.getPayload() : null;
    }

    public Drawable getBackgroundImage() {
        // Loaded through the shared image cache with this screen as the context.
        return getImageCache().getResourceDrawable(R.drawable.background_image, this);
    }
}
