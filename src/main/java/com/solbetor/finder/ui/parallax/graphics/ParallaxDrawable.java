/*
 * Wraps another drawable and draws it at least as large as its own bounds, larger when a
 * scrollable size is set, shifted by the parallax offset so a different part shows. Each setter
 * invalidates to cause a redraw; alpha, color filter and opacity come from the wrapped drawable.
 */
package com.solbetor.finder.ui.parallax.graphics;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** A drawable drawn at its scrollable size, moved up and left by the parallax offset. */
public class ParallaxDrawable extends Drawable {
    private final Drawable drawable;
    private int offsetX;
    private int offsetY;
    /**
     * 0 until set, so the wrapped drawable then gets just these bounds.
     */
    private float width;
    private float height;

    public ParallaxDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setParallaxOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
        invalidateSelf();
    }

    public void setScrollableSize(float width, float height) {
        this.width = width;
        this.height = height;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Each side takes the larger of scrollable size and bounds: bounds 400x300 with scrollable
        // size 400x900 give 400x900, and offsetY 200 then shows rows 200 to 500.
        drawable.setBounds(b.left, b.top, b.left + (int) Math.max(width, b.width()), b.top + (int) Math.max(height, b.height()));
        // save and restore keep the translation from affecting later drawing on the same canvas.
        canvas.save();
        canvas.translate(-offsetX, -offsetY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        drawable.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }
}
