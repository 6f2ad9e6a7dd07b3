/*
 * Builds StateListDrawables for icons and buttons from a description's image URLs or from style
 * colors. loadIconDrawable fetches the pressed and normal images on two threads and blocks the
 * calling thread until both finish. createCachedStateDrawable builds the same pressed and normal
 * pair only from images already in the ImageCache. createButtonDrawable uses a ripple on Lollipop
 * and later, and otherwise a state list of rounded color drawables.
 */
package com.solbetor.finder.utils.drawable;

import CymeRel.ViewConstHolder;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import com.solbetor.finder.application.ImageCache;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StyledView;
import com.solbetor.finder.entities.unsorted.WebViewDescription;
import com.solbetor.finder.ui.LayeredButton;
import com.solbetor.finder.ui.components.RoundedCornersDrawable;
import com.solbetor.finder.utils.DeviceUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.utils.cache.ImageCacheUtils;

public class StateListDrawableUtils {

    /**
     * The one-element arrays let each worker hand back its result, and reading them after the
     * joins makes the workers' writes visible here. A missing URL means no thread and no state for
     * that image. The pressed entry is added before the wildcard because a StateListDrawable uses
     * the first matching entry.
     */
    public static StateListDrawable loadIconDrawable (WebViewDescription description, final Activity activity) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        final Drawable [] pressedDrawable = new Drawable[1];
        final Drawable [] normalDrawable = new Drawable[1];

        Thread loadPressed = createDownloadThread(description.getIconImageUrls().getPressed(), pressedDrawable, activity);
        Thread loadNormal = createDownloadThread(description.getIconImageUrls().getNormal(), normalDrawable, activity);

        startThread(loadPressed);
        startThread(loadNormal);

        joinThread(loadPressed);
        joinThread(loadNormal);

        addStateIfPresent(pressedDrawable[0], LayeredButton.pressedStateSet, stateListDrawable);
        addStateIfPresent(normalDrawable[0], StateSet.WILD_CARD, stateListDrawable);

        return stateListDrawable;
    }

    /**
     * Returns null unless both URLs are non-empty and both bitmaps are cached, so it never builds
     * half a drawable. The keys are buildCachePath of the bare URL. These match what
     * loadIconDrawable's downloads save, because those pass an empty id to WebDrawableUtils.
     */
    public static StateListDrawable createCachedStateDrawable (WebViewDescription description,
                                                         ImageCache imageCache, Context context) {
        if (description == null) {
            return null;
        }
        String downloadUrl = description.getIconImageUrls().getNormal();
        String downloadPressed = description.getIconImageUrls().getPressed();

        if (ValidationUtils.isNullOrEmpty(downloadUrl) || ValidationUtils.isNullOrEmpty(downloadPressed)) {
            return null;
        }

        String normalCachePath = ImageCacheUtils.buildCachePath(downloadUrl);
        String pressedCachePath = ImageCacheUtils.buildCachePath(downloadPressed);

        BitmapDrawable normalCached = imageCache.getDrawable(normalCachePath, context);
        BitmapDrawable pressedCached = imageCache.getDrawable(pressedCachePath, context);

        if (normalCached == null || pressedCached == null) {
            return null;
        }

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(LayeredButton.pressedStateSet, pressedCached);
        stateListDrawable.addState(StateSet.WILD_CARD, normalCached);

        return stateListDrawable;
    }

    public static Drawable createButtonDrawable (StyledView viewData, RoundedCorner cornerData) {
        if (DeviceUtils.isLollipopOrLater()) {
            return RippleDrawableUtils.createRippleDrawable(viewData, cornerData);
        }

        return createFallbackDrawable (viewData, cornerData);
    }

    /**
     * Returns null for an empty URL or a null activity, so the start and join helpers skip it.
     * Otherwise the thread stores whatever loadDrawable returns, which comes from the cache, a
     * download or placeholder handling.
     */
    private static Thread createDownloadThread (final String url, final Drawable [] holder, final Activity activity) {
        if (ValidationUtils.isNullOrEmpty(url) || activity == null) {
            return null;
        }
        return new Thread(new Runnable() {
            @Override
            public void run() {
                holder[0] = WebDrawableUtils.loadDrawable(url, "", activity);
            }
        });
    }

    /**
     * A null drawable is skipped, so a failed load leaves its state out, and a
     * NullPointerException from addState is dropped.
     */
    private static void addStateIfPresent (Drawable drawable, int [] stateSet, StateListDrawable stateListDrawable) {
        if (drawable == null) {
            return;
        }

        try {
            stateListDrawable.addState(stateSet, drawable);
        } catch (NullPointerException npe) {
        }
    }

    private static void startThread (Thread thread) {
        if (thread != null) {
            thread.start();
        }
    }

    /**
     * An interrupt stops the wait for this thread, and the caller goes on with whatever the holder
     * has at that point.
     */
    private static void joinThread (Thread thread) {
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * The three ViewConstHolder state sets all get the pressed color, checked in the order they
     * are added, and every other state falls through to the wildcard with the normal color. Each
     * entry gets its own RoundedCornersDrawable.
     */
    private static StateListDrawable createFallbackDrawable (StyledView viewData, RoundedCorner cornerData) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(ViewConstHolder.pressedEnabledStateSet,
                new RoundedCornersDrawable(viewData.getBackgroundColor().getPressed(), cornerData));

        drawable.addState(ViewConstHolder.focusedStateSet,
                new RoundedCornersDrawable(viewData.getBackgroundColor().getPressed(), cornerData));

        drawable.addState(ViewConstHolder.selectedStateSet,
                new RoundedCornersDrawable(viewData.getBackgroundColor().getPressed(), cornerData));

        drawable.addState(StateSet.WILD_CARD,
                new RoundedCornersDrawable(viewData.getBackgroundColor().getNormal(), cornerData));

        return drawable;
    }

}
