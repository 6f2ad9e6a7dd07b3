/*
 * Swipe-to-refresh container that takes its colors from the application's indicator color setting
 * and whose swipe handling can be switched off.
 */
package com.solbetor.finder.ui.components;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;

import com.crashlytics.android.Crashlytics;
import com.solbetor.finder.application.GBApplication;

public class SFSwipeRefreshLayout extends SwipeRefreshLayout {

    private boolean swipeEnabled = true;

    public SFSwipeRefreshLayout(Context context) {
        super(context);
        applyColorScheme();
    }

    private void applyColorScheme() {
        super.setColorSchemeColors(GBApplication.getInstance().getSettings().getGlobalActivityIndicatorColor());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // When swiping is off, false is returned so the event is not consumed; any exception
            // from the base handling is logged to Crashlytics and the event is treated as
            // consumed.
            return swipeEnabled ? super.onTouchEvent(event) : false;
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            return true;
        }
    }

    /**
     * The flag and the view's enabled state are always changed together.
     */
    public void setSwipeToRefreshEnabled(boolean enabled) {
        swipeEnabled = enabled;
        setEnabled(enabled);
    }
}
