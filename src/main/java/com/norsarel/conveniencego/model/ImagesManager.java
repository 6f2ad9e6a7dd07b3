package com.norsarel.conveniencego.model;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.WindowManager;

import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.util.ImageUtil;
import com.norsarel.conveniencego.util.MemoryUtils;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads images scaled for the display and keeps weak references to them so they can be reused.
 */
public class ImagesManager {
  private final String tag = ImagesManager.class.getSimpleName();
  private static ImagesManager instance;
  private Context context;
  private CongoLog log = CongoLog.getInstance();
  private String imageBaseUrl;

  private Drawable backgroundDrawable;
  private Drawable headerDrawable;
  private Drawable startScreenDrawable;

  // Cache of loaded bitmaps keyed by name
  private WeakHashMap<String, WeakReference<Bitmap>> bitmapCache = new WeakHashMap<String, WeakReference<Bitmap>>();

  // Start screen bitmap, kept outside the cache
  private WeakReference<Bitmap> startScreenBitmap;

  private Resources resources;
  private int brandedBackgroundRes;
  private int unbrandedBackgroundRes;
  private int headerRes;
  private int unusedRes;
  private int startScreenRes;
  private int adBackgroundRes;

  private String backgroundUrl;
  private String headerUrl;
  private String startScreenUrl;
  private WeakHashMap<String, WeakReference<Drawable>> drawableCache;
  private WeakHashMap<String, WeakReference<Bitmap>> imageCache;

  private boolean refreshing = false;
  private boolean paused = false;
  private boolean ready = false;
  private JSONArray ads;

  /**
   * Keeps whichever Context is passed. getInstance always passes an application context here.
   */
  public ImagesManager(Context context) {
    initResources(context);
  }

  /**
   * Only the first call's context is used. An Activity is swapped for its application context so
   * the long-lived instance does not hold an Activity.
   */
  public static synchronized ImagesManager getInstance(Context context) {
    if (instance == null) {
      if (context instanceof Application) {
        instance = new ImagesManager(context);
      } else if (context instanceof Activity) {
        instance = new ImagesManager(context.getApplicationContext());
      } else {
        throw new RuntimeException("Context must be Application or Activity");
      }
    }
    return instance;
  }

  /**
   * Sets the singleton instance to null.
   */
  public static synchronized void resetInstance() {
    // The next getInstance call builds a new manager with empty caches and no resource ids or
    // paths set.
    instance = null;
  }

  private void initResources(Context context) {
    this.context = context;
    resources = context.getResources();
    drawableCache = new WeakHashMap<String, WeakReference<Drawable>>();
  }

  public void setAds(JSONArray ads, String imageBaseUrl) {
    this.ads = ads;
    this.imageBaseUrl = imageBaseUrl;
    // Each call starts an empty ad cache, so bitmaps of earlier ads are decoded again. Until the
    // first call, getAdDrawable returns null because the null fields throw inside its try.
    imageCache = new WeakHashMap<String, WeakReference<Bitmap>>();
  }

  /**
   * Retrieve ad by index, if ad not found returns null.
   *
   * @param index - ad index as in sequence (zero based)
   *
   * @return Drawable wrapped in WeakReference
   */
  public WeakReference<Drawable> getAdDrawable(int index) {
    try {
      JSONObject adObj = ads.getJSONObject(index);
      String imgRelativePath = adObj.getString("img");
      // Despite the field name, the result is decoded as a local file path. For example, base
      // "/sdcard/ads" and img "x.png" give "/sdcard/ads/x.png".
      String fullImgPath = imageBaseUrl + "/" + imgRelativePath;
      WeakReference<Bitmap> imgRef = imageCache.get(fullImgPath);
      // Decodes again when the path was never cached or the bitmap has been garbage-collected,
      // because the cache holds only weak references.
      if (imgRef == null || imgRef.get() == null) {
        imgRef = loadBitmapRef(fullImgPath);
        imageCache.put(fullImgPath, imgRef);
      }

      logBitmapSize(fullImgPath, imgRef.get());
      // An index out of range or an ad without img throws JSONException, which is caught below and
      // gives null.
      return new WeakReference<Drawable>(new BitmapDrawable(resources, imgRef.get()));
    } catch (Exception e) {
      log.logError(tag, "Error", e);
      return null;
    }


  }

  private void logBitmapSize(String label, Bitmap bitmap) {
    log.logWarnDetail(tag, label + " size img: " + ImageUtil.getBitmapByteCount(bitmap) + " bytes");
  }

