/*
 * Progress bar that tints its indeterminate drawable on every draw and can shrink itself, by
 * scaling, to fit within an optional maximum width or height. The limits and the color are kept in
 * this class's own fields, where 0 means unset.
 */
package com.solbetor.finder.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.solbetor.finder.utils.ColorUtils;

public class ColoredProgressBar extends ProgressBar {

    private Context context;
    private int color;
    private int maxWidth;
    private int maxHeight;

    public ColoredProgressBar(Context context) {
        super(context);
        this.context = context;
    }

    public ColoredProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public ColoredProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // A color of 0, the default, falls back to the theme color, so fully transparent black
        // cannot be chosen through setColor.
        if (color == 0) {
            getIndeterminateDrawable().setColorFilter(ColorUtils.getThemeColor(context), android.graphics.PorterDuff.Mode.SRC_ATOP);
        } else {
            getIndeterminateDrawable().setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        int width = right - left;
        int height = bottom - top;
        double ratio = 1;

        // The width limit is checked first, so the height limit applies only when the width fits.
        // For example, width 200, height 80 and maxWidth 100 give ratio 2, a size of 100 by 40 and
        // a scale of 0.5 on both axes.
        if (maxWidth > 0 && width > maxWidth) {
            ratio = width / (double) maxWidth;
            width = (int) (width / ratio);
            height = (int) (height / ratio);

            float scale = (float) (1.0f / ratio);
            this.setScaleX(scale);
            this.setScaleY(scale);

        } else if (maxHeight > 0 && height > maxHeight) {
            ratio = height / (double) maxHeight;
            width = (int) (width / ratio);
            height = (int) (height / ratio);

            float scale = (float) (1.0f / ratio);
            this.setScaleX(scale);
            this.setScaleY(scale);
        }

        // The measured size is overwritten only when both limits are set; otherwise super.onLayout
        // gets the original right and bottom, while any scale set above still applies.
        if (maxWidth > 0 && maxHeight > 0) {
            this.setMeasuredDimension(width, height);
        } else {
            width = right;
            height = bottom;
        }

        super.onLayout(changed, left, top, width, height);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getMaxWidth() {
        return maxWidth;
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    @Override
    public int getMaxHeight() {
        return maxHeight;
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
