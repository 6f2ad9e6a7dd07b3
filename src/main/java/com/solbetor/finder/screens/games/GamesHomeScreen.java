/*
 * Loads the games home data through GamesInitQuery when extras arrive and again on every restart.
 * It then builds two pagers: a header carousel in the base screen's top layout, and an information
 * pager that takes the remaining height in place of the scroll view. If the new data reports the
 * games unchanged, the existing adapters get the new game objects and refresh their fragments
 * instead of being rebuilt. Selecting a header page moves the information pager to the same index,
 * and scrolling the header gives each nearby carousel fragment its distance from the centre.
 */
package com.solbetor.finder.screens.games;

import BradeVik.StyledOffsetPager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solbetor.finder.controllers.games.GamesController;
import com.solbetor.finder.entities.games.GamesHomeScreenData;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.GamesMainPayload;
import com.solbetor.finder.fragments.games.CarouselFragment;
import com.solbetor.finder.queries.games.GamesInitQuery;
import com.solbetor.finder.ui.lists.adapters.GamesHeaderAdapter;
import com.solbetor.finder.ui.lists.adapters.GamesInformationAdapter;

/**
 * The games home: a carousel of the scheduled games' cards and, under it, the selected game's information
 * (statistics, ranking, top prize). A tap on the centred card opens the game.
 */
public class GamesHomeScreen extends GamesBaseScreen implements ViewPager.OnPageChangeListener {

    /**
     * Index of the selected game card, or -1 when none was passed. It is read from the extras,
     * updated by onPageSelected and applied again on every rebuild, so the selected game survives
     * a reload.
     */
    private int position;
    /**
     * The last home data shown. It is null until the first result, which forces a full build in
     * onQueryResult.
     */
    private GamesHomeScreenData data;
    private StyledOffsetPager headerPager;
    private StyledOffsetPager informationPager;
    private GamesHeaderAdapter headerAdapter;
    private GamesInformationAdapter informationAdapter;

    @Override
    protected void onInitExtras(Bundle extras) {
        super.onInitExtras(extras);
        position = extras == null ? -1 : extras.getInt("game_home_screen_position", -1);
    }

    @Override
    protected void onNewExtras(Bundle extras) {
        // This check runs before any query. A user who must sign in is sent to the introduction
        // with forwarding section 51, this screen finishes, and the return keeps loadGames from
        // running.
        if (GamesController.isGamesSignInRequired(this)) {
            openGamesIntroduction(51);
            finish();
            return;
        }
        loadGames();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // credits, ranking and prizes change while a game is played
        loadGames();
    }

    private void loadGames() {
        // Without a connection only the error is shown and no query runs, so any pagers already
        // built stay as they were.
        if (!hasConnection()) {
            showInternetError();
            return;
        }
        showEmptyProgress();
        // The screen is both the context and the callback of the query, so the result arrives in
        // onQueryResult.
        new GamesInitQuery(this, this).execute();
    }

    @Override
    public void onQueryResult(int code, BaseResponse<? extends BasePayload> response) {
        super.onQueryResult(code, response);
        GamesHomeScreenData newData = ((GamesMainPayload) response.getPayload()).getHomeScreen();
        // This is the light path, so the pagers and their current pages stay. A first result (data
        // null) or changed games goes to showGames for a full rebuild instead.
        if (data != null && !data.haveGamesChanged(newData)) {
            headerAdapter.setGames(newData.getGames());
            headerAdapter.updateFragments();
            informationAdapter.setGames(newData.getGames());
            informationAdapter.updateFragments();
        } else {
            showGames(newData);
        }
        // This is stored only after the comparison, because haveGamesChanged compares the previous
        // data with the new.
        data = newData;
    }

    private void showGames(GamesHomeScreenData newData) {
        // The old header pager, the scroll view and any earlier information pager are removed
        // first, so repeated rebuilds never stack views.
        extraTopLayout.removeAllViews();
        screenLayout.removeView(scrollView);
        if (informationPager != null) {
            screenLayout.removeView(informationPager);
        }

        headerPager = new StyledOffsetPager(this, "HeaderPager");
        headerPager.setId(View.generateViewId());
        headerPager.enableTouch();
        headerAdapter = new GamesHeaderAdapter(newData.getGames(), getSupportFragmentManager());
        headerPager.setAdapter(headerAdapter);
        headerPager.setOnPageChangeListener(this);
        extraTopLayout.addView(headerPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        informationPager = new StyledOffsetPager(this, "InformationPager");
        informationPager.setId(View.generateViewId());
        informationAdapter = new GamesInformationAdapter(newData.getGames(), getSupportFragmentManager());
        informationPager.setAdapter(informationAdapter);
        // A height of 0 with weight 1 makes the information pager fill whatever height the screen
        // layout has left.
        screenLayout.addView(informationPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // The stored card is restored only if it is inside the new list, without animation. Index
        // 0 is already the first page and -1 means none, so both are skipped.
        if (position > 0 && position < newData.getGames().size()) {
            headerPager.setCurrentItem(position, false);
        }
    }

    @Override
    public void onPageScrolled(int page, float pageOffset, int pageOffsetPixels) {
        // This updates the card at the scrolled page, the one before it and the two after it, each
        // with its offset from the centre in pages. For example, when page 2 is 0.25 of the way to
        // page 3, card 3 gets 3 - 2 - 0.25 = 0.75 and card 1 gets -1.25. Anything that is not a
        // CarouselFragment, including null, is skipped.
        for (int i = page - 1; i <= page + 2; i++) {
            Fragment fragment = headerAdapter.getFragment(i);
            if (fragment instanceof CarouselFragment) {
                ((CarouselFragment) fragment).setOffset(i - page - pageOffset);
            }
        }
    }

    @Override
    public void onPageSelected(int page) {
        // The page is remembered so a later rebuild restores this card, and the information pager
        // scrolls to match with animation.
        position = page;
        informationPager.setCurrentItem(page, true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public String getStyleId() {
        return "GamesHomeScreen";
    }

    @Override
    protected String getScreenName() {
        return "Games Home";
    }
}