  /**
   * Return the stored background drawable, or if none is set, build one from the
   * background bitmap.  If neither exists, return null.
   */
  public Drawable loadBackgroundDrawable() {
    try {
      Drawable drawable = getBackgroundDrawable();
      if (drawable != null) {
        return drawable;
      }

      WeakReference<Bitmap> bitmapRef = getBackgroundBitmap();

      if (bitmapRef != null) {
        return new WeakReference<Drawable>(new BitmapDrawable(resources, bitmapRef.get())).get();
      }

      return null;
    } catch (Exception e) {
      log.logError(tag, "Error", e);
      return null;
    }
  }

  /**
   * Load the bitmap from the given file path, scaled to the size of the display.
   *
   * @param pathName
   */
  private WeakReference<Bitmap> loadBitmapRef(String pathName) {
    // Decodes scaled for the full display size in pixels.
    Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    return new WeakReference<Bitmap>(decodeFileForDisplay(display, pathName));
  }

  /**
   * Load the bitmap for the given resource and return it.  The bitmap will be scaled
   * to the size of the display.
   *
   * @param res
   * @param resId
   */
  private WeakReference<Bitmap> loadResourceBitmapRef(Resources res, int resId) {
    Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    return new WeakReference<Bitmap>(decodeResourceForDisplay(display, res, resId));
  }

  /**
   * Load and return the background bitmap for the store.  The bitmap will be scaled
   * as necessary for the dimensions of the display.
   */
  public WeakReference<Bitmap> getBackgroundBitmap() {
    // 0 means no resource is set. With neither a resource nor a path there is nothing to load.
    if (backgroundUrl == null && brandedBackgroundRes == 0) {
      return null;
    }

    WeakReference<Bitmap> bitmapRef = bitmapCache.get("background");
    if (bitmapRef == null || bitmapRef.get() == null) {

      // The branded resource takes precedence over backgroundUrl when both are set.
      if (brandedBackgroundRes != 0) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        bitmapRef = new WeakReference<Bitmap>(decodeResourceForDisplay(display, resources, brandedBackgroundRes));
      } else {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        bitmapRef = new WeakReference<Bitmap>(decodeFileForDisplay(display, backgroundUrl));
      }


      bitmapCache.put("background", bitmapRef);
    }

    logBitmapSize("background", bitmapCache.get("background").get());

