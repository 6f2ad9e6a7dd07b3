package com.solbetor.finder.ui.parallax.graphics;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.ImageView;

import com.solbetor.finder.ui.parallax.interfaces.ParallaxListener;

/**
 * A background that scrolls behind a list. An overlay fades in (gradual alpha) and a background darkens (dynamic
 * brightness) as the list scrolls through the listener's parallax height.
 */
public class ParallaxImageView extends ImageView {
    private final ParallaxListener listener;
    private boolean dynamicBrightness;
    private boolean gradualAlpha;

    public ParallaxImageView(Context context, ParallaxListener listener) {
        super(context);
        this.listener = listener;
    }

    public ParallaxListener getParallaxListener() {
        return listener;
    }

    public void setHasDynamicBrightness(boolean dynamicBrightness) {
        this.dynamicBrightness = dynamicBrightness;
        invalidateParallax();
    }

    public void setHasGradualAlpha(boolean gradualAlpha) {
        this.gradualAlpha = gradualAlpha;
        invalidateParallax();
    }

    /** Brings alpha and brightness up to date with the scroll and redraws. */
    public void invalidateParallax() {
        float scrolled = Math.min(1f, getScrollY() / (float) Math.max(1, listener.getParallaxHeight()));
        if (gradualAlpha) {
            setAlpha(scrolled * listener.getOverlayAlpha() / 255f);
        }
        if (dynamicBrightness && getBackground() != null) {
            int level = (int) (255 * (1 - scrolled / 2));
            getBackground().setColorFilter(Color.rgb(level, level, level), PorterDuff.Mode.MULTIPLY);
        }
        invalidate();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        invalidateParallax();
    }
}
