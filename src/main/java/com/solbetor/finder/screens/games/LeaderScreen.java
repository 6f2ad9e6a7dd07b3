/*
 * Shows a paged game leaderboard with monthly and all-time tabs, and a board picker when the
 * server offers at least two boards. Startup reads an optional game schedule id and checks the
 * connection and games sign-in, then requests page 1. Each request comes back through
 * onQueryResult into bindPayload. The first bind builds the list, spinner, tabs, rank header and
 * paging controls; later binds only clear and refill the rows. The fields paging, monthlySelected,
 * the per-tab page numbers and scrollToCurrentUser are written when a request is built or a result
 * is stored, and read when the next request is built or the rows are drawn.
 */
package com.solbetor.finder.screens.games;

import BradeVik.StyledButtonView;
import BradeVik.StyledLinearLayout;
import BradeVik.StyledSpinnerContainer;
import BradeVik.ViewStyler;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.controllers.games.GamesController;
import com.solbetor.finder.entities.games.LeaderBoardItem;
import com.solbetor.finder.entities.promotions.Paging;
import com.solbetor.finder.entities.queries.requests.GamesLeaderBoardRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.GamesLeaderBoardPayload;
import com.solbetor.finder.entities.queries.responses.payloads.LeaderboardData;
import com.solbetor.finder.queries.games.GamesLeaderBoardQuery;
import com.solbetor.finder.queries.games.GamesLeaderboardSelfQuery;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.UIUtils;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for its own tabs and paging buttons, and as the spinner listener for
 * picking a board.
 */
public class LeaderScreen extends GamesBaseScreen implements StyledSpinnerContainer.StyledSpinnerListener {

    /**
     * Paging from the last bound payload; stays null until the first result with paging arrives,
     * and drives the prev, next and last targets and which arrows are shown.
     */
    private Paging paging;
    private StyledButtonView allTimeButton;
    private StyledButtonView monthlyButton;

    private StyledLinearLayout tabsLayout;
    private StyledLinearLayout rankLayout;
    private StandardLinearLayout listLayout;
    private StandardLinearLayout firstButton;
    private StandardLinearLayout prevButton;
    private StandardLinearLayout selfButton;
    private StandardLinearLayout nextButton;
    private StandardLinearLayout lastButton;
    /**
     * Each disabled twin uses the same icon ids as its active button but gets null for the
     * listener; updatePagingButtons shows exactly one of each pair.
     */
    private StandardLinearLayout firstDisabledButton;
    private StandardLinearLayout prevDisabledButton;
    private StandardLinearLayout nextDisabledButton;
    private StandardLinearLayout lastDisabledButton;

    /**
     * Starts true, so the first request is for the monthly board; it picks both the request type
     * and the tab styling.
     */
    private boolean monthlySelected = true;

    // Spinner
    private StyledSpinnerContainer leaderBoardSpinner;
    /**
     * Index-aligned with the boards list from the payload, so a spinner index maps to the same
     * board in leaderBoards.
     */
    private String[] leaderboardNames;
    // Determines whether we are scrolling to current user
    private boolean scrollToCurrentUser;

    /**
     * Last page bound for each tab, so switching back to a tab reopens the page it was on rather
     * than page 1.
     */
    private int allTimePage = 1;
    private int monthlyPage = 1;
    /**
     * Replaced on every bind; onItemChosen reads a board's schedule id from it by spinner index.
     */
    private List<LeaderboardData> leaderBoards;

    /**
     * Stays 0 unless the extras or a spinner choice set it; every request sends it.
     */
    private int gameScheduleId = 0;
    private int selectedIndex = 0;

    /**
     * Guards the one-time construction in bindPayload, so the tabs, header and controls are never
     * added twice.
     */
    private boolean initialized = false;

    @Override
    protected void onInitExtras(Bundle bundle) {
        // With no extras the screen closes at once; a bundle without the key keeps the schedule id
        // at 0.
        if (bundle == null) {
            finish();
        } else {
            if (bundle.containsKey("game_schedule_id")) {
                gameScheduleId = bundle.getInt("game_schedule_id");
            }
        }
    }

