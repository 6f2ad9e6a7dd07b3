/*
 * Warms the image cache for the home grid: preload queues the big home logo and the home
 * background as resource bitmaps, then each file listed under the "main_screen" group.
 */
package com.solbetor.finder.controllers.cache;

import android.content.Context;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.application.ImageCache;
import com.solbetor.finder.interfaces.IPreloadCache;

/**
 * This controller is responsible for preloading resources required by Home Screen Grid Layout
 *
 */

public class HomeGridPreloader extends AbstractPreloader implements IPreloadCache {
    private static String cacheKey = "main_screen";

    public HomeGridPreloader(ImageCache imageCache, Context context) {
        super(imageCache, context);
    }

    @Override
    public void preload() {
        // Each call starts its own thread, so these three loads run at the same time and preload
        // returns before any of them finishes.
        cacheController.cacheResource(R.drawable.home_logo_big, context);
        cacheController.cacheResource(R.drawable.background_image_home, context);
        cacheController.cacheGroup(cacheKey, context);
    }
}
