/*
 * Builds and runs the navigation drawer for a host screen. It inflates the drawer layout, fills a
 * list view with rows for the section ids in the settings' drawer button order, and installs
 * either an ActionBarDrawerToggle or the controller itself as the drawer listener. Callers call
 * inflateDrawer before setupViews and set the host activity first, because setupViews,
 * setupDrawerToggle and addRow use hostActivity without a null check. Rows go into a
 * DrawerArrayList that a new DrawerAdapter wraps on the UI thread; badge text and web view icons
 * are later patched through the adapter. The open or closed state and the first-run flag are
 * static, so they carry over between controller instances.
 */
package com.solbetor.finder.controllers;

import BradeVik.StyledDrawerLayout;
import BradeVik.StyledLinearLayout;
import BradeVik.StyledListView;
import BradeVik.ViewStyler;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.responses.payloads.InitPayload;
import com.solbetor.finder.entities.styledviewdata.StyledView;
import com.solbetor.finder.entities.unsorted.WebViewDescription;
import com.solbetor.finder.objects.models.drawer.DrawerArrayList;
import com.solbetor.finder.objects.models.drawer.DrawerRowModel;
import com.solbetor.finder.objects.models.drawer.DrawerSection;
import com.solbetor.finder.objects.models.drawer.DrawerSectionFactory;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.SearchBar;
import com.solbetor.finder.ui.lists.adapters.DrawerAdapter;
import com.solbetor.finder.ui.lists.views.DrawerRowView;
import com.solbetor.finder.utils.KeyboardUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.utils.drawable.StateListDrawableUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements DrawerListener so that it can be the drawer's listener when no toggle is built (see
 * applyDrawerListener).
 */
public class DrawerController implements DrawerLayout.DrawerListener {
    private StandardActivity activity;
    /**
     * Set only through setHostActivity. It supplies the toolbar, action bar, image cache, display
     * metrics and settings used for styling, while activity supplies the inflater, handler, badge
     * values and adapter context.
     */
    private StandardActivity hostActivity;
    private ActionBarDrawerToggle drawerToggle;
    private StyledDrawerLayout drawerLayout;
    private StyledListView listView;
    private StyledLinearLayout drawerView;
    private StyledLinearLayout listContainer;
    private SearchBar searchBar;
    private List<WebViewDescription> webViewDescriptions;
    private DrawerAdapter adapter;
    private DrawerArrayList rows;
    /**
     * Drawer button order read from the settings at construction. isSectionVisible and
     * sectionLabel check it for id 17, and they fall back to false or empty text while it is null.
     */
    private List<Integer> sectionIds;
    /**
     * One listener is shared by every row, the search bar and the adapter.
     */
    private View.OnClickListener clickListener;
    // 1 = open, 2 = closed
    private static int drawerState = 2;
    /**
     * Lets the anonymous Runnable in updateAdapter pass this controller to the adapter.
     */
    private DrawerController self = this;
    /**
     * Static, so after the first applyDrawerState every later controller restores drawerState
     * instead of reading the settings again, until reset clears it.
     */
    private static boolean initialized;

    /**
     * Section ids come from the given activity's settings; hostActivity stays null until
     * setHostActivity is called.
     */
    public DrawerController(StandardActivity activity) {
        this.activity = activity;
        loadSectionIds();
        initCollections();
    }

    /**
     * Creates a fresh listener and fresh lists; reset depends on this after it nulls them.
     * loadSectionIds returns early here when activity is null, as it is during reset.
     */
    private void initCollections() {
        clickListener = new DrawerClickListener();
        webViewDescriptions = new ArrayList<>();
        loadSectionIds();
        rows = new DrawerArrayList();
    }

    /**
     * Empties both lists and drops the activity and adapter references. updateAdapter, refreshRow
     * and updateIcon check for these nulls, so after this they return without doing anything.
     */
    public void release() {
        webViewDescriptions.clear();
        rows.clear();
        activity = null;
        hostActivity = null;
        adapter = null;
    }

