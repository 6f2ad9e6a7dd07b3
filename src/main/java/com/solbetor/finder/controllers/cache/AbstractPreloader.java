/*
 * Base for preloaders: it stores the image cache and context, and builds one
 * PreloadCacheController over that cache so that subclasses can queue caching work in the
 * background.
 */
package com.solbetor.finder.controllers.cache;

import android.content.Context;

import com.solbetor.finder.application.ImageCache;

/**
 * Create singular or group preload logic.
 *
 */

public abstract class AbstractPreloader {
    protected ImageCache imageCache;
    protected PreloadCacheController cacheController;
    protected Context context;

    public AbstractPreloader(ImageCache imageCache, Context context) {
        this.context = context;
        this.imageCache = imageCache;
        this.cacheController = new PreloadCacheController(imageCache);
    }
}
