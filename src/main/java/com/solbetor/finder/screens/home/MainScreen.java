/*
 * Runs the home screen: it builds a root layout inside the drawer, adds either a grid or a slides
 * home fragment according to the home screen type setting, and can place a styled search bar in
 * the action bar. Lifecycle, click and menu events are passed on to the single fragment held in
 * currentFragment. Message counts move in a loop: a MessageCountDirtyEvent starts a count query,
 * onQueryResult turns the matching response into a MessageCountChangedEvent on the default
 * EventBus, and that event refreshes the fragment. The static flags firstRun and active record
 * whether the first view build has happened and whether the screen is live.
 */
package com.solbetor.finder.screens.home;

import BradeVik.ViewStyler;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.Intents;
import com.solbetor.finder.controllers.PromptForFeedbackController;
import com.solbetor.finder.controllers.TuneTrackerController;
import com.solbetor.finder.controllers.factories.DialogFactory;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.MessagesCountPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.MessagesCountResponse;
import com.solbetor.finder.fragments.HomeGridFragment;
import com.solbetor.finder.fragments.HomeSlidesFragment;
import com.solbetor.finder.fragments.StandardFragment;
import com.solbetor.finder.interfaces.SearchInterface;
import com.solbetor.finder.objects.models.events.MessageCountChangedEvent;
import com.solbetor.finder.objects.models.events.MessageCountDirtyEvent;
import com.solbetor.finder.queries.messages.MessagesCountQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.SearchBar;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.KeyboardUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.utils.ViewUtils;

import de.greenrobot.event.EventBus;

/**
 * This class controls the home screen.
 */
public class MainScreen extends StandardActivity implements com.solbetor.finder.interfaces.Callback, SearchInterface {
    /**
     * The one home fragment added by addFragment; it stays null if the screen layout was missing,
     * so every caller checks it for null first.
     */
    private StandardFragment currentFragment;

    /**
     * Orientation captured in onInitExtras, and -1 until then; onNewIntent compares the current
     * orientation against it.
     */
    private int orientation = -1;

    private TuneTrackerController tuneTrackerController;

    /**
     * Static, so it is shared by all instances; onNewExtras clears it after the first view build
     * and nothing here sets it back to true.
     */
    public static boolean firstRun = true;

    /**
     * Set in onInitExtras and cleared in finish.
     */
    public static boolean active = false;

