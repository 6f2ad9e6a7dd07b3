/*
 * Drawable that fills a rounded rectangle of one color, with the corner radius given in
 * density-independent units and turned into pixels using the application's display density.
 * Rounding can be limited to the top or bottom edge by pushing the other edge's corners outside
 * the drawn area.
 */
package com.solbetor.finder.ui.components;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.utils.UIUtils;

public class RoundedCornersDrawable extends Drawable {

    private RectF bounds;
    private float top = 0;
    private float bottom = 0;
    private float left = 0;
    private float right = 0;
    private Paint paint;
    private float radius;
    private int opacity = PixelFormat.UNKNOWN;
    private ColorFilter cf;

    public RoundedCornersDrawable(int color, RoundedCorner corners) {
        if (corners != null) {
            // For example, a radius of 8 at density 2 gives 16 px.
            radius = (float) (corners.getRadius() * UIUtils.getDensity(GBApplication.getInstance()));
            // Extending the bottom edge by the radius moves the lower rounded corners past the
            // bounds, leaving only the top ones visible; a negative top does the same for the
            // upper corners.
            if (corners.topOnly()) {
                bottom = radius;
            } else if (corners.bottomOnly()) {
                top = -radius;
            }
        }

        bounds = new RectF(0, 0, 0, 0);
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setColorFilter(cf);
        // We set the appropriate opacity
        if (paint.getAlpha() == 255 && radius == 0) {
            opacity = PixelFormat.OPAQUE;
        } else if (paint.getAlpha() == 0) {
            opacity = PixelFormat.TRANSPARENT;
        } else {
            opacity = PixelFormat.TRANSLUCENT;
        }
    }

    @Override
    public void draw(Canvas canvas)
    {
        bounds.set(0 + left, 0 + top, getBounds().right + right, getBounds().bottom + bottom);
        canvas.drawRoundRect(bounds, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        this.cf = cf;
    }

    @Override
    public int getOpacity() {
        return opacity;
    }
}