    @Override
    protected void onNewExtras(Bundle bundle) {
        if (!hasConnection()) {
            ToastFactory.showToastOnUiThread(this, "internet_error", getGBApplication().getSettings()
                    .getSettingsId());
            finish();
            return;
        }
        if (GamesController.isGamesSignInRequired(this)) {
            // Sign-in is required first, so the introduction screen opens and this one closes
            // without loading anything.
            openGamesIntroduction(34);
            finish();
            return;
        }

        // Always page 1 of the monthly board, because monthlySelected starts true.
        loadPage(1);
        enableDrawer();
    }

    private void addListLayout() {
        screenLayout.setBackgroundColor(Color.WHITE);
        screenLayout.setWillNotDraw(false);

        // Rows go into this layout inside scrollView, which populateRows later scrolls to the top
        // or to the user's row.
        listLayout =
                UIUtils.addLinearLayout(false, "stationscreen_super", brandId, scrollView,
                        this);
    }

    private void updateLeaderBoards(GamesLeaderBoardPayload payload) {
        List<LeaderboardData> leaderboards = payload.getAvailableLeaderBoards();
        int boardCount = leaderboards.size();
        // With fewer than two boards no spinner is built and leaderBoardSpinner stays null, which
        // is why onQueryResult null-checks it.
        if (boardCount < 2) {
            return;
        }
        loadBoardNames(leaderboards);
        // The first board flagged selected wins; if none is flagged, selectedIndex keeps its
        // earlier value, which is 0 on the first load.
        for (int i = 0; i < boardCount; i++) {
            if (leaderboards.get(i).isSelected()) {
                selectedIndex = i;
                break;
            }
        }
        addLeaderboardSpinner();
    }

    private void loadBoardNames(List<LeaderboardData> leaderBoards) {
        leaderboardNames = new String[leaderBoards.size()];
        for (int i = 0; i < leaderboardNames.length; i++) {
            leaderboardNames[i] = leaderBoards.get(i).getName();
        }
    }

    private void addLeaderboardSpinner() {
        // The spinner is built once on the first bind; later payloads with other boards do not
        // rebuild it.
        leaderBoardSpinner = new StyledSpinnerContainer(this, "theSpinner", Lists.newArrayList(leaderboardNames), selectedIndex);
        leaderBoardSpinner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        leaderBoardSpinner.setSelectedIndex(selectedIndex);
        extraTopLayout.addView(leaderBoardSpinner);
    }

    private void addTabs() {
        tabsLayout = UIUtils.addLinearLayoutWithParams(true, "tabs", brandId, extraTopLayout,
                new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 0), this);

