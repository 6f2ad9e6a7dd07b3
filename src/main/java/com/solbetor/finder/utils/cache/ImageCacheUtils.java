/*
 * Ties the app's image cache to a device key kept in preferences, and maps image URLs to file
 * names inside the app's cache directory. isCacheOutdated compares the stored key with one
 * computed now. clearImageCache deletes the cache directory, clears the ImageCache disk cache and
 * then stores the current key, so the next check finds the cache current. The remaining methods
 * derive names and paths and open output files under getCacheDir.
 */
package com.solbetor.finder.utils.cache;

import android.content.Context;
import android.util.Log;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.application.ImageCache;
import com.solbetor.finder.utils.DeviceUtils;
import com.solbetor.finder.utils.FileUtils;
import com.solbetor.finder.utils.StringUtils;
import com.solbetor.finder.utils.ValidationUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.commons.io.FilenameUtils;

public class ImageCacheUtils {

    public static boolean isCacheOutdated (final GBPreferenceManager preferenceManager) {
        int deviceKey = getDeviceKey();
        int cacheCheck = preferenceManager.getImageCacheDeviceKey();
        return cacheCheck != deviceKey;
    }

    /**
     * Recomputed from the application instance on every call, and the value is compared and stored
     * unchanged.
     */
    private static int getDeviceKey () {
        return DeviceUtils.computeDeviceKey(GBApplication.getInstance());
    }

    /**
     * Deletes the whole directory returned by getCacheDir, not only image files. The key is saved
     * last, so if an exception escapes earlier, the cache is still reported as outdated.
     */
    public static void clearImageCache (Context context, GBPreferenceManager preferenceManager) {
        File cacheDirectory = getCacheDirectory(context);
        if (cacheDirectory.exists()) {
            FileUtils.deleteFile(cacheDirectory);
        }
        ImageCache.clearDiskCache(context);
        saveDeviceKey(preferenceManager);
    }

    public static void saveDeviceKey (GBPreferenceManager preferenceManager) {
        int deviceKey = getDeviceKey();
        preferenceManager.setImageCacheDeviceKey(deviceKey);
    }

    /**
     * Keeps only the last path segment of the URL, sanitizes it, removes spaces and adds the
     * stored prefix in front; null or empty input comes back unchanged. Host and directories are
     * dropped, so two URLs that end in the same file name map to the same path. The prefix is read
     * from a new preference manager on each call.
     */
    public static String buildCachePath (String urlAddress) {
        if (ValidationUtils.isNullOrEmpty(urlAddress)) {
            return urlAddress;
        }

        GBPreferenceManager preferenceManager = new GBPreferenceManager(GBApplication.getInstance());
        String urlFile = FilenameUtils.getName(urlAddress);
        urlFile = StringUtils.sanitize(urlFile);
        urlFile = urlFile.replace(" ", "");
        return preferenceManager.getImageCacheKeyPrefix() + urlFile;
    }

    /**
     * Null or empty input gives an empty string and never reaches sanitize.
     */
    public static String toSafeName (String input) {
        if (ValidationUtils.isNullOrEmpty(input)) {
            return "";
        }
        return StringUtils.sanitize(input);
    }

    /**
     * An empty or null name gives an empty string rather than the directory path, and any other
     * name is joined with a slash.
     */
    public static String getCacheFilePath (Context context, String fileName) {
        if (ValidationUtils.isNullOrEmpty(fileName)) {
            return "";
        }
        File cacheDirectory = getCacheDirectory(context);

        return cacheDirectory + "/" + fileName;
    }

    public static File getCacheDirectory (Context context) {
        return context.getApplicationContext().getCacheDir();
    }

    /**
     * Creates the cache directory if it is missing, then opens the named file, which
     * FileOutputStream truncates. Any failure is logged and gives null, so callers must check for
     * null and close the stream themselves.
     */
    public static FileOutputStream openCacheOutputStream (String bitmapFile, Context context) {
        File cacheDirectory = getCacheDirectory(context);

        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs();
        }

        try {
            File cacheFile = getCacheFile(cacheDirectory, bitmapFile);
            return new FileOutputStream(cacheFile);
        } catch (Exception e) {
            Log.e("com.solbetor.finder", e.getMessage(), e);
        }

        return null;
    }

    private static File getCacheFile (File parentDirectory, String bitmapFile) {
        return new File(parentDirectory, bitmapFile);
    }

}
