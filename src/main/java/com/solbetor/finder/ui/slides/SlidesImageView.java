/*
 * A StyledImageView for slide images that stores a tile mode. It measures itself through
 * ImageUtils when that helper says scaling is needed, and measures normally otherwise.
 */
package com.solbetor.finder.ui.slides;

import BradeVik.StyledImageView;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Shader;

import com.solbetor.finder.utils.ImageUtils;

public class SlidesImageView extends StyledImageView {
    private Shader.TileMode tileMode;

    public SlidesImageView(String styleId, Context context) {
        super(styleId, context);
    }

    @Override
    public String getDefaultStyleId() {
        return getStyleId();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When scaling applies, the computed point replaces the framework's measurement entirely
        // and the superclass onMeasure is not called.
        if (ImageUtils.needsScaling(this, widthMeasureSpec, heightMeasureSpec)) {
            Point p = ImageUtils.computeScaledSize(this, widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(p.x, p.y);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public Shader.TileMode getTileModeX() {
        return tileMode;
    }

    public void setTileMode(Shader.TileMode tileMode) {
        this.tileMode = tileMode;
    }
}