        // Monthly is added first, so it sits on the left; updateTabSelection needs both buttons to
        // exist before it runs.
        addMonthlyTab();
        addAllTimeTab();
        updateTabSelection();
    }

    private void addMonthlyTab() {
        monthlyButton = createTabButton("monthly");
        Analytics.setViewTag(monthlyButton, "Open ", "Monthly");
        tabsLayout.addView(monthlyButton, new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        TableLayout.LayoutParams layoutParams = (TableLayout.LayoutParams) monthlyButton.getLayoutParams();
        // Left 8, right 4 on this tab and left 4, right 8 on the other give an 8 dp outer edge and
        // 4 + 4 = 8 dp between them; at density 2.0 that is 16 px per side.
        layoutParams.setMargins((int) (8.0f * displayMetrics.density),
                (int) (8.0f * displayMetrics.density), (int) (4.0f * displayMetrics.density),
                (int) (8.0f * displayMetrics.density));
    }

    private void addAllTimeTab() {
        allTimeButton = createTabButton("alltime");
        Analytics.setViewTag(allTimeButton, "Open ", "All Time");
        tabsLayout.addView(allTimeButton, new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        TableLayout.LayoutParams layoutParams = (TableLayout.LayoutParams) allTimeButton.getLayoutParams();
        layoutParams.setMargins((int) (4.0f * displayMetrics.density),
                (int) (8.0f * displayMetrics.density), (int) (8.0f * displayMetrics.density),
                (int) (8.0f * displayMetrics.density));
    }

    private StyledButtonView createTabButton(String styleId) {
        StyledButtonView sbv = new StyledButtonView(styleId, this);
        // handleViewClick tells the tabs apart from the paging buttons by comparing view
        // references.
        sbv.setOnClickListener(this);

        return sbv;
    }

    private void updateTabSelection() {
        if (monthlySelected) {
            // The id suffix picks the style; applyStyle must run on both buttons afterwards, or
            // the old look stays.
            monthlyButton.setID(".Selected");
            allTimeButton.setID(".NotSelected");
        } else {
            monthlyButton.setID(".NotSelected");
            allTimeButton.setID(".Selected");
        }
        ViewStyler.applyStyle(monthlyButton);
        ViewStyler.applyStyle(allTimeButton);
    }

    private void addRankHeader() {
        rankLayout = UIUtils.addLinearLayoutWithParams(true, "rank", brandId, extraTopLayout,
                new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 0), this);

        addRankHeaderCell();
        addNameHeaderCell();
        addCreditsHeaderCell();
    }

    private void addRankHeaderCell() {
        // Header weights 1, 2, 1 match the row cells, so the name column takes half the width and
        // the columns line up.
        addHeaderCell(rankLayout, "ranktext", 1);
    }

    private void addNameHeaderCell() {
        addHeaderCell(rankLayout, "name", 2);
    }

    private void addCreditsHeaderCell() {
        addHeaderCell(rankLayout, "credits", 1);
    }

    private void addHeaderCell(StyledLinearLayout layout, String styleID, int weight) {
        StandardTextView stv = new StandardTextView(styleID, brandId, this);
        stv.setGravity(Gravity.CENTER);
        stv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        stv.setTextColor(Color.WHITE);
        stv.setBackgroundColor(0xFFBDCAD1);
        stv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

        // Zero width with a weight lets the row split its width by weight, not by text length.
        layout.addView(stv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
    }

    private void addCell(StyledLinearLayout layout, String styleID, String defaultText,
                         int weight) {
        StandardTextView stv = new StandardTextView(styleID, brandId, this);
        stv.setDefaultText(defaultText);
        stv.setGravity(Gravity.CENTER);
        stv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        stv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

        layout.addView(stv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
    }

    private void addDivider(StyledLinearLayout styledLinearLayout, int i) {
        View divider = new View(this);
        // Height is given in dp and scaled by density, so a thickness of 1 at density 3.0 is 3 px.
        divider.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (i * displayMetrics.density)));
        divider.setBackgroundColor(Color.BLACK);

        styledLinearLayout.addView(divider);
    }

    private void populateRows(final GamesLeaderBoardPayload payload) {
        final List<LeaderBoardItem> items = payload.getInitialLeaderBoard().getItems();
        // An empty page gets only the placeholder: no row dividers and no scroll change.
        if (items.size() <= 0) {
            addEmptyPlaceholder();
        } else {
            int lastCredits = items.get(0).getCredits();
            final List<StandardLinearLayout> rowViews = new ArrayList<StandardLinearLayout>();

            for (int i = 0; i < items.size(); i++) {

                // Dividers go between rows; with the one bindPayload adds first and the one added
                // after the loop, 3 rows get 4 dividers.
                if (i > 0) {
                    addDivider(listLayout, 1);
                }

                LeaderBoardItem item = items.get(i);
                int currentCredits = item.getCredits();
                if (currentCredits < lastCredits) {
                    lastCredits = currentCredits;
                }

                // rowViews keeps the same index as items, so the delayed task can find the view
                // for the current user's item.
                rowViews.add(createRowView(item));
            }

            // The scroll waits 10 ms so that it runs after the new rows are laid out and getY
            // gives their real position.
            if (scrollToCurrentUser) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < items.size(); i++) {
                            LeaderBoardItem item = items.get(i);
                            if (item.isCurrentUser()) {
                                View v = (rowViews.get(i));
                                // Only the first current-user row is used; if the page has none,
                                // the view does not scroll.
                                scrollView.smoothScrollTo(0, (int) v.getY());
                                break;
                            }
                        }
                    }
                }, 10);
            } else {
                // An ordinary page load jumps to the top, so a new page does not open at the old
                // scroll offset.
                scrollView.scrollTo(0, 0);
            }

            addDivider(listLayout, 1);
        }
    }

    private void addEmptyPlaceholder() {
        // The placeholder gets 2 dp padding on the left, top and right and none at the bottom.
        int padding = UIUtils.dpToPx(2.0);
        StandardTextView placeholder = UIUtils.addText("Unstyled", "EmptyLeaderboardPlaceholder", -1, listLayout, this);
        placeholder.setPadding(padding, padding, padding, 0);
        ViewStyler.applyStyle(placeholder);
    }

    private StandardLinearLayout createRowView(LeaderBoardItem item) {
        // The current user's row takes the style id "rankCurrent" instead of "rank", so it can
        // look different.
        StandardLinearLayout slv =
                UIUtils.addLinearLayoutWithParams(true, "rank" + (item.isCurrentUser() ? "Current" : ""),
                        brandId, listLayout, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, 0), this);
        slv.setGravity(Gravity.CENTER);
        slv.setWillNotDraw(false);

        addCell(slv, "rank", Integer.toString(item.getRank()), 1);
        addCell(slv, "nameEntry", item.getName(), 2);
        addCell(slv, "creditsEntry", Integer.toString(item.getCredits()), 1);

        return slv;
    }

    private void addPagingControls() {
        // The controls go into screenLayout, not into the scrolled list, so clearing the rows
        // leaves them in place.
        StandardLinearLayout controlLayout = UIUtils.addLinearLayout(true, ".Control", brandId, screenLayout, this);
        controlLayout.setPadding((int) (10.0f * displayMetrics.density), (int) (5.0f * displayMetrics.density),
                (int) (10.0f * displayMetrics.density), (int) (5.0f * displayMetrics.density));
        controlLayout.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams linearLayoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1);

        firstButton =
                UIUtils.addClickableLayout(controlLayout, ".First", AppSettings.leaderboardFirstIds, AppSettings.leaderboardFirstIds[0], brandId, linearLayoutParams, this, this);
        firstButton.setContentDescription("First");

        firstDisabledButton = UIUtils.addClickableLayout(controlLayout, ".FirstDisabled", AppSettings.leaderboardFirstIds, AppSettings.leaderboardFirstIds[0], brandId, linearLayoutParams,
                null, this);

        prevButton =
                UIUtils.addClickableLayout(controlLayout, ".Prev", AppSettings.leaderboardPreviousIds, AppSettings.leaderboardPreviousIds[0], brandId,
                        linearLayoutParams, this, this);
        prevButton.setContentDescription("Previous");

        prevDisabledButton =
                UIUtils.addClickableLayout(controlLayout, ".PrevDisabled", AppSettings.leaderboardPreviousIds, AppSettings.leaderboardPreviousIds[0], brandId,
                        linearLayoutParams, null, this);

        // The find-self button has no disabled twin, and updatePagingButtons never hides it.
        selfButton =
                UIUtils.addClickableLayout(controlLayout, ".Self", AppSettings.leaderboardFindSelfIds, AppSettings.leaderboardFindSelfIds[0], brandId, linearLayoutParams, this,
                        this);

        nextButton =
                UIUtils.addClickableLayout(controlLayout, ".Next", AppSettings.leaderboardNextIds, AppSettings.leaderboardNextIds[0], brandId, linearLayoutParams, this, this);
        nextButton.setContentDescription("Next");

        nextDisabledButton =
                UIUtils.addClickableLayout(controlLayout, ".NextDisabled", AppSettings.leaderboardNextIds, AppSettings.leaderboardNextIds[0], brandId,
                        linearLayoutParams, null, this);

        lastButton =
                UIUtils.addClickableLayout(controlLayout, ".Last", AppSettings.leaderboardLastIds, AppSettings.leaderboardLastIds[0], brandId, linearLayoutParams, this, this);
        lastButton.setContentDescription("Last");

        lastDisabledButton = UIUtils.addClickableLayout(controlLayout, ".LastDisabled", AppSettings.leaderboardLastIds, AppSettings.leaderboardLastIds[0], brandId, linearLayoutParams, null, this);

        Analytics.setViewTag(firstButton, "Go To ", "First Page");
        Analytics.setViewTag(prevButton, "Go To ", "Previous Page");
        Analytics.setViewTag(selfButton, "Go To ", "My Rank");
        Analytics.setViewTag(nextButton, "Go To ", "Next Page");
        Analytics.setViewTag(lastButton, "Go To ", "Last Page");

    }

    private void updatePagingButtons() {
        // reset first, prev, next and last to show up
        firstButton.setVisibility(View.VISIBLE);
        prevButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        lastButton.setVisibility(View.VISIBLE);
        firstDisabledButton.setVisibility(View.GONE);
        prevDisabledButton.setVisibility(View.GONE);
        nextDisabledButton.setVisibility(View.GONE);
        lastDisabledButton.setVisibility(View.GONE);

        // now hide buttons that we know we need to
        // hide
        if (paging.getPageNumber() == 1) {
            firstButton.setVisibility(View.GONE);
            prevButton.setVisibility(View.GONE);
            firstDisabledButton.setVisibility(View.VISIBLE);
            prevDisabledButton.setVisibility(View.VISIBLE);
        }
        // A page count of 0 also disables next and last, so an empty board offers no forward
        // paging.
        if (paging.getPageNumber() == paging.getPageCount() || paging.getPageCount() == 0) {
            nextButton.setVisibility(View.GONE);
            lastButton.setVisibility(View.GONE);
            nextDisabledButton.setVisibility(View.VISIBLE);
            lastDisabledButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onQueryResult(int requestId, BaseResponse<? extends BasePayload> response) {
        super.onQueryResult(requestId, response);

        switch (requestId) {
            // Both request ids bind the same way, with no break needed as this is the last case.
            case 1888812:
            case 456234567:
                GamesLeaderBoardPayload payload = (GamesLeaderBoardPayload) response.getPayload();
                bindPayload(payload);
        }

        if (leaderBoardSpinner != null) {
            // The spinner is made clickable again after any result; it is null when only one board
            // exists.
            leaderBoardSpinner.setClickable(true);
        }

        enableButtons();
    }

    @Override
    public void onQueryError(int requestId, BaseResponse<? extends BasePayload> response) {
        super.onQueryError(requestId, response);

        switch (requestId) {

            // The first id only shows the server message, while the second also closes the screen.
            case 1888812:
                ToastFactory.showToastOnUiThread(this, response.getMessage(), 1);
                break;
            case 456234567:
                ToastFactory.showToastOnUiThread(this, response.getMessage(), 1);
                finish();
                break;
        }
    }

    @Override
    protected boolean handleViewClick(View view) {
        if (view == monthlyButton) {
            // A tab click loads only when it changes the tab, reloading the page stored for the
            // new tab; tapping the active tab just falls through to super.
            if (!monthlySelected) {
                monthlySelected = true;
                loadPage(monthlyPage);
                return true;
            }
        } else if (view == allTimeButton) {
            if (monthlySelected) {
                monthlySelected = false;
                loadPage(allTimePage);
                return true;
            }
        } else if (view == firstButton) {
            loadPage(1);
        } else if (view == prevButton) {
            // Prev is hidden on page 1, so this never asks for page 0 through the visible arrow.
            loadPage(paging.getPageNumber() - 1);
        } else if (view == selfButton) {
            loadCurrentUserPage();
        } else if (view == nextButton) {
            loadPage(paging.getPageNumber() + 1);
        } else if (view == lastButton) {
            // The last page number equals the page count, for example page 7 when there are 7
            // pages.
            loadPage(paging.getPageCount());
        } else {
            return super.handleViewClick(view);
        }

        return super.handleViewClick(view);
    }

    private void bindPayload(GamesLeaderBoardPayload payload) {
        // A payload without paging is ignored entirely: nothing is drawn and no stored state
        // changes.
        if (payload.getPaging() == null) {
            return;
        }
        // Paging is stored before the rows are drawn, so updatePagingButtons at the end sees the
        // new page.
        storePaging(payload);

        if (initialized) {
            // Later binds clear only the rows; the tabs, header, spinner and controls stay.
            listLayout.removeAllViews();
        } else {
            addListLayout();

            // Spinner, tabs and header are added to extraTopLayout in this order, so they stack
            // top to bottom that way.
            updateLeaderBoards(payload);
            addTabs();
            addRankHeader();
            addPagingControls();

            initialized = true;
        }

        // Tabs are restyled on each bind because a tab click changes monthlySelected before its
        // result arrives.
        updateTabSelection();
        addDivider(listLayout, 1);
        populateRows(payload);
        updatePagingButtons();
    }

    @Override
    public Context getContext() {
        return this;
    }

    private void loadPage(int page) {
        // Without a connection the screen shows the error and closes rather than keeping stale
        // rows.
        if (!hasConnection()) {
            showInternetError();
            finish();
        } else {
            showEmptyProgress();
            // Clearing the flag before buildRequest makes the request ask for the given page, not
            // the user's page, and makes populateRows scroll to the top.
            scrollToCurrentUser = false;
            GamesLeaderBoardRequest request = buildRequest(page);
            GamesLeaderBoardQuery query = new GamesLeaderBoardQuery(this, this, request);
            query.execute();
        }
    }

    private void loadCurrentUserPage() {
        if (!hasConnection()) {
            showInternetError();
            finish();
        } else {
            // The flag is set before buildRequest, so the request asks for the user's page with
            // page number 0, and populateRows later scrolls to that row; this path shows no
            // progress view.
            scrollToCurrentUser = true;
            GamesLeaderBoardRequest request = buildRequest(0);
            GamesLeaderboardSelfQuery query = new GamesLeaderboardSelfQuery(this, this, request);
            query.execute();
        }
    }

    private GamesLeaderBoardRequest buildRequest(int page) {
        GamesLeaderBoardRequest request = new GamesLeaderBoardRequest(this);
        request.setPageNumber(page);
        request.setGameScheduleId(gameScheduleId);
        request.setReturnCurrentUsersPage(scrollToCurrentUser);
        request.setTypeOfLeaderBoard(getLeaderboardType());
        return request;
    }

    // 1 for the monthly board, 2 for the all time board
    private int getLeaderboardType() {
        if (monthlySelected) {
            return GamesLeaderBoardRequest.MONTHLY;
        }
        return GamesLeaderBoardRequest.ALL_TIME;
    }

    /**
     * Example: on the monthly tab the server returns page 4, so monthlyPage becomes 4; after
     * visiting all-time, tapping monthly loads page 4 again.
     */
    private void storePaging(GamesLeaderBoardPayload payload) {
        leaderBoards = payload.getAvailableLeaderBoards();
        paging = payload.getPaging();
        int page = paging.getPageNumber();
        if (monthlySelected) {
            monthlyPage = page;
        } else {
            allTimePage = page;
        }
    }

    @Override
    public void onItemChosen(int index, String selectedItem) {
        // A different board reloads from page 1 on the current tab; choosing the same board skips
        // the request but still updates the spinner text.
        selectedIndex = index;
        // Relies on leaderBoards having the same order as the names the spinner was built from.
        int newGameScheduleId = leaderBoards.get(index).getGameScheduleId();
        if (newGameScheduleId != gameScheduleId) {
            gameScheduleId = newGameScheduleId;
            loadPage(1);
        }

        leaderBoardSpinner.getDefaultSpinnerItemTextView().setText(selectedItem);
        leaderBoardSpinner.setSelectedIndex(index);
    }

    @Override
    protected boolean hasDrawer() {
        return false;
    }

    @Override
    public int getMenuResourceId() {
        return R.menu.gamecontacts;
    }

    @Override
    public String getStyleId() {
        return "LeaderScreen";
    }

    @Override
    public void onIndexConfirmed(int index) {
    }

    @Override
    protected String getScreenName() {
        return "Game Leaderboard";
    }

}
