/*
 * Loads a drawable for an image URL. It looks first in the app's ImageCache under a key built from
 * the URL plus an id, and on a miss it downloads the image and saves the bitmap back under that
 * key. A download tries Drawable.createFromResourceStream up to twice and then createFromStream
 * once, and each try opens a new URL connection. Empty input gives a placeholder from ImageUtils,
 * and the final result goes through ImageUtils.getDrawableOrPlaceholder.
 */
package com.solbetor.finder.utils.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.utils.ImageUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.StreamUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.utils.cache.ImageCacheUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class WebDrawableUtils {

    /**
     * On a cache miss this does network I/O on the calling thread. The key is
     * buildCachePath(imageUrl + id), so the same URL with two different ids is cached twice.
     */
    public static Drawable loadDrawable (final String imageUrl, final String id, final Context context) {
        if (ValidationUtils.isNullOrEmpty(imageUrl) || context == null) {
            return ImageUtils.createPlaceholderDrawable();
        }

        Drawable result = loadCachedDrawable(id, imageUrl, context);
        if (result != null) {
            return result;
        }

        result = downloadDrawable(imageUrl, id, context);
        if (result != null) {
            cacheDrawable((BitmapDrawable)result, id, imageUrl, context, false);
        }

        return ImageUtils.getDrawableOrPlaceholder(result);
    }

    /**
     * Cache the drawable image if possible.
     * @param drawable the drawable bitmap to cache
     * @param id  the ID
     * @param url the image URL
     * @param context the context to use to cache the image
     */
    public static void cacheDrawable(BitmapDrawable drawable, String id, String url, Context context, boolean pinToMemory) {
        if (drawable == null) {
            return;
        }

        // The key has to be built the same way as in loadCachedDrawable, URL then id, or saved
        // images are never found again. pinToMemory is passed straight to saveBitmap.
        String cachePath = ImageCacheUtils.buildCachePath(url + id);
        Bitmap bitmap = drawable.getBitmap();
        if (bitmap != null) {
            GBApplication.getInstance().getImageCache().saveBitmap(bitmap,cachePath,false, context, pinToMemory);
        }
    }

    /**
     * The resource-stream decode is retried only while the result is null. If both tries fail, a
     * third request decodes as a plain stream, and that result, which may be null, goes through
     * ImageUtils.toBitmapDrawable.
     */
    private static Drawable downloadDrawable (String pathUrl, String id, Context context) {
        Drawable drawable = null;
        int i = 0;
        // Up to two attempts decoding as a resource stream, then one as a plain stream.
        while (drawable == null && i < 2) {
            drawable = fetchDrawable(id, pathUrl, 1, context);
            i++;
        }

        if (drawable != null) {
            return drawable;
        }

        drawable = fetchDrawable(id, pathUrl, 2, context);
        return ImageUtils.toBitmapDrawable(drawable, context);
    }

    /**
     * A miss returns null so the caller goes on to download. A hit wraps the bitmap with the
     * context's resources, which sets the drawable's density.
     */
    public static Drawable loadCachedDrawable(String id, String url, Context context) {
        String cachePath = ImageCacheUtils.buildCachePath(url + id);
        Bitmap bitmap = GBApplication.getInstance().getImageCache().getBitmap(cachePath, context);
        if(bitmap == null) {
            return null;
        }

        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * The content of the URL is cast to InputStream and decoded in the given mode. Malformed URLs,
     * I/O errors and NullPointerExceptions are logged and give null, which downloadDrawable counts
     * as a failed try.
     */
    private static Drawable fetchDrawable(String id, String pathUrl, int type, Context context) {
        try {
            InputStream is = (InputStream) new URL(pathUrl).getContent();
            Drawable decodedDrawable = decodeDrawable(is, id, type, context.getResources());
            StreamUtils.closeQuietly(is);
            return decodedDrawable;
        } catch (MalformedURLException e) {
            LogUtils.logError("MalformedURLException", pathUrl);
        } catch (IOException e) {
            LogUtils.logError("IOException", e.getMessage());
        } catch (NullPointerException e) {
            LogUtils.logError("NullPointerException", e.getMessage());
        }
        return null;
    }

    // Type 2 decodes as a plain stream; any other type decodes with the given resources.
    private static Drawable decodeDrawable (InputStream is, String id, int type, Resources res) {
        if (type != 2) {
            return decodeResourceDrawable(is, id, res);
        }
        return decodeStreamDrawable (is, id);
    }

    private static Drawable decodeResourceDrawable (InputStream is, String id, Resources res) {
        // The id is passed as the drawable's source name.
        return Drawable.createFromResourceStream(res, null, is, id);
    }

    private static Drawable decodeStreamDrawable (InputStream is, String id) {
        return Drawable.createFromStream(is, id);
    }

}