    /**
     * Inflates with no parent, so the caller must attach getDrawerLayout() itself. setupViews
     * looks up its children, so this must run first.
     */
    public void inflateDrawer() {
        // Inflate drawer
        setDrawerLayout((StyledDrawerLayout)((LayoutInflater) activity.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.drawer_layout, null));
        getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void setupViews() {
        listContainer = (StyledLinearLayout) getDrawerLayout().findViewById(R.id.listView_container);
        listContainer.setStyleId("");

        drawerView = (StyledLinearLayout)getDrawerLayout().findViewById(R.id.layout_drawer_inner);
        drawerView.setStyleId("Drawer");
        // Clicks on the drawer panel itself go to the activity, which must therefore be a
        // View.OnClickListener.
        drawerView.setOnClickListener(activity);
        ViewStyler.applyStyle(drawerView);

        setupListView();

        // Must follow setupListView, because the search header is added as a header view of
        // listView.
        setupSearchHeader();

        // Has no visible effect until loadSections has built an adapter, because refreshRow
        // returns while adapter is null.
        refreshSections();
    }

    /**
     * Home-as-up first follows search visibility. It is then forced on, together with the home
     * button, when the drawer applies to this screen.
     */
    public void setupDrawerToggle() {
        if (hostActivity != null && hostActivity.getSupportActionBar() != null) {
            hostActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(hostActivity.isSearchVisible());
        }

        // Set up actionbar drawer button
        if (shouldShowDrawer()) {
            // The overrides keep the static drawerState in step and hide the keyboard. On opening,
            // they record that the user opened the sidebar, which applyDrawerState reads for
            // sidebar state 2.
            drawerToggle = new ActionBarDrawerToggle(hostActivity, getDrawerLayout(),
                    hostActivity.getToolbar(), R.string.drawer_open, R.string.drawer_close) {

                /** Called when a drawer has settled in a completely closed state. */
                @Override
                public void onDrawerClosed(View view) {
                    if (hostActivity == null) { return; }
                    hostActivity.getSupportActionBar().setTitle(hostActivity.getSupportActionBar().getTitle());
                    drawerState = 2;

                    KeyboardUtils.hideKeyboard(hostActivity);
                }

                /** Called when a drawer has settled in a completely open state. */
                @Override
                public void onDrawerOpened(View view) {
                    if (hostActivity == null) { return; }

                    hostActivity.getPreferenceManager().setSidebarOpenedByUser(true);
                    hostActivity.getSupportActionBar().setTitle(hostActivity.getSupportActionBar().getTitle());
                    drawerState = 1;

                    KeyboardUtils.hideKeyboard(hostActivity);
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                    // Forwards to the controller's own handler, so dragging a closed drawer also
                    // triggers onResetHook in toggle mode.
                    DrawerController.this.onDrawerStateChanged(newState);
                }
            };

            if (hostActivity != null && hostActivity.getSupportActionBar() != null) {
                hostActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                hostActivity.getSupportActionBar().setHomeButtonEnabled(true);
            }
        }

        applyDrawerListener();
    }

    /**
     * Only one listener is set: the toggle if one exists, otherwise this controller. Both update
     * drawerState on open and close.
     */
    private void applyDrawerListener() {
        if (drawerToggle != null) {
            getDrawerLayout().setDrawerListener(drawerToggle);
        } else {
            getDrawerLayout().setDrawerListener(this);
        }
    }

    /**
     * Appends rows for each id in the button order to the existing rows list without clearing it,
     * then builds a new adapter.
     */
    public void loadSections() {
        GBApplication application = GBApplication.getInstance();

        // Returns before any row or adapter work when there is no activity or it is not active.
        if (activity == null || !activity.isActive()) {
            return;
        }

        if (application.getSettings().hasDrawer()) {
            List<Integer> sectionIds;

            sectionIds = application.getSettings().getDrawerButtonOrder();

            for (int sectionId : sectionIds) {
                // Section 9 lists the web views of the init payload
                if (sectionId == 9) {
                    addWebViewSections(sectionId, application);
                } else {
                    addSection(sectionId, application);
                }
            }

            // loadIcons works only from webViewDescriptions, which only section 9 fills.
            if (rows != null && rows.size() > 0) {
                loadIcons();
            }
        } else {
            // Uses the drawerLayout field directly, so inflateDrawer must already have run.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        // Reached in both branches, so a disabled drawer still gets an adapter, with no rows.
        updateAdapter();
    }

    /**
     * Builds the list view in code with hostActivity as its context and adds it to listContainer
     * with weight 1, so it takes a share of the container's free space.
     */
    private void setupListView() {
        listView = new StyledListView("", hostActivity);
        listView.setBackgroundColor(hostActivity.getGBApplication().getSettings().getDrawerSeparatorColor());
        listView.setCacheColorHint(0);
        listView.setFadingEdgeLength(0);

        styleListView();

        // Flesh out the list view and the inner container
        listContainer.addView(listView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        // An empty footer, together with the footer dividers enabled in styleListView, draws a
        // divider below the last row.
        listView.addFooterView(new View(hostActivity));
    }

    private void updateAdapter() {
        if (activity == null) {return;}
        // runOnUiThread runs the Runnable at once on the UI thread and posts it otherwise. Until
        // it has run, adapter is still the old one or null, and refreshRow and updateIcon work
        // against that.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter = new DrawerAdapter(self, rows, activity, clickListener);
                listView.setAdapter(adapter);
            }
        });
    }