    return bitmapCache.get("background");
  }

  /**
   * Load the background drawable from the given resource ID for the default (unbranded)
   * background.
   */
  public Drawable loadUnbrandedBackgroundDrawable() {
    try {
      WeakReference<Bitmap> bitmapRef = getUnbrandedBackgroundBitmap();
      if (bitmapRef != null) {
        return new WeakReference<Drawable>(new BitmapDrawable(resources, bitmapRef.get())).get();
      }
      return null;
    } catch (Exception e) {
      log.logError(tag, "Error", e);
      return null;
    }
  }

  /**
   * Return the unbranded background bitmap
   */
  public WeakReference<Bitmap> getUnbrandedBackgroundBitmap() {
    // 0 means no unbranded background has been configured.
    if (unbrandedBackgroundRes == 0) {
      return null;
    }

    WeakReference<Bitmap> bitmapRef = bitmapCache.get("background_no_branded");
    if (bitmapRef == null || bitmapRef.get() == null) {
      bitmapRef = loadResourceBitmapRef(resources, unbrandedBackgroundRes);
      bitmapCache.put("background_no_branded", bitmapRef);
    }

    logBitmapSize("background non branded", bitmapCache.get("background_no_branded").get());
    return bitmapCache.get("background_no_branded");
  }

  /**
   * Load the background drawable from the given resource ID for the ad background.
   */
  public Drawable loadAdBackgroundDrawable() {
    try {
      WeakReference<Bitmap> bitmapRef = getAdBackgroundBitmap();
      if (bitmapRef != null) {
        return new WeakReference<Drawable>(new BitmapDrawable(resources, bitmapRef.get())).get();
      }
      return null;
    } catch (Exception e) {
      log.logError(tag, "Error", e);
      return null;
    }
  }

  /**
   * Return the ad background bitmap
   */
  public WeakReference<Bitmap> getAdBackgroundBitmap() {
    if (adBackgroundRes == 0) {
      return null;
    }

    WeakReference<Bitmap> bitmapRef = bitmapCache.get("ad_background");
    if (bitmapRef == null || bitmapRef.get() == null) {
      bitmapRef = loadResourceBitmapRef(resources, adBackgroundRes);
      bitmapCache.put("ad_background", bitmapRef);
    }

    logBitmapSize("ad background non branded", bitmapCache.get("ad_background").get());
    return bitmapCache.get("ad_background");
  }

  /**
   * Return the stored header drawable, or if none is set, build one from the header bitmap.
   * If neither exists, return null.
   */
  public Drawable loadHeaderDrawable() {
    try {
      Drawable drawable = getHeaderDrawable();
      if (drawable != null) {
        return drawable;
      }

      Bitmap bitmap = getHeaderBitmap();
      if (bitmap != null) {
        return new BitmapDrawable(resources, bitmap);
      }

      return null;
    } catch (Exception e) {
      log.logError(tag, "Error", e);
      return null;
    }
  }

  /**
   * Load the header image from the store and return it as a bitmap.
   *
   * @return header bitmap
   */
  public Bitmap getHeaderBitmap() {
    // headerRes takes precedence over headerUrl. The returned bitmap is null if decoding fails.
    if (headerUrl == null && headerRes == 0) {
      return null;
    }

    WeakReference<Bitmap> bitmapRef = bitmapCache.get("header");
    if (bitmapRef == null || bitmapRef.get() == null) {

      if (headerRes != 0) {
        bitmapRef = loadResourceBitmapRef(resources, headerRes);
      } else {
        bitmapRef = loadBitmapRef(headerUrl);
      }
      bitmapCache.put("header", bitmapRef);
    }
    logBitmapSize("Header", bitmapCache.get("header").get());
    return bitmapCache.get("header").get();
  }

  /**
   * Return the stored start screen drawable, or if none is set, build one from the
   * start screen bitmap.  If neither exists, return null.
   */
  public Drawable loadStartScreenDrawable() {
    try {
      Drawable drawable = getStartScreenDrawable();
      if (drawable != null) {
        return drawable;
      }

      WeakReference<Bitmap> bitmapRef = getStartScreenBitmap();

      if (bitmapRef != null) {
        return new WeakReference<Drawable>(new BitmapDrawable(resources, bitmapRef.get())).get();
      }

      return null;
    } catch (Exception e) {
      log.logError(tag, "Error", e);
      return null;
    }
  }

  /**
   * Return the start screen bitmap, loading it from the resource if one is set,
   * otherwise from the start screen file path.
   */
  public WeakReference<Bitmap> getStartScreenBitmap() {
    try {
      // Kept in its own field rather than in bitmapCache. A cleared reference triggers a reload.
      if (startScreenBitmap == null || startScreenBitmap.get() == null) {
        if (startScreenBitmap != null) {
          startScreenBitmap.clear();
        }

        // If neither a resource nor a path is set, a previously cleared reference is returned as
        // is, and its get() gives null.
        if (startScreenRes != 0) {
          startScreenBitmap = loadResourceBitmapRef(resources, startScreenRes);
        } else if (startScreenUrl != null) {
          startScreenBitmap = loadBitmapRef(startScreenUrl);
        }
      }

      if (startScreenBitmap != null) {
        logBitmapSize("StartScreen", startScreenBitmap.get());
      } else {
        log.logWarnDetail(tag, "No start screen found / created");
      }

      return startScreenBitmap;
    } catch (Exception e) {
      log.logError(tag, "Error", e);
      return null;
    }
  }

  /**
   * Decodes an image and scales it to reduce memory consumption.
   *
   * @param display
   * @param pathname
   */
  public Bitmap decodeFileForDisplay(Display display, String pathname) {
    return decodeFile(pathname, display.getWidth(), display.getHeight());
  }

  /**
   * Decodes an image and scales it to reduce memory consumption.
   *
   * @param display
   * @param resources
   * @param resId
   */
  public Bitmap decodeResourceForDisplay(Display display, Resources resources, int resId) {
    return decodeResource(resources, resId, display.getWidth(), display.getHeight());
  }


  /**
   * Find best fit for display (system agnostic)
   *
   * @param res
   * @param resId
   * @param reqWidth
   * @param reqHeight
   */
  public Bitmap decodeResource(Resources res, int resId, int reqWidth,
                               int reqHeight) {

    // First decode with inJustDecodeBounds=true to check dimensions
    final BitmapFactory.Options options = new BitmapFactory.Options();
    // This bounds-only pass fills outWidth, outHeight and, for resources, inDensity without
    // allocating pixel memory, and it returns null.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeResource(res, resId, options);

    // Calculate inSampleSize
    options.inSampleSize = computeSampleSize(options, reqWidth, reqHeight);

    // Decode bitmap with inSampleSize set
    options.inJustDecodeBounds = false;
    // The real decode. Its size is the raw size divided by inSampleSize, before any density
    // scaling of the resource.
    return BitmapFactory.decodeResource(res, resId, options);
  }

  /**
   * Decodes an image and scales it to reduce memory consumption.
   *
   * @param reqWidth  - width to resize to (Pixels)
   * @param reqHeight - height to resize to (Pixels)
   * @param path      - The full path of the image to be resized
   */
  public Bitmap decodeFile(String path, int reqWidth, int reqHeight) {
    // First decode with inJustDecodeBounds=true to check dimensions
    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    // Files get no inDensity here, so it stays 0 and computeSampleSize passes 0 as the memory
    // estimate.
    BitmapFactory.decodeFile(path, options);

    // Calculate inSampleSize
    options.inSampleSize = computeSampleSize(options, reqWidth, reqHeight);

    // Decode bitmap with inSampleSize set
    options.inJustDecodeBounds = false;
    // Null when the file is missing or cannot be decoded.
    return BitmapFactory.decodeFile(path, options);
  }

  /**
   * Calculate inSampleSize attribute to be set on BitmapOptions before doing the actual decode.
   *
   * @param options
   * @param reqWidth  - width to resize to (Pixels)
   * @param reqHeight - height to resize to (Pixels)
   */
  public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
    // Raw height and width of image (Pixels)
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    // Always returns a power of 2 of at least 1 that keeps both sides at or above the requested
    // size. For example, 4000x3000 with a request of 1000x750 gives 2, which decodes to 2000x1500.
    if (height > reqHeight || width > reqWidth) {
      final int halfHeight = height / 2;
      final int halfWidth = width / 2;

      // Calculate the largest inSampleSize value that is a power of 2 and keeps both
      // height and width larger than the requested height and width.
      while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
        inSampleSize *= 2;
      }
    }

    return inSampleSize;
  }


  public int computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
    int inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

    // dump memory usage for diagnostics
    log.logInfo(tag, new MemoryUtils(context).describeMemory());

    // The estimate is pixels times inDensity / 10, using integer division. For example, 2000x1500
    // at density 480 is 2000*1500*48 = 144,000,000. It is computed in int, so 8000*6000*64 exceeds
    // Integer.MAX_VALUE and wraps to a negative number.
    int percentage = new MemoryUtils(context).
        getMemoryUsagePercent(options.outHeight * options.outWidth * (options.inDensity / 10));
    log.logInfo(tag, "*** diagnostics ***"
        + "percentage = " + percentage + ", "
        + "reqWidth = " + reqWidth + ", "
        + "reqHeight = " + reqHeight + ", "
        + "options.outWidth = " + options.outWidth + ", "
        + "options.outHeight = " + options.outHeight + ", "
        + "options.inDensity = " + options.inDensity + ", "
        + "options.inScreenDensity = " + options.inScreenDensity + ", "
        + "options.inTargetDensity = " + options.inTargetDensity);

    // Above 10 percent the image is at least halved. A sample size that is already larger is kept.
    if (percentage > 10 && inSampleSize < 2) {
      inSampleSize = 2;
    }

    log.logInfo(tag, "Calculated image reduction: " + inSampleSize);

    return inSampleSize;
  }

  public Drawable getBackgroundDrawable() {
    return backgroundDrawable;
  }

  public void setBackgroundDrawable(Drawable backgroundDrawable) {
    this.backgroundDrawable = backgroundDrawable;
  }

  public Drawable getHeaderDrawable() {
    return headerDrawable;
  }

  public void setHeaderDrawable(Drawable headerDrawable) {
    this.headerDrawable = headerDrawable;
  }

  public Drawable getStartScreenDrawable() {
    return startScreenDrawable;
  }

  public void setStartScreenDrawable(Drawable startScreenDrawable) {
    this.startScreenDrawable = startScreenDrawable;
  }

  public int getBrandedBackgroundRes() {
    return brandedBackgroundRes;
  }

  public void setBrandedBackgroundRes(int brandedBackgroundRes) {
    this.brandedBackgroundRes = brandedBackgroundRes;
  }

  public void setUnbrandedBackgroundRes(int resource) {
    this.unbrandedBackgroundRes = resource;
  }

  public void setUnusedRes(int unusedRes) {
    this.unusedRes = unusedRes;
  }

  public int getHeaderRes() {
    return headerRes;
  }

  public void setHeaderRes(int headerRes) {
    this.headerRes = headerRes;
  }

  public int getStartScreenRes() {
    return startScreenRes;
  }

  public void setStartScreenRes(int startScreenRes) {
    this.startScreenRes = startScreenRes;
  }

  public void setBackgroundUrl(String backgroundUrl) {
    this.backgroundUrl = backgroundUrl;
  }

  public void setHeaderUrl(String headerUrl) {
    this.headerUrl = headerUrl;
  }

  public void setStartScreenUrl(String startScreenUrl) {
    this.startScreenUrl = startScreenUrl;
  }
}
