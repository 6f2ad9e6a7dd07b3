/*
 * Builds the profile screen as a row of tabs whose pages live in a ViewPager, with the Personal
 * tab always present and the rewards and payment tabs added only when the company has loyalty
 * accounts or payment entries. TabsAdapter holds one TabInfo per tab, in the same order as the
 * TabHost, so a tab index and a pager position always name the same page. Each side listens to the
 * other: picking a tab scrolls the pager, and swiping the pager selects the tab. The selected tab
 * tag is saved with the instance state and restored when the activity is rebuilt.
 */
package com.norsarel.conveniencego.profile.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.profile.fragments.PaymentFragment;
import com.norsarel.conveniencego.profile.fragments.PersonalFragment;
import com.norsarel.conveniencego.profile.fragments.RewardsFragment;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig;

import java.util.ArrayList;

/**
 * The {@link ProfileActivity} holds the personal, rewards and payment tabs
 * of the user's profile.
 */
public class ProfileActivity extends CongoBaseActivity {

    private final String className = ProfileActivity.class.getSimpleName();

    private ViewPager viewPager;

    private TabHost tabHost;

    /**
     * Holds the tab list and keeps the TabHost and the ViewPager in step.
     */
    private TabsAdapter tabsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When not registered, the method returns before any layout is set, so tabHost, viewPager
        // and tabsAdapter stay null.
        if (!congoContext.isRegistered()) {
            return;
        }
        setContentView(R.layout.activity_profile);

        tabHost = findViewById(android.R.id.tabhost);
        tabHost.setup();
        viewPager = findViewById(R.id.pager);
        // The adapter constructor registers the listeners and the pager adapter, so it must run
        // before any addTab call.
        tabsAdapter = new TabsAdapter(this, tabHost, viewPager);

        // Tabs are added in a fixed order: Personal, then rewards, then payments. Each tab's index
        // is its pager position.
        tabsAdapter.addTab(tabHost.newTabSpec(getString(R.string.congo_personal_tab_name))
                        .setIndicator(getString(R.string.congo_personal_tab_name))
                , PersonalFragment.class, null);

        // The rewards page is added only when loyalty accounts exist. Its label depends on
        // payments: with payments it uses the rewards tab name, without them the generic name. For
        // example, accounts plus no payments gives Personal followed by a generic-named
        // RewardsFragment tab.
        if (congoContext.getCompany().getLoyaltyAccounts() != null && !congoContext.getCompany().getLoyaltyAccounts()
                .isEmpty()) {
            if (congoContext.getCompany().getPayments() != null
                    && !congoContext.getCompany().getPayments().isEmpty()) {
                tabsAdapter.addTab(tabHost.newTabSpec(getString(R.string.congo_rewards_tab_name))
                                .setIndicator(getString(R.string.congo_rewards_tab_name))
                        , RewardsFragment.class, null);
            } else {
                tabsAdapter.addTab(tabHost.newTabSpec(getString(R.string.congo_generic_tab_name))
                                .setIndicator(getString(R.string.congo_generic_tab_name))
                        , RewardsFragment.class, null);
            }
        }
        if (congoContext.getCompany().getPayments() != null
                && !congoContext.getCompany().getPayments().isEmpty()) {
            tabsAdapter.addTab(tabHost.newTabSpec(getString(R.string.congo_payments_tab_name))
                            .setIndicator(getString(R.string.congo_payments_tab_name))
                    , PaymentFragment.class, null);
        }

        if (savedInstanceState != null) {
            // Restores the tab saved under "tab" by onSaveInstanceState.
            tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }

        // On API levels up to Gingerbread MR1 the tabs are restyled by hand, and again on every
        // change.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            styleTabs(tabHost);