    /**
     * Runs only when the settings enable the drawer search bar. setupViews calls it before any
     * adapter is set; older Android versions require header views to be added before setAdapter.
     */
    private void setupSearchHeader() {
        if (!hostActivity.getGBApplication().getSettings().hasDrawerSearchBar()) {
            return;
        }

        StyledLinearLayout view = new StyledLinearLayout(hostActivity);
        view.setStyleId("Header");
        listView.addHeaderView(view);

        searchBar = SearchBar.create(
                view, hostActivity.getBrandId(), clickListener, hostActivity);
        // The near-me button is hidden in the drawer copy of the search bar.
        searchBar.getNearMeButton().setVisibility(View.GONE);
    }

    private void addSection(int sectionId, GBApplication application) {
        DrawerSection drawerSection = createSection(sectionId, application);

        // Ordinary sections carry no tag; only web view rows keep their description as the tag.
        addRow(drawerSection, sectionId, null);
    }

    private DrawerSection createSection(int sectionId, GBApplication application) {
        return DrawerSectionFactory.createSection(sectionId, application.getSettings());
    }

    /**
     * Adds one row for each web view whose display location is SIDE_BAR. Each row has type 9 and
     * its description as the tag, and each description is recorded so that loadIcons can fetch its
     * icon. Adds nothing when the init response, its payload or its web view list is missing.
     */
    private void addWebViewSections(int sectionId, GBApplication application) {
        if (application.getGlobalVars().initResponse == null ||
            application.getGlobalVars().initResponse.getPayload() == null ||
            ((InitPayload)application.getGlobalVars().initResponse.getPayload()).getWebViews() == null) {
            return;
        }
        List<WebViewDescription> webViews = ((InitPayload)application.getGlobalVars().initResponse.getPayload()).getWebViews();

        for (int i = 0; i < ((InitPayload) application.getGlobalVars().initResponse.getPayload()).getWebViews().size(); i ++) {
            WebViewDescription description = webViews.get(i);
            if (description.getDisplayLocation() == WebViewDescription.SIDE_BAR) {

                DrawerSection drawerSection = createSection(sectionId, application);
                drawerSection.setTitle(description.getTitle());
                drawerSection.setSubtitle(description.getSubtitle());
                // The same normal icon URL is later passed as the icon key in updateWebViewIcon.
                drawerSection.setIconUrl(description.getIconImageUrls().getNormal());

                addRow(drawerSection, sectionId, webViews.get(i));
                addWebView(description);
            }
        }

    }

