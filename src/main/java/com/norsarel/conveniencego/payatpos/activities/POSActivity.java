/*
 * Shows a loyalty fragment and a payment fragment for use at the point of sale. In portrait it
 * pairs a TabHost with a ViewPager through TabsAdapter, adding one tab per card type that has
 * cards, and closes behind an error dialog when neither type has any. In landscape it shows one
 * fragment, chosen from the saved tab index, on a white background with the header image hidden.
 * onSaveInstanceState writes the tab index that both layouts read back when the activity is
 * recreated. The window is held at full brightness from onResume until onPause or onDestroy.
 */
package com.norsarel.conveniencego.payatpos.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.norsarel.conveniencego.CongoBaseActivity;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.error.ResultCode;
import com.norsarel.conveniencego.payatpos.fragments.LoyaltyPayAtPOSFragment;
import com.norsarel.conveniencego.payatpos.fragments.PaymentPayAtPOSFragment;
import com.norsarel.conveniencego.profile.managers.PaymentManager;
import com.norsarel.conveniencego.profile.managers.RewardManager;
import com.norsarel.conveniencego.util.analytics.CongoAnalyticsConfig;

import java.util.ArrayList;

public class POSActivity extends CongoBaseActivity
{

    private final String tagName = PayAtPOSActivity.class.getSimpleName();
    /**
     * Tab index shared by both layouts: in portrait it is the TabHost index, and in landscape 1
     * selects the payment fragment while any other value selects the loyalty one.
     */
    private int currentTab = 0;
    /**
     * Bundle key under which currentTab is saved and restored.
     */
    private final String currentTabKey = "currentTabPosition";
    private TabHost tabHost;
    private ViewPager viewPager;
    private POSActivity.TabsAdapter tabsAdapter;
    /**
     * Both managers are assigned only on the portrait path; onSaveInstanceState reads
     * rewardManager only when tabHost is set, which happens on that same path.
     */
    RewardManager rewardManager;
    PaymentManager paymentManager;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);
            // When congoContext reports no registration, no layout or tabs are built, and onStart
            // skips its work for the same reason.
            if (!congoContext.isRegistered())
            {
                return;
            }
            setContentView(R.layout.activity_payatpos);

            int orientation = this.getResources().getConfiguration().orientation;

            if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            {

                LinearLayout backGroundLenearlayout = (LinearLayout) findViewById(R.id.congo_background_layout);
                backGroundLenearlayout.setBackgroundColor(Color.WHITE);

                // A landscape start without saved state adds no fragment, so a fragment appears
                // only when the activity is recreated with the saved key.
                if (savedInstanceState != null && savedInstanceState.containsKey(currentTabKey))
                {
                    // this could be called where orientation is reassigned

                    currentTab = savedInstanceState.getInt(currentTabKey);
                    // Index 1 maps to payments because portrait adds the payments tab after
                    // rewards; for example, a saved 0 shows the loyalty fragment and a saved 1
                    // shows the payment fragment.
                    final Fragment currentFragment = currentTab == 1 ? new PaymentPayAtPOSFragment() : new LoyaltyPayAtPOSFragment();
                    final android.support.v4.app.FragmentTransaction payAtPosFragmentTransaction = this.getSupportFragmentManager().beginTransaction();
                    payAtPosFragmentTransaction.add(R.id.congo_background_layout, currentFragment).commit();

                    ImageView imageView = (ImageView) findViewById(R.id.congo_header_layout);
                    if (null != imageView)
                    {
                        // The header is hidden only when a fragment has been added.
                        imageView.setVisibility(View.GONE);
                    }
                }
            }
            else
            {
                tabHost = (TabHost) findViewById(android.R.id.tabhost);

                rewardManager = RewardManager.getInstance(this);
                paymentManager = PaymentManager.getInstance(POSActivity.this);
                // Fail quick if no usable cards to display
                if (!rewardManager.hasUsableCards(congoContext) && !(paymentManager.hasCards()))
                {
                    AlertDialog.Builder builder = CongoContext.getInstance().getErrorManager().
                            buildErrorDialog(ResultCode.NO_CARDS_SETUP, POSActivity.this);

                    // The dialog cannot be dismissed by touching outside it, and its OK button
                    // finishes the activity; the return below skips all tab setup.
                    builder.setCancelable(false);
                    builder.setPositiveButton(getResources().getString(R.string.congo_ok_button),
                            new DialogInterface.OnClickListener()
                            {

                                @Override
                                public void onClick(DialogInterface dialog, int id)
                                {

                                    dialog.cancel();
                                    finish();
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();
                    return;
                }

                // TabHost requires setup() before tabs are added when it is obtained through
                // findViewById.
                tabHost.setup();

                viewPager = (ViewPager) findViewById(R.id.pager);

                // The adapter constructor sets itself as the pager adapter and as the listener on
                // both the TabHost and the ViewPager.
                tabsAdapter = new POSActivity.TabsAdapter(this, tabHost, viewPager);

                // Tabs are added in a fixed order, rewards then payments: with both present,
                // rewards is index 0 and payments is index 1; with only one present, it is index
                // 0.
                if (rewardManager.hasUsableCards(congoContext))
                {
                    tabsAdapter.addTab(tabHost.newTabSpec(getString(R.string.congo_rewards_tab_name)).
                                    setIndicator(getString(R.string.congo_rewards_tab_name)), LoyaltyPayAtPOSFragment.class,
                            null);
                }
                if (paymentManager.hasCards())
                {
                    tabsAdapter.addTab(tabHost.newTabSpec(getString(R.string.congo_payments_tab_name)).
                                    setIndicator(getString(R.string.congo_payments_tab_name)), PaymentPayAtPOSFragment.class,
                            null);
                }


                if (savedInstanceState != null && savedInstanceState.containsKey(currentTabKey))
                {
                    // this could be called where orientation is reassigned

                    currentTab = savedInstanceState.getInt(currentTabKey);
                    // Restores the tab after recreation; TabsAdapter's tab listener then moves the
                    // pager to match.
                    tabHost.setCurrentTab(currentTab);
                }


                // Runs only on API 10 and older. setOnTabChangedListener replaces the listener
                // TabsAdapter installed, so this listener has to move the pager itself as well as
                // track currentTab and restyle the tabs.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1)
                {
                    styleTabs(tabHost);
                    tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
                    {
                        @Override
                        public void onTabChanged(String tabId)
                        {
                            currentTab = tabHost.getCurrentTab();
                            viewPager.setCurrentItem(currentTab);
                            styleTabs(tabHost);
                        }
                    });
                }
            }
        }
        catch (Exception e)
        {
            // Any exception during setup closes the activity instead of leaving a partly built
            // screen.
            finish();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        if (!congoContext.isRegistered())
        {
            return;
        }

        analytics.sendView(CongoAnalyticsConfig.CongoView.PAY_AT_POS);

        int orientation = this.getResources().getConfiguration().orientation;

        // The landscape background is set again on every start, not only in onCreate.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {

            LinearLayout backGroundLenearlayout = (LinearLayout) findViewById(R.id.congo_background_layout);
            backGroundLenearlayout.setBackgroundColor(Color.WHITE);
        }

    }

    /**
     * Paints every tab transparent with white title text, then gives the current tab a translucent
     * dark background. Each indicator must contain a TextView with id android.R.id.title, and at
     * least one tab must exist.
     */
    public void styleTabs(TabHost tabsHost)
    {
        for (int i = 0; i < tabsHost.getTabWidget().getChildCount(); i++)
        {
            tabsHost.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(android.R.color.transparent));
            TextView tv = (TextView) tabsHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(Color.WHITE);
        }
        tabsHost.getTabWidget().getChildAt(tabsHost.getCurrentTab()).setBackgroundColor(Color.parseColor("#80000000")); // Selected Tab
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Set the brightness of the windows to max
        WindowManager.LayoutParams layout = getWindow().getAttributes();
        // 1F is full brightness for this window only, and it stays in effect while the activity is
        // in the foreground.
        layout.screenBrightness = 1F;
        getWindow().setAttributes(layout);

    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Set screen brightness back to the system setting
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE returns control of brightness to the system setting.
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Set screen brightness back to the system setting
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The same reset is repeated here, so brightness is released whichever of onPause or
        // onDestroy runs last.
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // tabHost is null in landscape, so there the restored currentTab value is written back
        // unchanged.
        if (tabHost != null)
        {
            // For example, with only the payments tab present the portrait index is 0, but 1 is
            // saved so that a landscape recreation shows the payment fragment.
            if (!rewardManager.hasUsableCards(congoContext))
            {
                // Without usable reward cards the payments view is remembered
                currentTab = 1;
            }
            else
            {
                currentTab = tabHost.getCurrentTab();
            }

        }
        // The key is always written, so the next recreation in either orientation finds it.
        outState.putInt(currentTabKey, currentTab);
    }


    /**
     * This is a helper class that implements the management of tabs and all
     * details of connecting a ViewPager with associated TabHost. The
     * TabsAdapter supplies its own dummy view to show as the tab content. It
     * listens to changes in tabs, and takes care of switching to the correct
     * page in the ViewPager whenever the selected tab changes.
     */
    public static class TabsAdapter extends FragmentPagerAdapter implements
            ViewPager.OnPageChangeListener,
            TabHost.OnTabChangeListener
    {
        private final Context context;
        private final TabHost tabHost;
        private final ViewPager viewPager;
        /**
         * Parallel to the TabHost's tabs: addTab appends to both together, so list position, tab
         * index and pager position are the same number.
         */
        private final ArrayList<TabInfo> tabInfos = new ArrayList<TabsAdapter.TabInfo>();

        /**
         * Holds what getItem needs to build a tab's fragment later: its class and its arguments.
         */
        static final class TabInfo
        {
            private final String tag;
            private final Class<?> clazz;
            private final Bundle args;

            TabInfo(String _tag, Class<?> _class, Bundle _args)
            {
                tag = _tag;
                clazz = _class;
                args = _args;
            }
        }

        static class DummyTabFactory implements TabHost.TabContentFactory
        {
            private final Context context;

            public DummyTabFactory(Context _context)
            {
                context = _context;
            }

            @Override
            public View createTabContent(String tag)
            {
                // A zero-size placeholder view, because the visible content for each tab comes
                // from the ViewPager.
                View v = new View(context);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        }

        public TabsAdapter(FragmentActivity activity, TabHost _tabHost, ViewPager _viewPager)
        {
            // Fragments created by getItem are managed by the activity's support fragment manager.
            super(activity.getSupportFragmentManager());
            context = activity;
            tabHost = _tabHost;
            viewPager = _viewPager;
            // Wires both directions: a tab change moves the pager, and a page swipe selects the
            // tab.
            tabHost.setOnTabChangedListener(this);
            viewPager.setAdapter(this);
            viewPager.setOnPageChangeListener(this);
        }

        public void addTab(TabHost.TabSpec tabSpec, Class<?> clazz, Bundle args)
        {
            // TabHost needs a content source for every spec before addTab, so each spec gets the
            // placeholder factory.
            tabSpec.setContent(new DummyTabFactory(context));
            String tag = tabSpec.getTag();

            TabInfo info = new TabInfo(tag, clazz, args);
            tabInfos.add(info);
            tabHost.addTab(tabSpec);
            // Tells the pager that getCount has grown, so the new page can be shown.
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return tabInfos.size();
        }

        @Override
        public Fragment getItem(int position)
        {
            TabInfo info = tabInfos.get(position);
            // Each call builds a new fragment from the stored class name and arguments.
            return Fragment.instantiate(context, info.clazz.getName(), info.args);
        }

        @Override
        public void onTabChanged(String tabId)
        {
            // The tab index is used directly as the pager position because the two orderings
            // match.
            int position = tabHost.getCurrentTab();
            viewPager.setCurrentItem(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        @Override
        public void onPageSelected(int position)
        {
            // Unfortunately when TabHost changes the current tab, it kindly
            // also takes care of putting focus on it when not in touch mode.
            // This hack tries to prevent this from pulling focus out of our
            // ViewPager.
            TabWidget widget = tabHost.getTabWidget();
            int oldFocusability = widget.getDescendantFocusability();
            widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // The focus-blocking setting is restored right after setCurrentTab, so the widget's
            // normal focus behaviour is unchanged otherwise.
            tabHost.setCurrentTab(position);
            widget.setDescendantFocusability(oldFocusability);
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back finishes the activity, and the key is then still passed to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }



}
