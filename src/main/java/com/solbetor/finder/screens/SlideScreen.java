/*
 * Shows the slides of one screen, chosen by the "screen_id" extra, in a SlideFragment.
 * onInitExtras reads the id and title. onNewExtras then turns screenLayout into the fragment
 * container, shows a loading dialog and runs a SlidesScreenQuery. When query 44440021 answers, the
 * slide styles are stored through ConfigurationsController and the fragment is added. The message
 * count and title are then updated, and the dialog is dismissed. Once the fragment exists, clicks
 * and the share menu item are offered to it first.
 */
package com.solbetor.finder.screens;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.controllers.startup.ConfigurationsController;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.SlidesPayload;
import com.solbetor.finder.entities.slides.Slides;
import com.solbetor.finder.entities.styledviewdata.MobileAppConfiguration;
import com.solbetor.finder.fragments.SlideFragment;
import com.solbetor.finder.queries.slides.SlidesScreenQuery;
import com.solbetor.finder.utils.ListUtils;

public class SlideScreen extends StandardActivity {
    /**
     * -1 means no id was read, and onNewExtras closes the screen for any negative value;
     * Bundle.getInt returns 0 for a missing key, which passes that check.
     */
    private int screenId = -1;
    private SlideFragment slideFragment;
    private String title;
    private ConfigurationsController configController;

    //region Overridden Methods

    @Override
    protected void onInitExtras(Bundle extras) {
        // Without extras the screen closes and screenId stays -1.
        if (extras == null) {
            finish();
            return;
        }
        screenId = extras.getInt("screen_id");
        title = extras.getString("title");

        configController = new ConfigurationsController();
    }

    @Override
    protected void onNewExtras(Bundle extras) {
        if (screenId > -1) {
            prepareFragmentContainer();

            applyTitle(title);

            loadSlides();
        } else {
            finish();
        }
    }

    private void prepareFragmentContainer() {
        screenLayout.setBackgroundColor(Color.WHITE);
        screenLayout.setWillNotDraw(false);

        // The scroll view is removed so the fragment fills the layout, and the id is set so that
        // showFragment can target the layout by R.id.fragment_container.
        screenLayout.removeView(scrollView);
        screenLayout.setId(R.id.fragment_container);
    }

    //endregion

    private void loadSlides() {
        showProgressDialog("Loading...");

        requestSlides(screenId);
    }

    private void showSlides(SlidesPayload slides) {
        SlideFragment fragment = new SlideFragment();
        fragment.setSlidesPayload(slides);
        fragment.setScreenId(screenId);
        showFragment(fragment, "SlideFragment");
    }

    private void showFragment(SlideFragment fragment, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        // The fragment is added only while the activity is resumed and a manager exists; otherwise
        // the screen closes instead. slideFragment is set only after commit, so until then clicks
        // and menu items go to the base class.
        if (fm != null && isResumed()) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(screenLayout.getId(), fragment, tag);
            transaction.commit();
            slideFragment = fragment;
        } else {
            finish();
        }
    }

    @Override
    public void onQueryResult(int queryId,
                              BaseResponse<? extends BasePayload> response) {
        if (queryId == 44440021) {
            handleSlidesResponse((SlidesPayload) response.getPayload());
        }

        // Runs for every query id, so the loading dialog closes even when the result is not the
        // slides query.
        dismissProgressDialog();
    }

    private void handleSlidesResponse(SlidesPayload payload) {
        applySlideStyles(payload.getSlides());
        showSlides(payload);
        application.getGlobalVars().updateMessageCount(payload.getMessageCount(), this);
        applyTitle(title);
    }

    private void applySlideStyles(Slides slides) {
        // A null or empty style list stores nothing and saves no slide ids.
        if (ListUtils.isNullOrEmpty(slides.getSlideStyles())) return;

        // The version comes from the first style only, cast to MobileAppConfiguration. It is saved
        // with the template ids after the whole list is stored.
        int version = ((MobileAppConfiguration) slides.getSlideStyles().get(0)).getVersion();
        configController.storeConfigurationList(slides.getSlideStyles());
        configController.saveSlideIds(version, slides.getSlideTemplateIds(), preferenceManager);
    }

    private void requestSlides(int screenId) {
        SlidesScreenQuery query = new SlidesScreenQuery(this, this, screenId);
        query.execute();
    }

    @Override
    protected boolean handleViewClick(View viewClicked) {
        // When the fragment handles the click, this returns false and skips the base handling.
        if (slideFragment != null && slideFragment.handleItemClick(viewClicked)) {
            return false;
        }
        return super.handleViewClick(viewClicked);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();

        // Only the share item goes to the fragment, and only once the fragment has been shown.
        if (slideFragment != null && menuId ==  R.id.action_share) {
            return slideFragment.onOptionsItemSelected(item);
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public int getMenuResourceId() {
        return R.menu.slide;
    }

    @Override
    public String getStyleId() {
        return "TextScreen";
    }

    @Override
    protected String getScreenName() {
        return "Slide Screen";
    }

}