    /**
     * Skips silently when the section, the row list, the settings or the activity is missing. The
     * title and subtitle come from settings looked up by analytics name, with the section's own
     * text passed in.
     */
    public void addRow(DrawerSection drawerSection, int rowType, Object tag) {
        // Add a drawer icon row view
        GBApplication application = GBApplication.getInstance();
        if (drawerSection == null || rows == null || application.getSettings() == null ||
            activity == null) {
            return;
        }

        DrawerRowModel row;

        // The style key is built from the analytics name; for a name X it is "DrawerXdrawer_icon".
        StyledView styledView = UIUtils.getStyledView(-1, "Drawer" +
                drawerSection.getAnalyticsName() + "drawer_icon");

        int resourceId;

        resourceId = drawerSection.getIconResId();

        // Uses hostActivity's image cache, which is not null-checked here, unlike activity.
        StateListDrawable icon = UIUtils.createStateDrawable(styledView, hostActivity.getImageCache().getResourceBitmap(resourceId, hostActivity), false, false, activity);

        row = new DrawerRowModel();
        row.setClickListener(clickListener);

        row.setTag(tag);
        row.setRowType(rowType);
        row.setIconUrl(drawerSection.getIconUrl());
        // Badges are allowed only for ids 5 and 17, and for 11 when 17 is not in the order.
        row.setBadgeAllowed(isSectionVisible(rowType));
        row.setTitle(application.getSettings().getDrawerText(
                drawerSection.getAnalyticsName(), drawerSection.getTitle()));
        row.setSubtitle(application.getSettings().getDrawerSubtitle(
                drawerSection.getAnalyticsName(), drawerSection.getSubtitle()));

        row.setDrawerName(drawerSection.getAnalyticsName());

        // Label
        row.setBadgeText(sectionLabel(rowType));

        row.setIcon(icon);

        row.setRoundedCorner(styledView.getRoundedCorner());
        row.setBorder(styledView.getBorder());

        rows.add(row);
    }

    public void styleListView() {
        // Read from settings
        listView.setDivider(new ColorDrawable(hostActivity.getGBApplication().getSettings().getDrawerSeparatorColor()));
        // The separator height is scaled by density and truncated. For example, 1 at density 2.0
        // gives 2 px, and 1 at density 1.5 gives 1 px.
        listView.setDividerHeight( (int) (hostActivity.getGBApplication().getSettings().getSidebarSeparatorHeight()
                * hostActivity.getDisplayMetrics().density));
        listView.setCacheColorHint(0);
        // No divider under the search header.
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(true);
    }

    /**
     * The close runs 50 ms later on the activity's handler, but drawerState is set to closed at
     * once, so a restore in between already sees closed. Does nothing if the activity, handler or
     * layout is missing.
     */
    public void closeDrawer() {
        if (activity == null || activity.getHandler() == null || drawerLayout == null) { return; }
        activity.getHandler().postDelayed(new Runnable() {
            public void run() {
                // drawerView is checked again when the Runnable runs, not when it is posted.
                if (drawerView != null) {
                    drawerLayout.closeDrawer(drawerView);
                }
            }
        }, 50);
        drawerState = 2;
    }

    /**
     * Unlike closeDrawer, this acts immediately and without a handler.
     */
    public void openDrawer() {
        if (drawerLayout == null || drawerView == null) { return; }
        drawerLayout.openDrawer(drawerView);
        drawerState = 1;
    }

