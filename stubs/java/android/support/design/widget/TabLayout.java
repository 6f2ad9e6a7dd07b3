// Stand-in for the support library's android.support.design.widget.TabLayout: a horizontal row of tabs made from a
// ViewPager's page titles, the selected one marked by its text colour and an indicator line; a tap selects a tab
// and tells the listener, and paging the pager selects its tab.
package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabLayout extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;
    private final LinearLayout strip;
    private final Paint indicator = new Paint();
    private ColorStateList textColors;
    private OnTabSelectedListener listener;
    private Tab selected;
    private int mode = MODE_FIXED;

    /**
     * Only a Context constructor exists in this stub, so it cannot be inflated from XML, unlike
     * the support library's TabLayout.
     */
    public TabLayout(Context context) {
        super(context);
        strip = new LinearLayout(context);
        addView(strip);
        setFillViewport(true);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static final class Tab {
        private final int position;
        private final TextView view;

        Tab(int position, TextView view) {
            this.position = position;
            this.view = view;
        }

        public int getPosition() {
            return position;
        }
    }

    public void setupWithViewPager(final ViewPager pager) {
        strip.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView view = new TextView(getContext());
            view.setText(adapter.getPageTitle(i));
            view.setGravity(Gravity.CENTER);
            view.setPadding(24, 24, 24, 24);
            if (textColors != null) {
                view.setTextColor(textColors);
            }
            final Tab tab = new Tab(i, view);
            // Tapping a tab here only marks it and notifies the listener; the support library's
            // TabLayout also moves the linked ViewPager to that page.
            view.setOnClickListener(v -> select(tab));
            strip.addView(view);
        }
        setTabMode(mode);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // onPageScrolled is ignored here, so the indicator jumps on a page change instead of
            // sliding with the drag as it does in the library.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                strip.getChildAt(position).performClick();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        if (strip.getChildCount() > 0) {
            strip.getChildAt(pager.getCurrentItem()).performClick();
        }
    }

    private void select(Tab tab) {
        Tab old = selected;
        selected = tab;
        if (old != null) {
            old.view.setSelected(false);
        }
        tab.view.setSelected(true);
        invalidate();
        if (listener == null) {
            return;
        }
        if (old != null && old.position == tab.position) {
            listener.onTabReselected(tab);
            return;
        }
        if (old != null) {
            listener.onTabUnselected(old);
        }
        listener.onTabSelected(tab);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        textColors = new ColorStateList(new int[][] {{android.R.attr.state_selected}, {}},
                new int[] {selectedColor, normalColor});
        for (int i = 0; i < strip.getChildCount(); i++) {
            ((TextView) strip.getChildAt(i)).setTextColor(textColors);
        }
    }

    public void setSelectedTabIndicatorColor(int color) {
        indicator.setColor(color);
        invalidate();
    }

    public void setTabMode(int mode) {
        this.mode = mode;
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setLayoutParams(mode == MODE_FIXED ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selected != null) {
            View v = selected.view;
            canvas.drawRect(v.getLeft(), getHeight() - 6, v.getRight(), getHeight(), indicator);
        }
    }
}
