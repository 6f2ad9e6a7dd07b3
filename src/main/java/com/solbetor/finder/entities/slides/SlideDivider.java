/*
 * A slide item drawn as a divider: addToLayout hands it to SlideViewFactory.createDividerView with
 * the target layout and activity and returns the view made. It answers false to isLayout, and
 * direction is a plain int read through getDirection.
 */
package com.solbetor.finder.entities.slides;

import android.view.View;
import android.widget.LinearLayout;

import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.slides.SlideViewFactory;

public class SlideDivider extends SlideItem {
    private int direction;

    public int getDirection() {
        return direction;
    }

    public void setDirection(final int direction) {
        this.direction = direction;
    }

    @Override
    public View addToLayout(LinearLayout layout, StandardActivity activity) {
        return SlideViewFactory.createDividerView(this, layout, activity);
    }

    @Override
    public boolean isLayout() {
        return false;
    }
}