            // TabHost keeps a single tab-change listener, so this replaces the adapter's listener.
            // That is why it repeats the setCurrentItem call before restyling.
            tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabId) {
                    int pos = tabHost.getCurrentTab();
                    viewPager.setCurrentItem(pos);
                    styleTabs(tabHost);
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!congoContext.isRegistered()) {
            return;
        }
        // The profile view is reported to analytics only for registered users, matching the early
        // return in onCreate.
        analytics.sendView(CongoAnalyticsConfig.CongoView.PROFILE);
    }

    /**
     * Acts both as the pager's fragment source and as the listener for both widgets, so each side
     * follows the other.
     */
    public static class TabsAdapter extends FragmentPagerAdapter implements ViewPager
            .OnPageChangeListener, TabHost.OnTabChangeListener {
        private final Context context;

        private final TabHost tabHost;

        private final ViewPager viewPager;

        /**
         * Each entry matches the TabHost tab at the same index, because addTab appends to both.
         */
        private final ArrayList<TabInfo> tabInfos = new ArrayList<TabInfo>();

        /**
         * Records the fragment class and arguments for one page. The tag is kept alongside them.
         */
        static final class TabInfo {
            private final String tabId;

            private final Class<?> fragmentClass;

            private final Bundle args;

            TabInfo(String _tag, Class<?> _class, Bundle _args) {
                tabId = _tag;
                fragmentClass = _class;
                args = _args;
            }

        }

        /**
         * TabHost needs content for every tab, but the real pages are in the ViewPager. This
         * factory therefore returns an empty view with zero minimum size.
         */
        static class DummyTabFactory implements TabHost.TabContentFactory {

            private final Context context;

            public DummyTabFactory(Context context) {
                this.context = context;
            }

            @Override
            public View createTabContent(String tag) {
                View tab = new View(context);
                tab.setMinimumWidth(0);
                tab.setMinimumHeight(0);
                return tab;
            }
        }

        public TabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
            super(activity.getSupportFragmentManager());
            context = activity;
            this.tabHost = tabHost;
            viewPager = pager;
            // Registering the adapter as the TabHost listener here is what lets tab clicks move
            // the pager.
            this.tabHost.setOnTabChangedListener(this);
            viewPager.setAdapter(this);
            viewPager.setOnPageChangeListener(this);
        }

        public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
            // The dummy content must be set before tabHost.addTab, which needs content for the
            // tab.
            tabSpec.setContent(new DummyTabFactory(context));
            String tag = tabSpec.getTag();
            TabInfo info = new TabInfo(tag, clss, args);
            tabInfos.add(info);
            tabHost.addTab(tabSpec);
            // Tells the pager that getCount has grown, so the new page can be shown.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return tabInfos.size();
        }

        /**
         * Creates the page fragment by class name with its stored arguments. FragmentPagerAdapter
         * calls this only when the page's fragment is not already held by the fragment manager.
         */
        @Override
        public Fragment getItem(int position) {
            TabInfo info = tabInfos.get(position);
            return Fragment.instantiate(context, info.fragmentClass.getName(), info.args);
        }

        @Override
        public void onTabChanged(String tabId) {
            int pos = tabHost.getCurrentTab();
            viewPager.setCurrentItem(pos);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Block focus in the tab widget while switching tabs, then restore it
            TabWidget widget = tabHost.getTabWidget();
            int oldFocusability = widget.getDescendantFocusability();
            widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            tabHost.setCurrentTab(position);
            widget.setDescendantFocusability(oldFocusability);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

    /**
     * Clears every tab's background and makes its title white. Only the current tab then gets the
     * translucent background.
     */
    public void styleTabs(TabHost tabs) {
        for (int i = 0; i < tabs.getTabWidget().getChildCount(); i++) {
            tabs.getTabWidget().getChildAt(i)
                    .setBackgroundColor(getResources()
                            .getColor(android.R.color.transparent)); // unselected
            TextView tv = tabs.getTabWidget().getChildAt(i)
                    .findViewById(android.R.id.title);
            tv.setTextColor(Color.WHITE);
        }
        tabs.getTabWidget().getChildAt(tabs.getCurrentTab())
                .setBackgroundColor(Color.parseColor("#80000000")); // translucent

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The tag is read back at the top of onCreate to reselect this tab.
        outState.putString("tab", tabHost.getCurrentTabTag()); // save the tab selected
    }

    /**
     * Overridden method to handler hardware keys
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // There is only a default branch, so every key goes to the superclass.
        switch (keyCode) {
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * This method is triggered when the add card button is selected.
     *
     * @param view
     *            the view
     */
    public void addNewCard(View view) {
        // No extras are sent, so the form opens in add mode, because "selection" defaults to
        // false.
        Intent intent = new Intent(this, RewardCardFormActivity.class);
        startActivity(intent);
    }

}
