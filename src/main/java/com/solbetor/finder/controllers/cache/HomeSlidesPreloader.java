/*
 * Warms the cache for the home screen: preload queues the big home logo, a background bitmap
 * decoded at the display's pixel size, and the image named blurred_image.jpg, then calls
 * BuiltInImageController.getInstance().
 */
package com.solbetor.finder.controllers.cache;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.application.ImageCache;
import com.solbetor.finder.controllers.BuiltInImageController;
import com.solbetor.finder.interfaces.IPreloadCache;

/**
 * This class responsible for preloading resources required by Home Screen
 *
 */

public class HomeSlidesPreloader extends AbstractPreloader implements IPreloadCache {

    /**
     * Taken from the application singleton when the instance is created; here it is used only to
     * reach the window service.
     */
    private GBApplication app = GBApplication.getInstance();

    public HomeSlidesPreloader(ImageCache imageCache, Context context) {
        super(imageCache, context);
    }

    @Override
    public void preload() {
        cacheController.cacheResource(R.drawable.home_logo_big, context);
        loadScreenBackground(imageCache);
        cacheController.cacheImage("blurred_image.jpg", context);
        BuiltInImageController.getInstance();
    }

    private void loadScreenBackground(ImageCache imageCache) {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();

        // Example: on a 1080x1920 display, size becomes x=1080 and y=1920, and the background
        // resource is then decoded at that width and height before it is stored.
        display.getSize(size);
        cacheController.createAndCacheBitmap(R.drawable.background_image_home, size.x, size.y, context);
    }
}
