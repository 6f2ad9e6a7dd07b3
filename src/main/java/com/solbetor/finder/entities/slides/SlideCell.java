/*
 * A cell is one slot of a SlideLayout: it wraps a single child SlideItem and carries a horizontal
 * weight, and it builds its view by handing itself to SlideViewFactory.createCellView.
 */
package com.solbetor.finder.entities.slides;

import android.view.View;
import android.widget.LinearLayout;

import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.slides.SlideViewFactory;

public class SlideCell extends SlideItem {
    private double horizontalWeight;
    private SlideItem content;

    public double getHorizontalWeight() {
        return horizontalWeight;
    }

    public void setHorizontalWeight(final double horizontalWeight) {
        this.horizontalWeight = horizontalWeight;
    }

    public SlideItem getContent() {
        return content;
    }

    public void setContent(final SlideItem content) {
        this.content = content;
    }

    @Override
    public View addToLayout(LinearLayout layout, StandardActivity activity) {
        return SlideViewFactory.createCellView(this, layout, activity);
    }

    /**
     * Returns true, the same answer SlideLayout gives; among the item types shown, only SlideImage
     * returns false.
     */
    @Override
    public boolean isLayout() {
        return true;
    }
}
