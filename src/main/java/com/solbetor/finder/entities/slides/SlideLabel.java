/*
 * A slide item drawn as text: addToLayout passes it to SlideViewFactory.createLabelView with the
 * layout and activity and returns the view made. isLayout always gives false.
 */
package com.solbetor.finder.entities.slides;

import android.view.View;
import android.widget.LinearLayout;

import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.slides.SlideViewFactory;

public class SlideLabel extends SlideItem {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(final String text) {
        this.text = text;
    }

    @Override
    public View addToLayout(LinearLayout layout, StandardActivity activity) {
        return SlideViewFactory.createLabelView(this, layout, activity);
    }

    @Override
    public boolean isLayout() {
        return false;
    }
}
