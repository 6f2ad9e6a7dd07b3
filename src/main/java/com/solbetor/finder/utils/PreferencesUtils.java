package com.solbetor.finder.utils;

import android.view.View;
import android.widget.ListView;

/** Helpers of the settings screens. */
public final class PreferencesUtils {

    /** Keeps the preference list without the padding that the framework gives it again on each layout. */
    public static View.OnLayoutChangeListener createLayoutChangeListener(final ListView listView) {
        return new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
                if (listView.getPaddingLeft() != 0 || listView.getPaddingTop() != 0
                        || listView.getPaddingRight() != 0 || listView.getPaddingBottom() != 0) {
                    listView.setPadding(0, 0, 0, 0);
                }
            }
        };
    }
}