    public void unlockDrawer() {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    public void lockDrawer() {
        if (drawerLayout != null) {
            // LOCK_MODE_LOCKED_CLOSED closes the drawer and blocks swipe gestures until
            // unlockDrawer.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    // Pass through handler for back presses. Return true if the drawer controller picks up the back
    // press and closes the drawer.
    public boolean handleBackPress() {
        // Returns true once the close is scheduled; the drawer actually closes 50 ms later.
        if (drawerLayout != null && drawerView != null &&
            drawerLayout.isDrawerOpen(drawerView)) {
            closeDrawer();
            return true;
        } else {
            return false;
        }
    }

    // Pass through handler for menu item taps.
    public boolean handleMenuItem(MenuItem item) {
        // The toggle consumes the home button tap to open or close the drawer. With no toggle,
        // every item is passed back to the caller.
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return false;
    }

    // Handle device configuration changes
    public void handleConfigChange(Configuration config) {
        if(drawerToggle != null) {
            // Pass any configuration change to the drawer toggles
            drawerToggle.onConfigurationChanged(config);
        }
    }

    public void syncDrawerToggle() {
        if (drawerToggle != null) {
            // Redraws the toggle indicator to match whether the drawer is currently open.
            drawerToggle.syncState();
        }
    }

    public void refreshSections() {
        if (hostActivity == null) { return; }

        // Uses hostActivity's handler, so the badge updates for sections 11, 17 and 5 run after
        // the current message.
        hostActivity.getHandler().post(new Runnable() {
            @Override
            public void run() {
                refreshRow(11);
                refreshRow(17);
                refreshRow(5);
            }
        });
    }

    /**
     * Updates only a row that is on screen. The adapter position is turned into a visible child
     * index; for example, position 7 with first visible position 3 gives child 4. Off-screen rows
     * yield null and are skipped.
     */
    public void refreshRow(final int sectionId) {
        if (activity == null || listView == null || adapter == null) {
            return;
        }

        int index = indexOfSection(sectionId);

        if (index > -1) {
            View v = listView.getChildAt(
                    index - listView.getFirstVisiblePosition());

            if (v instanceof DrawerRowView){
                final DrawerRowView rowView = (DrawerRowView) v;

                if (rowView != null){
                    activity.getHandler().post(new Runnable() {
                        public void run() {
                            rowView.setBadgeText(sectionLabel(sectionId));
                        }
                    });
                }
            }
        }
    }

    /**
     * Maps 5, 11 and 17 to the row positions the adapter reports for them. Any other id gives -1,
     * and refreshRow then does nothing.
     */
    private int indexOfSection(int sectionId) {
        if (adapter == null) {
            return -1;
        }
        switch (sectionId) {
        case 5:
            return adapter.getMoreRowPosition();
        case 11:
            return adapter.getMessagesRowPosition();
        case 17:
            return adapter.getDealsRowPosition();
        default:
            return -1;
        }
    }

    /**
     * loadIcons' background threads call this, so the update is posted to the handler. adapter is
     * checked again inside because release may have cleared it in the meantime. Row type 9 marks
     * web view rows.
     */
    public void updateIcon(final String iconKey, final StateListDrawable icon) {
        if (activity == null || adapter == null ||
            ValidationUtils.isEmpty(iconKey) || icon == null) {
            return;
        }

        activity.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if(adapter != null) {
                    adapter.setRowIcon(9, iconKey, icon);
                }
            }
        });
    }

    /**
     * Decides whether a row may show a badge. Id 11 gets one only when 17 is absent from the
     * order, since both would show the same badge count. For example, order [11, 5] gives true for
     * 11, and [11, 17] gives false.
     */
    public boolean isSectionVisible (int sectionId) {
        switch (sectionId) {
        case 11:
            return sectionIds != null && !sectionIds.contains(17);
        case 17:
            return true;
        case 5:
            return true;
        default:
            return false;
        }
    }

    /**
     * Ids 11 and 17 show the global badge count and id 5 shows the badge text; 11 defers to 17 as
     * in isSectionVisible. Returns an empty string when the section ids, activity or global vars
     * are missing.
     */
    private String sectionLabel(int sectionId) {
        if (sectionIds == null || activity == null ||
            activity.getGBApplication().getGlobalVars() == null) {
            return "";
        }
        switch (sectionId) {
        case 11:
            if (!sectionIds.contains(17)) {
                return activity.getGBApplication().getGlobalVars().getBadgeCount();
            } else {
                return "";
            }
        case 17:
            return activity.getGBApplication().getGlobalVars().getBadgeCount();
        case 5:
            return activity.getGBApplication().getGlobalVars().getBadgeText();
        default:
            return "";
        }
    }

    private void loadSectionIds() {
        if (activity == null || activity.getGBApplication().getSettings() == null) {
            return;
        }
        setSectionIds(activity.getGBApplication().getSettings().getDrawerButtonOrder());
    }

    private void addWebView(WebViewDescription webViewDescription) {
        webViewDescriptions.add(webViewDescription);
    }

