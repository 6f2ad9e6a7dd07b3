/*
 * Preloads the drawer's images: preload asks the cache controller to load, on background threads,
 * each file that the image cache lists under the "drawer" group.
 */
package com.solbetor.finder.controllers.cache;

import android.content.Context;

import com.solbetor.finder.application.ImageCache;
import com.solbetor.finder.interfaces.IPreloadCache;

public class DrawerPreloader extends AbstractPreloader implements IPreloadCache {
    private static String cacheKey = "drawer";

    public DrawerPreloader(ImageCache imageCache, Context context) {
        super(imageCache, context);
    }

    @Override
    public void preload() {
        cacheController.cacheGroup(cacheKey, context);
    }
}
