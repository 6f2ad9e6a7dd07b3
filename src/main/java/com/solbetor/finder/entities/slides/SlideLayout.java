/*
 * A container item holding an ordered list of SlideCells and an int direction, one of
 * SlideLayoutDirection's codes; SlideViewFactory.createLayoutView builds its view, and since each
 * cell's content may itself be another layout, the tree can nest to any depth.
 */
package com.solbetor.finder.entities.slides;

import android.view.View;
import android.widget.LinearLayout;

import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.slides.SlideViewFactory;

import java.util.ArrayList;
import java.util.List;

public class SlideLayout extends SlideItem {
    /**
     * Any value other than SlideLayoutDirection.HORIZONTAL yields a vertical orientation.
     */
    private int direction;
    private List<SlideCell> cells;

    public int getDirection() {
        return direction;
    }

    public void setDirection(final int direction) {
        this.direction = direction;
    }

    public List<SlideCell> getCells() {
        return cells;
    }

    public void setCells(final ArrayList<SlideCell> cells) {
        this.cells = cells;
    }

    @Override
    public View addToLayout(LinearLayout layout, StandardActivity activity) {
        return SlideViewFactory.createLayoutView(this, layout, activity);
    }

    @Override
    public boolean isLayout() {
        return true;
    }
}
