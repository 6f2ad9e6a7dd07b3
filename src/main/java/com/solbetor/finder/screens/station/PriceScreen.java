/*
 * Shows a station's prices as swipeable pages, one per price type, with a tab bar above them.
 * onInitExtras reads the serialized "station" payload and caches its price types and their count.
 * onNewExtras then finishes the screen if there are no prices; otherwise it replaces the scroll
 * view with a ViewPager, adds a styled TabLayout, hides the tabs when there is only one type,
 * links tabs and pager, and jumps to the user's preferred type. The pager and its adapter must
 * exist before setupTabs, because the tabs are built from the pager.
 */
package com.solbetor.finder.screens.station;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.solbetor.finder.R;
import com.solbetor.finder.entities.filters.FeatureFilter;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.StyledButton;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.lists.adapters.PricesScreenAdapter;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ViewUtils;
import com.solbetor.finder.utils.support.DebugEspressoUtility;
import com.google.common.collect.ComparisonChain;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PriceScreen extends StandardActivity implements TabLayout.OnTabSelectedListener {

    private StationDetailsPayload stationDetails;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private int priceTypeCount;
    private List<FeatureFilter> priceTypes;

    @Override
    protected void onInitExtras(Bundle extras) {
        if (extras != null) {
            stationDetails = (StationDetailsPayload) extras.getSerializable("station");
            if (stationDetails != null && stationDetails.getPrices() != null) {
                priceTypes = stationDetails.getPriceTypes();
                priceTypeCount = priceTypes.size();
            }
            // Fills in a "brand" entry from the current settings id only when the caller did not
            // supply one.
            if (!extras.containsKey("brand")) extras.putInt("brand", getAppSettings().getSettingsId());

        }
    }

    @Override
    protected void onNewExtras(Bundle extras) {
        // A missing station or price list leaves nothing to show, so the screen closes before any
        // view is built.
        if (stationDetails == null || stationDetails.getPrices() == null) {
            finish();
            return;
        }

        applyBackgroundImage();
        // The default scroll view is taken out so the pager fills screenLayout directly.
        screenLayout.removeView(scrollView);

        addViewPager();
        addTabLayout();
        // The tabs are still set up after being hidden, so the pager stays linked to them either
        // way.
        hideTabsIfSingle();
        setupTabs();
    }

    private void applyBackgroundImage(){
        if(getGBApplication().getSettings().hasBackgroundImage()){
            screenLayout.setBackgroundDrawable(getBackgroundImage());
            screenLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            screenLayout.setWillNotDraw(false);
        }
    }

    private void setupTabs() {
        // setupWithViewPager creates the tabs from the pager's adapter, which addViewPager has
        // already set.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(this);
        selectPreferredPriceType();
    }

    private void selectPreferredPriceType() {
        // The stored level is compared with each type's feature id. The loop does not stop at a
        // match, so the last match wins: with level 3 and ids [1, 3, 5] the pager moves to page 1.
        // With no match the pager stays on page 0.
        int defaultPos = preferenceManager.getLevel();

        for (int i = 0; i < priceTypeCount; i++) {
            if (defaultPos == priceTypes.get(i).getFeatureId()) viewPager.setCurrentItem(i);
        }
    }

    @Override
    protected String getScreenName() {
        return "Station Fuel Prices";
    }

    @Override
    public String getStyleId() {
        return "PriceScreen";
    }

    private void hideTabsIfSingle() {
        // Hides the tab bar when there are zero or one price types.
        if (priceTypeCount < 2) ViewUtils.hide(tabLayout);
    }

    private void addTabLayout() {
        tabLayout = new TabLayout(this);
        DebugEspressoUtility.tagView(tabLayout, "PricesScreenTabLayoutTag");
        applyTabMode();

        // Tab colours come from two styled buttons; both must exist and each must have at least
        // two colours, or the TabLayout keeps its default colours.
        StyledButton tabs = (StyledButton) UIUtils.getStyledView(brandId, "StationFuelList.Button.Tabs");
        StyledButton agree = (StyledButton) UIUtils.getStyledView(brandId, "GamesTermsAndConditionsscreenlayout.ButtonsLayout.Button.Agree");

        if (tabs != null && agree != null) {
            if (tabs.getColours() != null && tabs.getColours().size() > 1 && agree.getColours() != null && agree.getColours().size() > 1) {

                int tabBackgroundColor = ((StateColor) tabs.getColours().get(0)).getNormal();
                int agreeBackgroundColor = ((StateColor) agree.getColours().get(0)).getNormal();
                int tabScrollColor = ((StateColor) tabs.getColours().get(1)).getNormal();

                // A colour of 0 falls back to the agree button's first colour: with tab colours
                // [0, X] the background takes the agree colour and the indicator takes X.
                if (tabBackgroundColor == 0) tabLayout.setBackgroundColor(agreeBackgroundColor);
                else {
                    tabLayout.setBackgroundColor(tabBackgroundColor);
                }
                tabLayout.setTabTextColors(tabs.getLabel().getTextColor().getNormal(), tabs.getLabel().getTextColor().getPressed());
                if (tabScrollColor == 0) tabLayout.setSelectedTabIndicatorColor(agreeBackgroundColor);
                else {
                    tabLayout.setSelectedTabIndicatorColor(tabScrollColor);
                }
            }
        }
        // Inserted at index 0 so the tab bar sits above the rest of the root layout.
        rootLayout.addView(tabLayout, 0);
    }

    private void applyTabMode() {
        // Up to three tabs share the full width; four or more become scrollable.
        if (priceTypeCount < 4) tabLayout.setTabMode(TabLayout.MODE_FIXED);
        else tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    private void addViewPager() {

        viewPager = new ViewPager(this);
        // The adapter is built on the fragment manager, and fragments placed in a pager are
        // attached by the pager's view id, so it needs a fixed id.
        viewPager.setId(R.id.pricebreakdown_pager);
        screenLayout.addView(viewPager);

        PricesScreenAdapter pricesScreenAdapter = new PricesScreenAdapter(getSupportFragmentManager());
        List<FeatureFilter> priceTypes = stationDetails.getPriceTypes();
        // Sorting and writing the list back before setData makes the pages, and so the tabs,
        // appear in ascending feature id order.
        sortPriceTypes(priceTypes);
        stationDetails.setPriceTypes(priceTypes);
        pricesScreenAdapter.setData(stationDetails, brandId);
        viewPager.setAdapter(pricesScreenAdapter);
    }

    private void sortPriceTypes(List<FeatureFilter> priceTypes) {
        Collections.sort(priceTypes, new Comparator<FeatureFilter>() {
            @Override
            public int compare(FeatureFilter first, FeatureFilter second) {
                // Sorts ascending by feature id, so [5, 1, 3] becomes [1, 3, 5]; Collections.sort
                // is stable, so types with equal ids keep their relative order.
                return ComparisonChain.start().compare(first.getFeatureId(), second.getFeatureId()).result();
            }
        });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab positions match pager page indices one to one.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