    /**
     * Load images required for navigation drawer.
     */
    private void loadIcons() {
        // Starts one thread per recorded web view. Each thread re-reads the field and checks its
        // size, because release clears the list and reset replaces it while threads may still be
        // pending.
        for (int i = 0; i < webViewDescriptions.size(); i++) {
            final int index = i;
            new Thread() {
                @Override
                public void run() {
                    if (webViewDescriptions.size() > index) {
                        WebViewDescription description = webViewDescriptions.get(index);
                        if (description != null &&
                                !ValidationUtils.isEmpty(description.getUrl())) {
                            // Loads off the UI thread; the drawable reaches the adapter through
                            // updateWebViewIcon and the handler post in updateIcon.
                            StateListDrawable image = StateListDrawableUtils.loadIconDrawable(
                                    description, activity);
                            updateWebViewIcon(description, image);
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * True only when the drawer is enabled and this screen's section id appears in the button
     * order. For example, order [3, 9] with section id 9 gives true.
     */
    private boolean shouldShowDrawer() {
        if (!hostActivity.getGBApplication().getSettings().hasDrawer()) {
            return false;
        }

        boolean drawerListsThisScreen = UIUtils.containsValue(hostActivity.getAppSectionId(),
                hostActivity.getGBApplication().getSettings().getDrawerButtonOrder());

        return drawerListsThisScreen;
    }

    /**
     * The first call after start or reset applies the configured sidebar state; later calls
     * restore the static drawerState, so the choice carries across screens.
     */
    public void applyDrawerState() {
        if (initialized) {
            restoreDrawerState();
            return;
        }
        // Returns before initialized is set, so with the drawer disabled the settings are read
        // again on every call.
        if (!activity.getGBApplication().getSettings().hasDrawer()) {
            closeDrawer();
            return;
        }

        // 1 = open, 2 = open until the user has opened it once, 3 = closed
        int state = activity.getGBApplication().getSettings().getSidebarState();
        if (state == 1) {
            openDrawer();
        } else if (state == 2 &&
            !activity.getPreferenceManager().isSidebarOpenedByUser()) {
            openDrawer();
        } else if (state == 3) {
            closeDrawer();
        } else {
            closeDrawer();
        }
        initialized = true;
    }

    /**
     * Any stored value other than 1 closes the drawer.
     */
    private void restoreDrawerState() {
        if (drawerState == 1) {
            openDrawer();
        } else {
            closeDrawer();
        }
    }

    public StyledDrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public void setDrawerLayout(StyledDrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    public SearchBar getSearchBar() {
        return searchBar;
    }

    // Helper that handles updating the web view icon
    private void updateWebViewIcon(WebViewDescription webViewDescription, StateListDrawable image) {
        // A null image, such as from a failed load, leaves the row icon unchanged.
        if (webViewDescription == null || image == null) {
            return;
        }

        updateIcon(webViewDescription.getIconImageUrls().getNormal(), image);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // These two callbacks are used only when no toggle is installed; otherwise the toggle's
        // overrides set drawerState.
        drawerState = 1;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        drawerState = 2;
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // Dragging while closed calls onResetHook on hostActivity, which must be set.
        if (newState == DrawerLayout.STATE_DRAGGING && drawerState == 2) {
            // User is attempting to open the drawer
            hostActivity.onResetHook();
        }
    }

    /**
     * Disables the activity's buttons before passing the view to openSidebarFrom. They are
     * re-enabled only when that returns false; on true they stay disabled here.
     */
    private class DrawerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (activity == null || !activity.areButtonsEnabled()) {
                return;
            }

            activity.disableButtons("DrawerController");

            if (!activity.openSidebarFrom(view)) {
                activity.enableButtons();
            }
        }
    }

    public void setSectionIds(List<Integer> sectionIds) {
        this.sectionIds = sectionIds;
    }

    /**
     * Clears the static initialized flag, so the next applyDrawerState reads the settings again;
     * drawerState is kept. Because activity is nulled before initCollections, sectionIds stays
     * null until setSectionIds is called. adapter, listView and drawerLayout are left untouched.
     */
    public void reset() {
        activity = null;
        sectionIds = null;
        clickListener = null;
        webViewDescriptions = null;
        rows = null;
        initCollections();

        initialized = false;
    }

    public void setHostActivity(StandardActivity hostActivity) {
        this.hostActivity = hostActivity;
    }

    /**
     * Section ids are not reloaded here.
     */
    public void setActivity(StandardActivity activity) {
        this.activity = activity;
    }
}
