/*
 * Image view whose measured size can be pinned from outside: after setMeasuredDimension(Point) is
 * called, every later measure pass reuses that point and ignores the parent's specs, while a null
 * point leaves normal measuring in place.
 */
package com.solbetor.finder.ui.components;

import BradeVik.StyledImageView;

import android.content.Context;
import android.graphics.Point;

public class ExposedImageView extends StyledImageView {

    private Point measuredSize;

    public ExposedImageView(String styleId, Context context) {
        super(styleId, context);
    }

    public void setMeasuredDimension(Point measuredDimension) {
        measuredSize = measuredDimension;
        super.setMeasuredDimension(measuredDimension.x, measuredDimension.y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (measuredSize != null) {
            setMeasuredDimension(measuredSize);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
