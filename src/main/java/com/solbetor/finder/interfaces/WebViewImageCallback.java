/*
 * Reports an image load by URL, either the bitmap and whether it came from cache, or an error.
 */
package com.solbetor.finder.interfaces;

import android.graphics.Bitmap;

public interface WebViewImageCallback
{
    void onImageLoaded(String url, Bitmap image, boolean fromCache);
    void onImageError(String url);
}
