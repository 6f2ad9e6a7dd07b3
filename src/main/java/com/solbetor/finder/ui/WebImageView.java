/*
 * A RelativeLayout that shows an image fetched from a URL, with a progress bar centred over it
 * while the image loads. load first adds width and height parameters to the URL, then looks the
 * result up in the application's image cache. On a hit the image is shown at once without a fade;
 * on a miss the spinner is shown and a pool thread fetches the image. Both paths end in
 * imageLoadedTask on the UI thread, which sizes the image view, cross-fades spinner and image,
 * posts the callback and shuts the executor down. Only views made by the Builder start loading on
 * their own; the public constructors wait for load.
 */
package com.solbetor.finder.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.interfaces.WebViewImageCallback;
import com.solbetor.finder.objects.ViewDimensions;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.components.ColoredProgressBar;
import com.solbetor.finder.ui.components.ExposedImageView;
import com.solbetor.finder.utils.ImageUtils;
import com.solbetor.finder.utils.TransitionsUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.utils.cache.ImageCacheUtils;
import com.solbetor.finder.utils.drawable.WebDrawableUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebImageView extends RelativeLayout {

    /**
     * Each constructor casts its context to Activity, so a context that is not an Activity throws
     * ClassCastException.
     */
    private final Activity activity;
    private GBApplication application;
    /**
     * Taken from StandardActivity when possible; otherwise it is a Handler bound to the looper of
     * the thread that runs the constructor.
     */
    private Handler handler;
    private ExecutorService executor;
    private ExposedImageView imageView;
    private ColoredProgressBar progressBar;
    /**
     * Written by a pool thread in downloadImage and read by imageLoadedTask on the UI thread.
     * After a failed load it holds the placeholder.
     */
    private Drawable drawable;
    private WebViewImageCallback callback;

    private String url;
    private String cacheSuffix;
    private String styleId = "";

    /**
     * A value of 0 means unset: buildUrl adds no query parameter, and the image view wraps its
     * content.
     */
    private int imageWidth;
    private int imageHeight;

    private int progressBarWidth;
    private int progressBarHeight;
    private boolean shouldAdjustViewBounds;
    private boolean forceScaledDimensions;

    /**
     * Set in imageLoadedTask and never reset here, so after the first image every later
     * showLoading returns early.
     */
    private boolean loaded = false;
    private boolean loadFailed = false;
    /**
     * Fade-in time for the image in milliseconds. The spinner fades out over a third of it, so 500
     * gives 166 by integer division. A cache hit sets it to 0.
     */
    private int fadeDuration = 500;
    private ScaleType scaleType = ScaleType.CENTER;
    private boolean fromCache = false;

    public WebImageView(Context context) {
        super(context);
        activity = (Activity) context;

        initialize();
        setupViews();
    }

    public WebImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;

        initialize();
        setupViews();
    }

    public WebImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        activity = (Activity) context;

        initialize();
        setupViews();
    }

    /**
     * Settings are copied before the child views are created so that createImageView and
     * createProgressBar see them, and then the builder's URL is loaded.
     */
    private WebImageView(final Builder builder) {
        super(builder.activity);
        activity = builder.activity;
        url = builder.url;
        cacheSuffix = builder.cacheSuffix;
        styleId = builder.styleId;
        imageWidth = builder.imageWidth;
        imageHeight = builder.imageHeight;
        progressBarWidth = builder.progressBarWidth;
        progressBarHeight = builder.progressBarHeight;
        callback = builder.callback;
        forceScaledDimensions = builder.shouldAdjustViewBounds;
        setShouldAdjustViewBounds(builder.forceScaledDimensions);
        setOnClickListener(builder.onClickListener);
        // imageView is still null at this point, so this only records the scale type for
        // createImageView.
        setScaleType(builder.scaleType);

        initialize();
        setupViews();
        loadInitialUrl();
    }

    private void initialize() {
        application = GBApplication.getInstance();
        // Each view gets its own pool. downloadImage recreates the pool if imageLoadedTask has
        // already shut it down.
        executor = Executors.newFixedThreadPool(64);
        if (activity instanceof StandardActivity) {
            final StandardActivity standardActivity = (StandardActivity) activity;
            handler = standardActivity.getHandler();
        } else {
            handler = new Handler();
        }
    }

    /**
     * The image view is added before the progress bar, so the spinner draws on top of it in this
     * RelativeLayout.
     */
    private void setupViews() {
        createImageView();
        try {
            createProgressBar();
        } catch (Exception ex) {
        }
    }

    private void loadInitialUrl() {
        load(url);
    }

    public void load(String newUrl) {
        if (!ValidationUtils.isEmpty(newUrl)) {
            newUrl = buildUrl(newUrl);
            // The cache is looked up with the URL returned by buildUrl followed by cacheSuffix.
            drawable = application.getImageCache().getDrawable(ImageCacheUtils.buildCachePath(newUrl + cacheSuffix), activity);

            if (drawable != null) {
                // On a cache hit the image appears with no fade, and fromCache is set so the
                // callback can report it. runOnUiThread runs the task at once when it is already
                // on the UI thread.
                fadeDuration = 0;
                fromCache = true;
                activity.runOnUiThread(imageLoadedTask);
            } else {
                showLoading();
                downloadImage(newUrl, cacheSuffix);
            }
        }
    }

    private void createImageView() {
        imageView = new ExposedImageView(styleId, activity);
        imageView.setVisibility(View.INVISIBLE);
        imageView.setScaleType(scaleType);
        imageView.setAdjustViewBounds(shouldAdjustViewBounds);

        final LayoutParams layoutParams = new LayoutParams(getImageLayoutWidth(), getImageLayoutHeight());
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(imageView, layoutParams);
    }

    private void createProgressBar() {
        progressBar = new ColoredProgressBar(activity);
        progressBar.setColor(application.getSettings().getGlobalActivityIndicatorColor());
        progressBar.setVisibility(View.INVISIBLE);

        if (progressBarWidth > 0) {
            progressBar.setMaxWidth(progressBarWidth);
        }

        if (progressBarHeight > 0) {
            progressBar.setMaxHeight(progressBarHeight);
        }

        final LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(progressBar, layoutParams);
    }

    /**
     * width and height are appended only when they are set above zero and the URL does not already
     * carry them. With imageWidth 200 and imageHeight 0, a URL without a query gains ?width=200,
     * while a URL that already has width=50 keeps 50.
     */
    private String buildUrl(final String newUrl) {
        final Uri baseUri = Uri.parse(newUrl);
        final Uri.Builder newUrlBuilder = baseUri.buildUpon();

        if (imageWidth > 0 && baseUri.getQueryParameter("width") == null) {
            newUrlBuilder.appendQueryParameter("width", Integer.toString(imageWidth));
        }
        if (imageHeight > 0 && baseUri.getQueryParameter("height") == null) {
            newUrlBuilder.appendQueryParameter("height", Integer.toString(imageHeight));
        }

        return newUrlBuilder.build().toString();
    }

    private void showLoading() {
        // Once any image has loaded, a reload keeps the old image visible instead of switching
        // back to the spinner.
        if (loaded) {
            return;
        }

        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showProgressBar();
                    imageView.setVisibility(INVISIBLE);
                }
            });
        } else {
            showProgressBar();
            imageView.setVisibility(INVISIBLE);
        }
    }

    /**
     * loadDrawable runs on the pool. Its result, which may be null, is stored in drawable and then
     * handled on the UI thread by imageLoadedTask, which treats null as a failure.
     */
    private void downloadImage(final String url, final String cacheSuffix) {
        if (executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(64);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                drawable = WebDrawableUtils.loadDrawable(url, cacheSuffix, activity);
                activity.runOnUiThread(imageLoadedTask);
            }
        });
    }

    /**
     * Runs 100 ms later through the handler. A failure calls onImageError with url. A success
     * calls onImageLoaded only when the image view holds a BitmapDrawable, so other drawable types
     * get no callback.
     */
    private void scheduleCallback() {
        if (callback != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loadFailed) {
                        callback.onImageError(url);
                    } else {
                        final WebImageView webImageView = WebImageView.this;
                        if (webImageView.getDrawable() != null && webImageView.getDrawable() instanceof BitmapDrawable) {
                            final BitmapDrawable bitmapDrawable = (BitmapDrawable) webImageView.getDrawable();
                            callback.onImageLoaded(webImageView.getUrl(), bitmapDrawable.getBitmap(), fromCache);
                        }
                    }
                }
            }, 100);
        }
    }

    private void showContent() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    fadeOutProgress();
                    fadeInImage();
                }
            });
        } else {
            fadeOutProgress();
            fadeInImage();
        }
    }

    private void shutdownExecutor() {
        if (executor != null) {
            // shutdownNow also interrupts any task that is still running. downloadImage creates a
            // fresh pool for the next load.
            executor.shutdownNow();
        }
    }

    private void fadeOutProgress() {
        TransitionsUtils.fadeOut(progressBar, fadeDuration / 3);
    }

    private void showProgressBar() {
        // A spinner that was set to GONE stays hidden; only INVISIBLE is switched to VISIBLE.
        if (progressBar.getVisibility() != View.GONE) {
            progressBar.setVisibility(VISIBLE);
        }
    }

    private void fadeInImage() {
        TransitionsUtils.fadeIn(imageView, fadeDuration);
    }

    /**
     * Returns the fixed size in pixels when one is set and WRAP_CONTENT otherwise. Negative values
     * pass through unchanged, and -1 and -2 equal MATCH_PARENT and WRAP_CONTENT.
     */
    private int getImageLayoutWidth() {
        if (imageWidth != 0) {
            return imageWidth;
        }
        return LayoutParams.WRAP_CONTENT;
    }

    private int getImageLayoutHeight() {
        if (imageHeight != 0) {
            return imageHeight;
        }
        return LayoutParams.WRAP_CONTENT;
    }

    /**
     * Sets the scale type of the embedded image view.
     *
     * @param newScaleType to set to the image view.
     */
    public void setScaleType(final ScaleType newScaleType) {
        this.scaleType = newScaleType;
        if (imageView != null) {
            imageView.setScaleType(newScaleType);
        }
    }

    /**
     * Sets an image drawable to the embedded image view.
     *
     * @param imageDrawable to show in the image view.
     */
    public void setImageDrawable(final Drawable imageDrawable) {
        if (imageView != null) {
            imageView.setImageDrawable(imageDrawable);
        }
    }

    public String getStyleId() {
        return styleId;
    }

    public void setStyleId(final String newStyleId) {
        this.styleId = newStyleId;
    }

    /**
     * Reads the image view rather than the drawable field, so it returns only what is currently on
     * screen.
     */
    public Drawable getDrawable() {
        if (imageView != null) {
            return imageView.getDrawable();
        }
        return null;
    }

    /**
     * Only stored. It affects later URL building and sizing, but not the image view layout params
     * that createImageView set at construction.
     */
    public void setImageWidth(final int newImageWidth) {
        imageWidth = newImageWidth;
    }

    public void setImageHeight(final int newImageHeight) {
        imageHeight = newImageHeight;
    }

    public int getProgressBarWidth() {
        return progressBarWidth;
    }

    /**
     * A value of zero or less is stored without lifting a cap applied earlier.
     */
    public void setProgressBarWidth(final int newProgressBarWidth) {
        progressBarWidth = newProgressBarWidth;
        if (progressBarWidth > 0 && progressBar != null) {
            progressBar.setMaxWidth(progressBarWidth);
        }
    }

    public int getProgressBarHeight() {
        return progressBarHeight;
    }

    public void setProgressBarHeight(final int newProgressBarHeight) {
        progressBarHeight = newProgressBarHeight;
        if (progressBarHeight > 0 && progressBar != null) {
            progressBar.setMaxHeight(progressBarHeight);
        }
    }

    public String getUrl() {
        return url;
    }

    public void setShouldAdjustViewBounds(final boolean shouldAdjustViewBounds) {
        this.shouldAdjustViewBounds = shouldAdjustViewBounds;
        if (this.imageView != null) {
            imageView.setAdjustViewBounds(shouldAdjustViewBounds);
        }
    }

    /**
     * Returns 0×0 when either target size is negative. In forced mode the target size is used
     * exactly. Otherwise CENTER and FIT_CENTER become CENTER, any other scale type becomes FIT_XY,
     * and both are scaled from the drawable's intrinsic size.
     */
    private ViewDimensions getScaledImageDimensions() {
        final ViewDimensions scaledSize = new ViewDimensions(0, 0);


        if (imageWidth < 0 || imageHeight < 0) {
            return scaledSize;
        }

        // An unset target gives a ratio of 0. For example, width 0 and height 150 for a 300×100
        // image give ratios 0 and 1.5.
        final double widthRatio = (double) imageWidth / (double) this.drawable.getIntrinsicWidth();
        final double heightRatio = (double) imageHeight / (double) this.drawable.getIntrinsicHeight();

        if (forceScaledDimensions) {
            setForcedScaledImageDimensions(scaledSize);
        } else {
            if (imageView.getScaleType() == ScaleType.CENTER || imageView.getScaleType() == ScaleType.FIT_CENTER) {
                computeCenterDimensions(scaledSize, widthRatio, heightRatio);
            } else {
                computeFitXYDimensions(scaledSize, widthRatio, heightRatio);
            }
        }

        return scaledSize;
    }

    /**
     * Forcibly sets the scaled image dimensions to the dimensions set for the web image view. This
     * allows the image to be scaled down or up to exactly those dimensions.
     *
     * @param scaledImageDimensions to hold the image dimensions.
     */
    private void setForcedScaledImageDimensions(final ViewDimensions scaledImageDimensions) {
        imageView.setScaleType(ScaleType.FIT_XY);
        imageView.setAdjustViewBounds(true);

        scaledImageDimensions.width = imageWidth;
        scaledImageDimensions.height = imageHeight;
    }

    private void computeCenterDimensions(final ViewDimensions scaledImageDimensions, final double widthRatio, final double heightRatio) {
        imageView.setScaleType(ScaleType.CENTER);

        computeScaledDimensions(scaledImageDimensions, widthRatio, heightRatio);
    }

    private void computeFitXYDimensions(final ViewDimensions scaledImageDimensions, final double widthRatio, final double heightRatio) {
        imageView.setScaleType(ScaleType.FIT_XY);

        computeScaledDimensions(scaledImageDimensions, widthRatio, heightRatio);
    }

    /**
     * Computes the scaled dimensions of the image.
     * <p/>
     * The drawable's intrinsic size is scaled by the larger of the two ratios, so the aspect ratio
     * of the image is retained. Nothing is set if that ratio is zero.
     *
     * @param scaledImageDimensions to hold the image dimensions.
     * @param widthRatio            of image width.
     * @param heightRatio           of image height.
     */
    private void computeScaledDimensions(final ViewDimensions scaledImageDimensions, final double widthRatio, final double heightRatio) {
        // Taking the larger ratio fills both targets while keeping the aspect ratio. A 200×100
        // target on a 400×100 image gives ratios 0.5 and 1.0, so the image stays 400×100.
        final double ratio = Math.max(widthRatio, heightRatio);

        // When both targets are unset the ratio is 0, and the dimensions stay 0×0.
        if (ratio == 0) {
            return;
        }

        imageView.setAdjustViewBounds(true);
        // The int cast truncates, so 333 × 0.5 = 166.5 becomes 166.
        scaledImageDimensions.width = (int) (this.drawable.getIntrinsicWidth() * ratio);
        scaledImageDimensions.height = (int) (this.drawable.getIntrinsicHeight() * ratio);
    }

    /**
     * The same size is applied to the embedded image view and to this container.
     */
    private void setLayoutParamsFromDimensions(final ViewDimensions dimensions) {
        setImageViewLayoutParams(dimensions);
        applyLayoutParams(this, dimensions);
    }

    /**
     * Sets the embedded image view's layout params to the scaled size.
     *
     * @param scaledImageDimensions of the image.
     */
    private void setImageViewLayoutParams(final ViewDimensions scaledImageDimensions) {
        if (scaledImageDimensions.isEmpty()) {
            return;
        }

        // The cast is valid because createImageView added the image view with RelativeLayout
        // params.
        final LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
        scaledImageDimensions.applyTo(layoutParams);

        // Max width and height cap the image so adjustViewBounds cannot make it larger than the
        // computed size.
        imageView.setMaxWidth(scaledImageDimensions.width);
        imageView.setMaxHeight(scaledImageDimensions.height);
        imageView.setAdjustViewBounds(true);
    }

    private void applyLayoutParams(final View view, final ViewDimensions scaledImageDimensions) {
        if (view == null || scaledImageDimensions.isEmpty()) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // A view without params yet gets fresh ones. Otherwise the existing params are resized,
        // which keeps the type its parent expects.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(scaledImageDimensions.width, scaledImageDimensions.height);
        }

        scaledImageDimensions.applyTo(layoutParams);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Task that is run on the UI thread once an image has been loaded from the cache or the web.
     */
    private Runnable imageLoadedTask = new Runnable() {
        @Override
        public void run() {
            loaded = true;
            // Failure has to be recorded before the placeholder replaces null; after that,
            // drawable is never null.
            loadFailed = drawable == null;
            drawable = ImageUtils.getDrawableOrPlaceholder(drawable);
            imageView.setImageDrawable(WebImageView.this.drawable);

            ViewDimensions scaledDimensions = getScaledImageDimensions();
            setLayoutParamsFromDimensions(scaledDimensions);

            showContent();
            scheduleCallback();
            // Restores the configured scale type, replacing the CENTER or FIT_XY that the sizing
            // step set on the image view.
            setScaleType(scaleType);
            requestLayout();
            // The pool is shut down after every load, whether it hit the cache or was fetched.
            shutdownExecutor();
        }
    };

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Treats every non-null drawable as this view's own, so invalidation requests from any
        // drawable redraw it.
        return who != null;
    }

    /**
     * Collects settings for the private constructor, which starts loading right away. The defaults
     * are an empty cacheSuffix and styleId, both flags false, CENTER scaling, and sizes of zero,
     * which means unset.
     */
    public static class Builder {
        private final Activity activity;
        private String url;
        private String cacheSuffix;
        private String styleId;
        private WebViewImageCallback callback;
        private int imageWidth;
        private int imageHeight;
        private boolean shouldAdjustViewBounds;
        private boolean forceScaledDimensions;
        private ScaleType scaleType;
        private int progressBarWidth;
        private int progressBarHeight;
        private OnClickListener onClickListener;

        public Builder(final Activity newActivity, final String newUrl) {
            activity = newActivity;
            url = newUrl;
            cacheSuffix = "";
            styleId = "";
            shouldAdjustViewBounds = false;
            forceScaledDimensions = false;
            scaleType = ScaleType.CENTER;
        }

        /**
         * Each call makes a new view and starts a new load of the same URL.
         */
        public WebImageView build() {
            return new WebImageView(this);
        }

        public Builder setCacheSuffix(final String newCacheSuffix) {
            cacheSuffix = newCacheSuffix;
            return this;
        }

        public Builder setStyleId(final String newStyleId) {
            styleId = newStyleId;
            return this;
        }

        public Builder setCallback(final WebViewImageCallback newCallback) {
            callback = newCallback;
            return this;
        }

        public Builder setImageWidth(final int newImageWidth) {
            imageWidth = newImageWidth;
            return this;
        }

        public Builder setImageHeight(final int newImageHeight) {
            imageHeight = newImageHeight;
            return this;
        }

        public Builder setShouldAdjustViewBounds(final boolean newValue) {
            shouldAdjustViewBounds = newValue;
            return this;
        }

        public Builder setForceScaledDimensions(final boolean newForceScaledDimensions) {
            forceScaledDimensions = newForceScaledDimensions;
            return this;
        }

        public Builder setOnClickListener(final OnClickListener newOnClickListener) {
            onClickListener = newOnClickListener;
            return this;
        }

        public Builder setScaleType(final ScaleType newScaleType) {
            scaleType = newScaleType;
            return this;
        }

        public Builder setProgressBarWidth(final int newProgressBarWidth) {
            progressBarWidth = newProgressBarWidth;
            return this;
        }

        public Builder setProgressBarHeight(final int newProgressBarHeight) {
            progressBarHeight = newProgressBarHeight;
            return this;
        }
    }
}