    private PromptForFeedbackController promptForFeedbackController;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);

        // tuneTrackerController is assigned only in onInitExtras, so that method must already have
        // run or this call hits a null reference.
        tuneTrackerController.startTracking();
    }

    @Override
    protected void onResume() {
        super.onResume();

        tuneTrackerController.trackSession();

        enableButtons();

        // drawerController can be null at this point, so the refresh is guarded.
        if (drawerController != null) {
            drawerController.refreshSections();
        }
    }

    @Override
    public void onPause() {
        // Hides the soft keyboard tied to the search bar's text field; skipped when no search bar
        // exists because the setting turned it off.
        if (getSearchBar() != null) {
            KeyboardUtils.hideSoftInput(this, getSearchBar().getAutoCompleteTextView().getApplicationWindowToken());
        }
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onNewIntent(Intent intent) {
        int orientation = DisplayUtils.getOrientation(this);

        // The intent reaches the base class only when the current orientation differs from the one
        // stored at init; otherwise it is dropped.
        if (orientation != this.orientation) {
            super.onNewIntent(intent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // A fragment that already exists is only told it is ready again; otherwise a home fragment
        // is created, which also retries after an earlier addFragment call returned early.
        if (currentFragment != null) {
            currentFragment.onReady();
        } else {
            showHomeFragment();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        scheduleMemoryCleanup();

        // The flag is cleared before the restart is scheduled, so one pending request leads to one
        // restart.
        if (getGBApplication().getGlobalVars().restartPending) {
            getGBApplication().getGlobalVars().restartPending = false;
            Intents.scheduleRestart(1000, this);
        }
    }

    @Override
    protected void onInitExtras(final Bundle savedInstanceState) {
        active = true;
        // Both controllers are created here because onCreate and onNewExtras use them.
        tuneTrackerController = new TuneTrackerController(this);
        orientation = DisplayUtils.getOrientation(this);

        promptForFeedbackController = new PromptForFeedbackController(this);
    }

    @Override
    protected void onNewExtras(final Bundle savedInstanceState) {
        createViews();

        ViewUtils.requestTouchFocus(getToolbar());

        ViewUtils.requestTouchFocus(screenLayout);

        showWarning(getAppSettings().getPopupMessage());
        promptForFeedbackController.promptIfDue();

        firstRun = false;
    }

    /**
     * The screen layout must exist before the content view is attached and the fragment is added,
     * since addFragment needs its id; the search bar is made before the action bar options so
     * custom display has a view to show, and it is styled last.
     */
    private void createViews() {
        // Create screen views
        addScreenLayout();

        attachContentView();

        showHomeFragment();

        addSearchBarToActionBar();
        setupActionBarOptions();

        styleSearchBar();
    }

    private void addScreenLayout() {
        final ViewGroup.LayoutParams screenParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        screenLayout = UIUtils.addLinearLayoutWithParams(false, getStyleId(), brandId, rootLayout,
                screenParams, this);
        screenLayout.setId(R.id.mainScreenContentLayout);
    }

    private void attachContentView() {
        // Add the content view to the root layout
        rootLayout.removeAllViews();
        rootLayout.setBackgroundColor(Color.WHITE);
        rootLayout.addView(screenLayout);

        setContentView(drawerController.getDrawerLayout());
    }

    private void showHomeFragment() {
        // Type 1 shows the grid and type 2 the slides; any other value falls back to the grid and
        // shows an error toast.
        if (getGBApplication().getSettings().getHomeScreenType() == 1) {
            showHomeGridFragment();
        } else if (getGBApplication().getSettings().getHomeScreenType() == 2) {
            showHomeSlidesFragment();
        } else {
            showHomeGridFragment();
            ToastFactory.showToast(this, "Error: This home page is not supported");
        }
    }

    private void showHomeGridFragment() {
        addFragment(new HomeGridFragment(), "HomeGridFragment");
    }

    private void showHomeSlidesFragment() {
        addFragment(new HomeSlidesFragment(), "HomeSlidesFragment");

    }

    /**
     * Fragments are added, not replaced, so each call puts another fragment into the same
     * container and currentFragment points at the newest one.
     */
    private void addFragment(StandardFragment fragment, String tag) {
        if (screenLayout == null) {
            return;
        }

        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();

        ft.add(screenLayout.getId(), fragment, tag);
        ft.commit();

        currentFragment = fragment;
    }

    private void addSearchBarToActionBar() {
        final ActionBar actionBar = getSupportActionBar();

        // The search bar is built only when the setting enables it and an action bar exists; it
        // spans the full width with an 8dp right margin.
        if (gbApplication.getSettings().isHomeScreenSearchBarEnabled() && (actionBar != null)) {
            setSearchBar(SearchBar.create(null, getBrandId(), this, this));
            final ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.rightMargin = UIUtils.dpToPx(8.0);
            actionBar.setCustomView(getSearchBar(), params);
        }
    }

    private void setupActionBarOptions() {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }

        // Example: with the search bar enabled and a drawer, the options become SHOW_CUSTOM |
        // SHOW_TITLE | SHOW_HOME | HOME_AS_UP; with neither, they stay SHOW_TITLE | SHOW_HOME and
        // the home button is disabled.
        int newDisplayOptions = ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME;

        if (gbApplication.getSettings().isHomeScreenSearchBarEnabled()) {
            // The title is set to empty so no title text appears beside the custom search bar.
            actionBar.setTitle("");
            newDisplayOptions = ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME;
        }

        if (gbApplication.getSettings().hasDrawer()) {
            newDisplayOptions |= ActionBar.DISPLAY_HOME_AS_UP;
        } else {
            actionBar.setHomeButtonEnabled(false);
        }

        if (getSupportActionBar() != null) {
            actionBar.setDisplayOptions(newDisplayOptions);
            actionBar.show();
        }
    }

    private void styleSearchBar() {
        if (getSearchBar() != null) {
            getSearchBar().setStyleId("searchback");
            ViewStyler.applyStyle(getSearchBar());
            // The near-me button is hidden on the home search bar.
            ViewUtils.hide(getSearchBar().getNearMeButton());
        }
    }

    @Override
    public void onQueryResult(final int requestId, final BaseResponse<? extends BasePayload> rawResponse) {
        // Only a response with this request id is cast to MessagesCountResponse and its count
        // posted as an event; every response, this one included, then goes to the base class.
        if (requestId == 8797881) {
            final MessagesCountResponse response = (MessagesCountResponse)rawResponse;
            final MessagesCountPayload messageCount = response.getPayload();
            EventBus.getDefault().post(new MessageCountChangedEvent(messageCount.getMessageCount(), this));
        }

        super.onQueryResult(requestId, rawResponse);
    }

    @Override
    protected boolean handleViewClick(final View v) {
        // A near-me click goes to the current fragment and its result is returned; with no
        // fragment, or for any other view, the base class handles it.
        if (v.getId() == R.id.nearMeButton) {
            if (currentFragment != null) {
                return currentFragment.handleItemClick(v);
            }
        }

        return super.handleViewClick(v);
    }

    /**
     * Shows the settings popup message, if there is one.
     */
    private void showWarning(final String message) {
        // A null or empty message shows nothing; otherwise the dialog is queued on the handler
        // instead of being built in the middle of view setup.
        if (!ValidationUtils.isEmpty(message)) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    DialogFactory.createTitleMessageDialog("Warning", message, MainScreen.this);
                }
            });
        }
    }

    /**
     * Shows an error and closes the screen if the settings are not initialized.
     */
    public void finishIfNotInitialized() {
        if (!getGBApplication().getSettings().initialized) {
            ToastFactory.showToastOnUiThread(this, "mainscreen|system_error", getGBApplication().getSettings().getSettingsId());
            finish();
        }
    }

    @Override
    public void onEvent(MessageCountChangedEvent event) {
        // The base class handles the event first, and then the fragment reloads to show the new
        // count.
        super.onEvent(event);

        if (currentFragment != null) {
            currentFragment.onRefreshed();
        }
    }

    public void onEvent(MessageCountDirtyEvent event) {
        // This screen is passed as the query's callback, and onQueryResult picks out the count
        // response by its request id.
        requestMessageCount();
    }

    private void requestMessageCount() {
        final MessagesCountQuery messageCountQuery = new MessagesCountQuery(this, this);
        messageCountQuery.execute();
    }

    @Override
    public int getMenuResourceId() {
        // Home type 2 (slides) uses the map menu, and every other type uses the main menu.
        if (getGBApplication().getSettings().getHomeScreenType() == 2) {
            return R.menu.mapview_menu;
        } else {
            return R.menu.mainview_menu;
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The settings item goes to the fragment first and opens the settings screen only if the
        // fragment does not consume it; it counts as handled either way, and with no fragment it
        // goes to the base class.
        if ((currentFragment != null) && (item.getItemId() == R.id.menuSettings)) {
            if (!currentFragment.onOptionsItemSelected(item)) {
                new Intents(this).startSettings(false);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        // When the global flag is set, the stored last init date is reset to 0; the flag is
        // cleared on every finish and the screen is marked inactive.
        if (getGBApplication().getGlobalVars().clearTimestampOnFinish) {
            preferenceManager.setLastInitDate((long)0);
        }

        getGBApplication().getGlobalVars().clearTimestampOnFinish = false;
        active = false;

        super.finish();
    }

    @Override
    protected String getScreenName() {
        // Espresso builds report a fixed name; otherwise the fragment's name is used, or "Home
        // Slides" when there is no fragment.
        if (UIUtils.isEspressoBuild()) {
            return "ESPRESSO_TESTABLE_BUILD_TYPE";
        } else if (currentFragment != null) {
            return currentFragment.getScreenName();
        }

        return "Home Slides";
    }

    @Override
    public String getStyleId() {
        return "MainScreen";
    }

    @Override
    public int getAppSectionId() {
        return 18;
    }

    @Override
    public void submitSearch() {
    }
}
