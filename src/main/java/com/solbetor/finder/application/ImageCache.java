/*
 * Keeps decoded bitmaps in a memory map keyed by string and as PNG files in a cache directory, and
 * records which contexts use each bitmap so unused bitmaps can be recycled. A read first checks
 * the key's stored expiry version against the current style count, then tries memory, then decodes
 * the file from disk and puts it back into memory on a background thread. Writes go to memory and
 * disk, and store an expiry version through the preference manager. Releasing a context removes it
 * from every bitmap's list and recycles bitmaps that are left with no context.
 */
package com.solbetor.finder.application;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.utils.FileUtils;
import com.solbetor.finder.utils.ImageUtils;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.StreamUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.utils.cache.ImageCacheUtils;
import com.solbetor.finder.utils.persistance.DbWrapper;
import com.solbetor.finder.utils.support.ArrayMap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageCache {

    /**
     * Null means no preferred config, so decoders leave BitmapFactory's own default in place,
     * because options.inPreferredConfig is only set when a config is given.
     */
    public static final Bitmap.Config defaultConfig = null;
    private GBApplication application = GBApplication.getInstance();

    /**
     * Maps each handed-out bitmap to the contexts using it; a bitmap whose list becomes empty is
     * recycled by recycleUnusedBitmaps.
     */
    private final ArrayMap<Bitmap, List<Context>> contextsByBitmap = new ArrayMap<>();
    /**
     * Memory tier of the cache; reads and puts lock on this map itself.
     */
    private final ArrayMap<String, Bitmap> bitmapsByKey = new ArrayMap<>();

    public Bitmap getBitmap(String key, Context context) {
        return getBitmapWithConfig(key, defaultConfig, context);
    }

    /**
     * Returns null when the key has expired or nothing usable is cached; a hit in either tier also
     * registers the context as a user of the bitmap.
     */
    public Bitmap getBitmapWithConfig(String key, Bitmap.Config config, Context context) {
        if (!isCacheValid(key)) {
            return null;
        }
        Bitmap bitmap;
        // A recycled bitmap still in the map is dropped here, so the next step falls through to a
        // fresh disk decode.
        synchronized (bitmapsByKey) {
            bitmap = getMemoryBitmap(key);
            if (bitmap != null && bitmap.isRecycled()) {
                bitmapsByKey.remove(key);
            }
        }
        if (ImageUtils.isValidBitmap(bitmap)) {
            addContext(bitmap, context);
            return bitmap;
        } else {
            // Memory miss: decode the PNG file, and refill memory on a background thread so the
            // caller is not blocked.
            bitmap = decodeFromDisk(key, config);
            if (ImageUtils.isValidBitmap(bitmap)) {
                putBitmapAsync(key, bitmap);
                addContext(bitmap, context);
                return bitmap;
            } else {
                return null;
            }
        }
    }

    public Bitmap getResourceBitmap(int resId, Context context) {
        return getResourceBitmapWithConfig(resId, defaultConfig, context);
    }

    /**
     * Resources are cached under the decimal id, so id 42 uses key "42"; the first decode is
     * stored as never expiring, so later calls pass the expiry check.
     */
    public Bitmap getResourceBitmapWithConfig(int resId, Bitmap.Config inPreferredConfig, Context context) {
        Bitmap bitmap = getBitmap(Integer.toString(resId), context);

        if (!ImageUtils.isValidBitmap(bitmap)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decoded mutable, like disk reads, so callers get the same kind of bitmap from either
            // path.
            options.inMutable = true;

            if (inPreferredConfig != null) {
                options.inPreferredConfig = inPreferredConfig;
            }

            bitmap = BitmapFactory.decodeResource(application.getResources(), resId, options);
            String key = String.valueOf(resId);
            putBitmapAsync(key, bitmap);
            saveExpiration(key, false, context);
            addContext(bitmap, context);
            return bitmap;
        } else {
            addContext(bitmap, context);
            return bitmap;
        }
    }

    public BitmapDrawable getDrawable(String key, Context context) {
        return getDrawableWithConfig(key, defaultConfig, context);
    }

    /**
     * Wraps the cached bitmap in a drawable built with the application's resources; any failure in
     * construction gives null.
     */
    public BitmapDrawable getDrawableWithConfig(String key, Bitmap.Config config, Context context) {
        Bitmap bitmap = getBitmapWithConfig(key, config, context);

        if (ImageUtils.isValidBitmap(bitmap)) {
            try {
                return new BitmapDrawable(application.getResources(), bitmap);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public BitmapDrawable getResourceDrawable(int resId, Context context) {
        return getResourceDrawableWithConfig(resId, defaultConfig, context);
    }

    public BitmapDrawable getResourceDrawableWithConfig(int resId, Bitmap.Config config, Context context) {
        Bitmap bitmap = getResourceBitmapWithConfig(resId, config, context);
        if (ImageUtils.isValidBitmap(bitmap)) {
            try {
                // The context is registered again here, which has no effect because addContext
                // adds each context to a bitmap's list at most once.
                addContext(bitmap, context);
                return new BitmapDrawable(application.getResources(), bitmap);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Starts a new thread for each call, so the entry may not be in memory yet when this method
     * returns.
     */
    public void putBitmapAsync(final String key, final Bitmap bitmap) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                putBitmap(key, bitmap);
            }
        }).start();
    }

    public void putBitmap(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            synchronized (bitmapsByKey) {
                bitmapsByKey.put(key, bitmap);
            }
        }
    }

    /**
     * With syncWrite the PNG is written on the calling thread before it returns; otherwise the
     * background thread writes it. In both cases the expiry and the context are recorded on the
     * background thread, under the safe file name.
     */
    public void saveBitmap(final Bitmap bitmap, final String key, final boolean expires, final Context context, final boolean syncWrite) {
        if (ImageUtils.isValidBitmap(bitmap) && !ValidationUtils.isEmpty(key) && context != null) {
            putBitmapAsync(key, bitmap);
            // The same safe name is used to build the file path and the expiry key, which is how
            // decodeFromDisk and isCacheValid find the entry later.
            final String cacheKey = ImageCacheUtils.toSafeName(key);
            Thread thread = new Thread() {

                @Override
                public void run() {
                    if (!syncWrite) {
                        writeBitmapToDisk(bitmap, cacheKey, context, false);
                    }
                    saveExpiration(cacheKey, expires, context);
                    addContext(bitmap, context);
                }
            };

            if (syncWrite) {
                writeBitmapToDisk(bitmap, cacheKey, context, true);
            }

            thread.start();
        }
    }

    /**
     * Memory only: nothing is written to disk and no expiry is stored.
     */
    public void saveBitmapAsync(final Bitmap bitmap, final String key, final Context context) {
        if (ImageUtils.isValidBitmap(bitmap) && !ValidationUtils.isEmpty(key) && context != null) {
            new Thread() {
                @Override
                public void run() {
                    putBitmapAsync(key, bitmap);
                    addContext(bitmap, context);
                }
            }.start();
        }
    }

    /**
     * Sum of the two style table versions, for example 4 plus 5 gives 9; cached entries stamped
     * with a lower number count as expired.
     */
    public int getStyleCount() {
        DbWrapper wrapper = application.getDatabase();
        return wrapper.getVersion("Styles") + wrapper.getVersion("SlideStyles");
    }

    /**
     * For a bitmap that is not tracked, getContexts returns a new unregistered list, so the
     * removal does nothing.
     */
    public synchronized void removeContext(Bitmap bitmap, Context context) {
        List<Context> contexts = getContexts(bitmap);
        int index = contexts.indexOf(context);

        if (index > -1) {
            contexts.remove(index);
        }
    }

    /**
     * Recycling only happens after the context has been taken out of every list, so bitmaps still
     * shared with other contexts survive.
     */
    public void releaseContext(Context context) {
        for (int i = 0; i < contextsByBitmap.size(); i++) {
            Bitmap bitmap = contextsByBitmap.keyAt(i);
            removeContext(bitmap, context);
        }

        recycleUnusedBitmaps();
    }

    /**
     * Only deletes files; bitmaps held in memory are left as they are, and a failed delete is
     * logged.
     */
    public static void clearDiskCache(Context context) {
        File directory = ImageCacheUtils.getCacheDirectory(context);
        if (!directory.exists()) {
            return;
        }

        try {
            FileUtils.deleteDirectory(directory);
        } catch (Exception e) {
            LogUtils.logErrorWithCause("ImageCache", "Couldn't clear cache directory", e);
        }
    }

    // Recycles every bitmap that no context holds any more.
    private synchronized void recycleUnusedBitmaps() {
        for (int i = 0; i < contextsByBitmap.size(); i++) {
            if (ListUtils.isNullOrEmpty(contextsByBitmap.valueAt(i))) {
                // The bitmap is recycled and its tracking entry removed; the loop then steps its
                // index back because removeAt shifts the later entries down.
                Bitmap bitmap = contextsByBitmap.keyAt(i);
                bitmapsByKey.remove(bitmap);
                ImageUtils.recycleBitmap(bitmap);
                contextsByBitmap.removeAt(i);
                i--;

                if (i < 0) {
                    i = 0;
                }
            }
        }
    }

    /**
     * Returns null for a missing key and for a bitmap that ImageUtils rejects, so callers test
     * only for null.
     */
    private Bitmap getMemoryBitmap(String key) {
        if (bitmapsByKey.get(key) == null) {
            return null;
        }
        Bitmap bitmap = bitmapsByKey.get(key);
        if (ImageUtils.isValidBitmap(bitmap)) {
            return bitmap;
        } else {
            return null;
        }
    }

    private Bitmap decodeFromDisk(String key, Bitmap.Config inPreferredConfig) {
        String path = ImageCacheUtils.getCacheFilePath(application, ImageCacheUtils.toSafeName(key));

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;

        if (inPreferredConfig != null) {
            options.inPreferredConfig = inPreferredConfig;
        }

        // Missing file gives null without decoding; decodeFile can also give null for a file it
        // cannot read.
        boolean exists = new File(path).exists();

        if (!exists) {
            return null;
        }

        return BitmapFactory.decodeFile(path, options);
    }

    public List<String> listCachedFiles(String prefix) {
        return FileUtils.listFileNames(ImageCacheUtils.getCacheDirectory(application), prefix);
    }

    // -1000 marks an entry that never expires; otherwise the current style count is stored.
    private void saveExpiration(String key, boolean expires, Context context) {
        GBPreferenceManager preferences = new GBPreferenceManager(context);
        if (expires) {
            // Stamps the entry with the current style count, for example 9, so it stays valid
            // until that sum rises.
            preferences.setImageExpiryVersion(key, getStyleCount());
        } else {
            preferences.setImageExpiryVersion(key, -1000);
        }
    }

    private void writeBitmapToDisk(Bitmap bitmap, String key, Context context, boolean continuous) {
        if (ImageUtils.isValidBitmap(bitmap) && !ValidationUtils.isEmpty(key) && context != null) {
            FileOutputStream stream = ImageCacheUtils.openCacheOutputStream(key, context);
            if (stream != null) {
                try {
                    // The continuous path first recycles unused bitmaps to free memory and logs
                    // the compress result; both paths skip a bitmap that is already recycled.
                    if (continuous) {
                        recycleUnusedBitmaps();

                        if (!bitmap.isRecycled()) {
                            // PNG is lossless, so the quality value of 100 has no effect on the
                            // output.
                            boolean status = bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            Log.i("com.solbetor.finder","image saved status" + status);
                            StreamUtils.closeQuietly(stream);
                        }
                    } else {
                        if (!bitmap.isRecycled()) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            StreamUtils.closeQuietly(stream);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logErrorWithCause("Couldn't save bitmap", key, e);
                }

            }
        }
    }

    /**
     * Looks up the expiry under the safe name. For example, a stored 12 against a style count of
     * 13 is expired, while a stored 13 or 14 is still valid.
     */
    private boolean isCacheValid(String key) {
        GBPreferenceManager preferences = new GBPreferenceManager(application);
        int expiryVersion = preferences.getImageExpiryVersion(ImageCacheUtils.toSafeName(key));
        if (expiryVersion == -1000) {
            return true;
        } else {
            return expiryVersion >= getStyleCount();
        }
    }

    /**
     * Ignores invalid bitmaps and a null context; a context is added to a bitmap's list at most
     * once.
     */
    public void addContext(Bitmap bitmap, Context context) {
        if (!ImageUtils.isValidBitmap(bitmap) || context == null) {
            return;
        }

        synchronized (this) {
            List<Context> contexts = getContexts(bitmap);

            if (!contexts.contains(context)) {
                contexts.add(context);
                // The put is needed because getContexts may have returned a new list that is not
                // yet stored in the map.
                contextsByBitmap.put(bitmap, contexts);
            }
        }
    }

    private List<Context> getContexts(Bitmap bitmap) {
        List<Context> results = contextsByBitmap.get(bitmap);
        if (results != null) {
            return results;
        } else {
            return new ArrayList<>();
        }
    }
}
