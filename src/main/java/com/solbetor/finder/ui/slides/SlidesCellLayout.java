/*
 * A SlidesLinearLayout that holds a single child, where each add replaces whatever was there.
 * Before laying out, it shrinks a WebImageView's progress-bar size to fit its own bounds.
 */
package com.solbetor.finder.ui.slides;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.solbetor.finder.ui.WebImageView;

public class SlidesCellLayout extends SlidesLinearLayout {
    public SlidesCellLayout(String styleId, int brand, Context context) {
        super(styleId, brand, context);
    }


    @Override
    public void addView(View child) {
        // Any existing child is removed first, so at most one child is ever kept.
        if (getChildCount() > 0) {
            this.removeAllViews();
        }
        super.addView(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (getChildCount() > 0) {
            this.removeAllViews();
        }
        super.addView(child, params);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        // Only the first child is checked, and width is tested first: a 400x300 bar in a 200-wide
        // cell scales by 0.5 to 200x150. The height branch runs only when the width already fits,
        // so a 150x200 bar in a 100-high cell becomes 75x100. A bar too big both ways has its
        // height fixed on a later layout pass.
        if (getChildCount() > 0 && getChildAt(0) instanceof WebImageView) {
            WebImageView imageView = (WebImageView) getChildAt(0);
            if (imageView.getProgressBarWidth() > width) {
                double ratio = width / (double) imageView.getProgressBarWidth();
                imageView.setProgressBarWidth(width);
                imageView.setProgressBarHeight((int) (imageView.getProgressBarHeight() * ratio));
            } else if (imageView.getProgressBarHeight() > height) {
                double ratio = height / (double) imageView.getProgressBarHeight();
                imageView.setProgressBarWidth((int) (imageView.getProgressBarWidth() * ratio));
                imageView.setProgressBarHeight(height);
            }
        }
        super.onLayout(changed, left, top, right, bottom);
    }



}
