/*
 * Picks the home screen grid's column count from a stored setting, the display layout size and the
 * number of items.
 */
package com.solbetor.finder.utils;

import android.content.Context;

import com.solbetor.finder.application.GBApplication;

public abstract class GridHomeScreenUtils {

    public static int getGridColumnCount(int numberOfItems, Context context) {
        int gridColumns = GBApplication.getInstance().getSettings().getMainScreenStretchButton();
        // A setting of 3 forces a single column; otherwise six items on a layout size other than 1
        // give three columns, and four items give two.
        if (gridColumns == 3) {
            return 1;
        } else if (DisplayUtils.getLayoutSize(context) == 1 || numberOfItems < 5) {
            return 2;
        } else {
            return 3;
        }
    }
}
