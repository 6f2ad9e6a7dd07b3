/*
 * Static helpers that install a ParallaxDrawable as a ParallaxImageView's background and move
 * either the view or the drawable as the user scrolls. setParallaxBackground sets the drawable at
 * once, but passes it a scrollable size only after the view is measured, through awaitSizeThen,
 * computeParallaxSize and a ScrollableWidthHeightCallback. During scrolling a caller either
 * scrolls the whole view to a Transformer's result or shifts the drawable by a scaled, capped
 * vertical offset.
 */
package com.solbetor.finder.ui.parallax.utils;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.solbetor.finder.ui.parallax.graphics.ParallaxDrawable;
import com.solbetor.finder.ui.parallax.graphics.ParallaxImageView;
import com.solbetor.finder.ui.parallax.transform.Transformer;

public final class ParallaxHelper {

  public static void scrollWithTransformer(ParallaxImageView parallaxImageView, int parallaxOffsetX,
                                           int scrollY, Transformer transformer, float scrollOffset) {
    if (parallaxImageView == null) {
      return;
    }

    if (transformer == null) {
      return;
    }

    // Index 0 of the result is used as the x scroll and index 1 as the y scroll, so the
    // transformer must return at least two values.
    int[] pos = transformer.transform(parallaxOffsetX, scrollY, scrollOffset);
    parallaxImageView.scrollTo(pos[0], pos[1]);
  }
  public static void updateDrawableOffset(final ParallaxImageView parallaxImageView,
                                          final ParallaxDrawable drawable,
                                          int scrollX,
                                          int scrollY,
                                          final float scrollOffset) {
    if (drawable == null) {
      return;
    }

    // The scroll is scaled and truncated toward zero: scrollY 300 with offset 0.5 gives 150, and
    // with a maximum of 100 the drawable gets 100. Only the upper bound is capped.
    int currentYScroll = (int) ((double) scrollY * scrollOffset);
    //the maximum offset of the drawable that would still constrain it within the height of the view
    final int maxYScroll = parallaxImageView.getParallaxListener().getMaxParallaxOffset();
    if (currentYScroll > maxYScroll) {
      // this is the maximum amount the drawable can move, so don't exceed it
      drawable.setParallaxOffset(scrollX, maxYScroll);
    } else {
      // just move as much as possible
      drawable.setParallaxOffset(scrollX, currentYScroll);
    }
  }

  public static ParallaxDrawable createParallaxDrawable(Drawable original) {
    if (original == null) {
      return null;
    }

    return new ParallaxDrawable(original);
  }

  public static void setParallaxBackground(final ParallaxImageView parallaxImageView,
                                           final ParallaxDrawable drawable) {
    if (parallaxImageView == null || drawable == null) {
      return;
    }

    // The listener's scale is passed along, but computeParallaxSize yields the view's own width
    // and height for any scale.
    ParallaxHelper.awaitSizeThen(parallaxImageView,
            parallaxImageView.getParallaxListener().getParallaxScale(), new ParallaxHelper.ScrollableWidthHeightCallback() {
              @Override
              public void onScrollableSize(float x, float y) {
                drawable.setScrollableSize(x, y);
              }
            });
    // The background is set before the size callback runs, so the drawable shows before its
    // scrollable size is known.
    parallaxImageView.setBackgroundDrawable(drawable);

    // re-applies the background whenever the drawable is invalidated on older API levels
    setDrawableCallback(parallaxImageView, drawable);
  }

  static float[] computeParallaxSize(ParallaxImageView parallaxImageView, float multiplier) {
    if (parallaxImageView == null) {
      return new float[2];
    }

    // the size is the full view size, which is lerp( view, view, multiplier )
    final float drawableWidth = lerp(parallaxImageView.getWidth(), parallaxImageView.getWidth(), multiplier);

    final float drawableHeight = lerp(parallaxImageView.getHeight(), parallaxImageView.getHeight(), multiplier);

    return new float[] {
            drawableWidth, drawableHeight
    };
  }

  static void awaitSizeThen(final ParallaxImageView parallaxImageView, final float multiplier,
                            final ScrollableWidthHeightCallback callback) {
    if (callback == null) {
      return;
    }

    // before scrolling stuff around, wait until this thing has been actually measured
    if (parallaxImageView.getHeight() <= 0 && parallaxImageView.getWidth() <= 0) {
      parallaxImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
          // The listener is removed first so each one fires only once; the retry registers a new
          // one if the view is still unmeasured.
          parallaxImageView.getViewTreeObserver().removeOnPreDrawListener(this);
          awaitSizeThen(parallaxImageView, multiplier, callback);
          return true;
        }
      });

      return;
    }

    float[] size = computeParallaxSize(parallaxImageView, multiplier);
    callback.onScrollableSize(size[0], size[1]);
  }

  static void setDrawableCallback(final View view, Drawable drawable) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
      drawable.setCallback(new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
          view.setBackgroundDrawable(who);
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
        }
      });
    }
  }

  /**
   * A fraction of 0 gives low and 1 gives high; lerp(10, 20, 0.5) is 15.
   */
  static float lerp(float low, float high, float fraction) {
    return low + ((high - low) * fraction);
  }

  interface ScrollableWidthHeightCallback {
    void onScrollableSize(float x, float y);
  }
}
