/*
 * Runs image-caching work off the calling thread: every public method starts a new Thread and
 * returns at once, so callers get no result and no signal when the work completes. Loads go
 * through the shared ImageCache by resource ID, by file name or by group listing. One path decodes
 * a scaled resource itself and stores it under the resource ID's decimal string. The threads that
 * one caller starts run in no fixed order.
 */
package com.solbetor.finder.controllers.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.application.ImageCache;
import com.solbetor.finder.interfaces.IPreloadCache;
import com.solbetor.finder.utils.ImageUtils;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.LogUtils;

import java.util.List;

/**
 * Generic class for additional images preloading logic execution.
 *
 */

public class PreloadCacheController {
    private ImageCache imageCache;
    private GBApplication app;

    public PreloadCacheController(ImageCache imageCache) {
        this.imageCache = imageCache;
        app = GBApplication.getInstance();
    }

    /**
     * Does nothing for a null preloader; otherwise preload runs on a new thread.
     */
    public void runPreload(final IPreloadCache preloader) {
        if (preloader != null) {
            Runnable preloadRoutine = new Runnable() {
                @Override
                public void run() {
                    preloader.preload();
                }
            };
            new Thread(preloadRoutine).start();
        }
    }

    public void cacheResource(final int resourceId, final Context context) {
        new Thread((new Runnable() {
            @Override
            public void run() {
                // The returned bitmap is ignored; the call is made only for its effect on the
                // cache.
                imageCache.getResourceBitmap(resourceId,
                        context);
            }
        })).start();
    }

    public void cacheImage(final String imageName, final Context context) {
        new Thread((new Runnable() {
            @Override
            public void run() {
                imageCache.getBitmap(imageName, context);
            }
        })).start();
    }

    public void createAndCacheBitmap(final int resourceId, final int width, final int height, final Context context) {
        new Thread((new Runnable() {
            @Override
            public void run() {
                try {
                    // Decodes at the requested width and height. An OutOfMemoryError thrown while
                    // decoding or storing is logged instead of ending the thread.
                    Bitmap decodedBitmap = ImageUtils.decodeScaledResource(width, height, resourceId, app.getResources());
                    if (ImageUtils.isValidBitmap(decodedBitmap)) {
                        // Keyed by the resource ID as a decimal string, so ID 2131165280 is stored
                        // under "2131165280".
                        imageCache.putBitmapAsync(Integer.toString(resourceId), decodedBitmap);
                        imageCache.addContext(decodedBitmap, context);
                    }
                } catch (OutOfMemoryError outOfMemoryError) {
                    LogUtils.logException(getClass().getSimpleName(), outOfMemoryError);
                }
            }
        })).start();
    }

    public void cacheGroup(final String groupName, final Context context) {
        new Thread((new Runnable() {
            @Override
            public void run() {
                // A null or empty listing ends the thread without loading anything. Otherwise each
                // file gets its own thread, so a group of N files starts N+1 threads in all.
                final List<String> filesToCache = imageCache.listCachedFiles(groupName);
                if (ListUtils.isNullOrEmpty(filesToCache)) {
                    return;
                }
                for (final String s : filesToCache) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            imageCache.getBitmap(s, context);
                        }
                    }).start();
                }
            }
        })).start();
    }
}
