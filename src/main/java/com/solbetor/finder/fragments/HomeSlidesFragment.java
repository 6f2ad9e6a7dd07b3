/*
 * Builds the home slides screen: a list header with the app logo and an optional divider, in front
 * of a full-screen background image that moves with a parallax effect as the list scrolls.
 * initControllers reads the screen size and the parallax, brightness and blur settings.
 * setupContainer creates the logo view before createHeaderView places it. applyPayloadStyles adds
 * the background view and a hidden overlay view, then applyBlurState decides whether the overlay
 * shows a blurred copy of the background. That copy is read from the image cache under a fixed
 * file name or, if it is absent, made by GenerateBlurredBitmapTask off the main thread, which
 * saves it and then reruns applyBlurState and updateParallax.
 */
package com.solbetor.finder.fragments;

import BradeVik.ViewStyler;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.startup.ConfigurationsController;
import com.solbetor.finder.entities.slides.SlideScreenProperties;
import com.solbetor.finder.entities.slides.Slides;
import com.solbetor.finder.exceptions.BlurException;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.objects.models.events.InitSlidesEvent;
import com.solbetor.finder.objects.models.events.RefreshAllSlidesEvent;
import com.solbetor.finder.queries.slides.SlidesHomeQuery;
import com.solbetor.finder.ui.parallax.graphics.ParallaxImageView;
import com.solbetor.finder.ui.parallax.interfaces.ParallaxListener;
import com.solbetor.finder.ui.slides.SlidesLinearLayout;
import com.solbetor.finder.utils.DeviceUtils;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.ImageUtils;
import com.solbetor.finder.utils.LayeredUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.PermissionUtils;
import com.solbetor.finder.utils.PrimitivesUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ViewUtils;

import java.util.ArrayList;

public class HomeSlidesFragment extends SlideFragment
        implements QueryCallback, ParallaxListener {
    private ImageView logoView;

    private BitmapDrawable logoDrawable;
    private BitmapDrawable backgroundDrawable;
    private BitmapDrawable blurredDrawable;

    private ParallaxImageView backgroundView;
    private ParallaxImageView overlayView;

    private Bitmap logoBitmap;
    private Bitmap backgroundBitmap;
    private Bitmap blurredBitmap;

    /**
     * Screen size in pixels, set in initControllers and needed before the background is decoded
     * and before either parallax getter runs.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Brightness of the parallax background: 255 adds no tint, and lower values blend in black at
     * alpha 255 - overlayAlpha, so 200 gives black at alpha 55.
     */
    private int overlayAlpha = 255;
    /**
     * Exponent of the downsampling in the blur task: the sample size is 2^blurLevel, so 2 decodes
     * at one quarter of each dimension.
     */
    private int blurLevel = 2;

    /**
     * getParallaxHeight multiplies the screen height by this, and a value of 0 also lets the
     * background use a hardware layer when blur is off.
     */
    private double parallaxFactor = 1.0;
    private double parallaxScale = 1.0;

    /**
     * When true, the overlay view shows the blurred bitmap and the background view turns off its
     * dynamic brightness.
     */
    private boolean blurBackground = false;
    private boolean isLoading = false;

    /**
     * -1 marks "not computed yet"; each parallax getter fills its value on first use and returns
     * it unchanged afterwards.
     */
    private int cachedHeaderOffset = -1;
    private int cachedParallaxHeight = -1;

    @Override
    public void onViewReady() {
        // Parallax can only be attached once the list exists; onImagesLoaded attaches it again
        // after new bitmaps arrive.
        if (listView != null) {
            updateParallax();
        }
        // Location permission is requested only on tablets, and only while fine location is not
        // granted and the preference flag shows it has not been asked yet.
        if (DeviceUtils.isTablet()) {
            GBPreferenceManager preferenceManager = getStandardActivity().getPreferenceManager();
            if (!PermissionUtils.hasFineLocationPermission(getActivity())) {
                LogUtils.logDebug("Idle", "PERMISSION STATUS:" + preferenceManager.isLocationPermissionAskedForSlides());
                if (!preferenceManager.isLocationPermissionAskedForSlides()) {
                    LogUtils.logDebug("Idle", "dialog not asked");
                    // Request code 5 must match the case in onRequestPermissionsResult, which
                    // refetches slides when the permission is granted.
                    requestPermissions(
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            5);
                    // The flag is set as soon as the request is made, whatever the user answers,
                    // so this path never shows the dialog again.
                    preferenceManager.setLocationPermissionAskedForSlides(true);
                }
            }
        }
    }

    @Override
    protected void initControllers( ) {
        super.initControllers();

        // The screen size must be known before loadBackgroundBitmap, getParallaxHeight and
        // getMaxParallaxOffset use it.
        screenWidth = DisplayUtils.getScreenWidth(getActivity());
        screenHeight = DisplayUtils.getScreenHeight(getActivity());

        configurationsController = new ConfigurationsController();

        setScreenId(1);

        blurBackground = gbApplication.getSettings().isHomeBlurParallaxBackgroundOnScroll();
        overlayAlpha = gbApplication.getSettings().getParallaxBackgroundBrightnessLevel();
        parallaxFactor = gbApplication.getSettings().getHomeParallaxOverlapMultiplier();
        parallaxScale = gbApplication.getSettings().getSlidesParallaxImageScrollSpeed();
        blurLevel = gbApplication.getSettings().getParallaxBackgroundDownSampleLevel();

        // Negative settings are raised to 0, so the sample size is never below 2^0 = 1 and the
        // parallax height and speed are never negative.
        blurLevel = PrimitivesUtils.max(blurLevel, 0);
        parallaxFactor = PrimitivesUtils.max(parallaxFactor, 0);
        parallaxScale = PrimitivesUtils.max(parallaxScale, 0);
    }

    @Override
    protected void loadSlidesFromPayload( ) {
        // Reuses slides that updateSlides stored in the application's global vars; without them
        // slideList becomes an empty list rather than null.
        if ((getStandardActivity( ) != null) && (getStandardActivity( ).getGBApplication( ).getGlobalVars( ).slides != null)) {
            slideList = getStandardActivity( ).getGBApplication( ).getGlobalVars( ).slides.getSlideData( );
        } else {
            slideList = new ArrayList<>( );
        }
    }

    @Override
    protected void setupContainer( ) {
        setupLogoView( );
    }

    private void setupLogoView( ) {
        // getResources and getActivity need an attached fragment, so nothing is built while the
        // fragment is detached.
        if (!isAdded( )) {
            return;
        }

        loadLogoBitmap( );

        // createLogoLayout adds logoView to the header, so this must run before createHeaderView.
        logoDrawable = new BitmapDrawable(getResources( ), logoBitmap);

        logoView = new ImageView(getActivity( ));
        logoView.setImageDrawable(logoDrawable);
        logoView.setAdjustViewBounds(true);
        logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    private void loadLogoBitmap( ) {
        // The cached bitmap is kept unless ImageUtils reports it invalid, so repeated calls reload
        // it only when needed.
        if (!ImageUtils.isValidBitmap(logoBitmap)) {
            logoBitmap = imageCache.getResourceBitmap(R.drawable.home_logo_big, getActivity( ));
        }
    }

    @Override
    protected void applyPayloadStyles( ) {
        if (!isAdded( )) {
            return;
        }

        // The background view is added before the overlay view, so the overlay is drawn on top of
        // it.
        setupBackground( );
        setupRootBackground( );
    }

    private void setupBackground( ) {
        setupBackgroundView( );
        setupOverlayView( );
    }

    private void setupBackgroundView( ) {
        loadBackgroundBitmap( );

        backgroundDrawable = new BitmapDrawable(getResources( ), backgroundBitmap);
        backgroundView = new ParallaxImageView(getActivity( ), this);
        backgroundView.setBackground(backgroundDrawable);
        // With blur on, dimming comes from the black layer that applyOverlayTint blends over the
        // blurred image.
        backgroundView.setHasDynamicBrightness(!blurBackground);

        rootLayout.addView(backgroundView);
    }

    private void loadBackgroundBitmap( ) {
        if (!isAdded( )) {
            return;
        }

        if (!ImageUtils.isValidBitmap(backgroundBitmap)) {
            // RGB_565 stores two bytes per pixel and no alpha, half the memory of ARGB_8888, which
            // suits an opaque full-screen image.
            backgroundBitmap = imageCache.getResourceBitmapWithConfig(R.drawable.background_image_home, Bitmap.Config.RGB_565, getActivity( ));

            // Falls back to a decode scaled to the screen when the cache returns nothing or the
            // resource is narrower than the screen.
            if ((backgroundBitmap == null) || ImageUtils.isResourceNarrower(screenWidth, R.drawable.background_image_home, getResources( ))) {
                backgroundBitmap = ImageUtils.decodeScaledResource(screenWidth, screenHeight, R.drawable.background_image_home, getResources( ));
            }
        }
    }

    private void setupOverlayView( ) {
        overlayView = new ParallaxImageView(getActivity( ), this);
        overlayView.setHasGradualAlpha(true);

        // The overlay starts hidden; updateOverlayBackground shows it only when blurBackground is
        // set.
        ViewUtils.hide(overlayView);

        rootLayout.addView(overlayView);
    }

    private void setupRootBackground( ) {
        rootLayout.setBackgroundColor(Color.BLACK);

        // Runs after both parallax views exist, because applyBlurState and the methods it calls
        // use backgroundView and overlayView.
        applyBlurState( );
    }

    private void applyOverlayTint( ) {
        if ((overlayView != null) && (overlayAlpha < 255)) {
            // A smaller overlayAlpha gives a darker tint: with 180 the layer is argb(75, 0, 0, 0).
            // blendOverlay ignores it unless blur is on.
            int overlayAlphaColor = Color.argb((255 - overlayAlpha), 0, 0, 0);
            blendOverlay(new ColorDrawable(overlayAlphaColor));
        }
    }

    @Override
    protected View createHeaderView( ) {
        // The anonymous subclass hooks onLayout so the header's measured height reaches the
        // fragment on every layout pass, e.g. bounds 100 to 460 give 360.
        headerLayout = new SlidesLinearLayout("Home.View.HeaderLayout", -1, getActivity( )) {
            @Override
            protected void onLayout(boolean changed, int leftBound, int topBound, int rightBound, int bottomBound) {
                // Report the header's height to the fragment
                HomeSlidesFragment.this.setSelectedPosition(bottomBound - topBound);

                super.onLayout(changed, leftBound, topBound, rightBound, bottomBound);
            }
        };

        headerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        headerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        headerLayout.setOverScrollMode(View.OVER_SCROLL_NEVER);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.addView(createLogoLayout( ));
        headerLayout.addView(createDividerLayout( ));

        // Styling runs after the logo and divider layouts are added, so the recursive pass also
        // reaches them.
        ViewStyler.applyStyleRecursive(headerLayout, -1);

        return headerLayout;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        GBPreferenceManager preferenceManager = getStandardActivity().getPreferenceManager();
        switch (requestCode) {
            case 5:
                // An empty grantResults means the request was interrupted; only the first entry is
                // read because a single permission was requested.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    fetchScreenSlides();
                    preferenceManager.setLocationAllowed(true);
                } else {
                    preferenceManager.setLocationAllowed(false);
                }
        }
    }

    private View createLogoLayout( ) {
        SlidesLinearLayout logoLayout = new SlidesLinearLayout("Home.View.SlidesLogoLayout", -1, getActivity( ));

        logoLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        logoLayout.addView(logoView);

        return logoLayout;
    }

    private View createDividerLayout( ) {
        // The setting is in dp and is converted to pixels: 2 dp at density 3.0 is 6 px, while 0.2
        // dp at density 2.0 truncates to 0 and yields an empty View.
        int dividerHeight = (int) (gbApplication.getSettings().getHeaderDividerHeight() * UIUtils.getDensity(getActivity( )));

        if (dividerHeight < 1) {
            return new View(getActivity( ));
        }

        SlidesLinearLayout dividerLayout = new SlidesLinearLayout("Home.View.HeaderDivider", -1, getActivity( ));

        dividerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dividerHeight));

        return dividerLayout;
    }

    private void updateParallax( ) {
        // The background always gets parallax; the overlay gets it only after blendOverlay or
        // refreshDrawables has produced blurredDrawable.
        listView.applyParallax(backgroundView, backgroundDrawable, SlideFragment.parallaxTransformer, (float) this.parallaxScale);

        if (blurredDrawable != null) {
            listView.applyParallax(overlayView, blurredDrawable, SlideFragment.parallaxTransformer, (float) this.parallaxScale);
            overlayView.setHasGradualAlpha(true);
        }
    }

    /**
     * Without blur, the overlay is hidden and the background may use a hardware layer. With blur,
     * a cached bitmap is blended into the overlay and tinted, otherwise the blur task is started.
     */
    private void applyBlurState( ) {
        if (!blurBackground) {
            updateOverlayBackground( );

            if ((overlayAlpha == 255) || (parallaxFactor == 0)) {
                backgroundView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

            return;
        }

        loadBlurredBitmap( );

        // If the task cannot make a bitmap, onPostExecute does not call back here, so a failing
        // blur does not restart the task in a loop.
        if (blurredBitmap != null) {
            if (!isAdded( )) {
                return;
            }

            blendOverlay(new BitmapDrawable(getResources( ), blurredBitmap));
            applyOverlayTint( );

            updateOverlayBackground( );
        } else {
            startBlurTask( );
        }
    }

    /**
     * Reads the same fixed cache file name that the blur task writes, so a blur made in an earlier
     * session is reused.
     */
    private synchronized void loadBlurredBitmap( ) {
        if (!ImageUtils.isValidBitmap(blurredBitmap)) {
            blurredBitmap = imageCache.getBitmapWithConfig("blurred_image.jpg", Bitmap.Config.RGB_565, getActivity( ));
        }
    }

    private void updateOverlayBackground( ) {
        if (overlayView == null) {
            return;
        }

        // Called from both parallax getters as well, so the overlay's visibility follows
        // blurBackground whenever parallax values are first computed.
        if (blurBackground) {
            ViewUtils.show(overlayView);
            overlayView.setBackground(blurredDrawable);
        } else {
            ViewUtils.hide(overlayView);
        }
    }

    @Override
    protected void updateSlides(Slides slides) {
        // Stores the slides globally so later loadSlidesFromPayload calls start from them instead
        // of an empty list.
        getStandardActivity( ).getGBApplication( ).getGlobalVars( ).slides = slides;

        super.updateSlides(slides);
    }

    private void loadBitmaps( ) {
        loadLogoBitmap( );
        loadBackgroundBitmap( );
        loadBlurredBitmap( );
    }

    /**
     * Rebuilds drawables from the bitmaps that loadImages loaded, skipping any whose view is
     * missing or whose bitmap is invalid.
     */
    private void refreshDrawables( ) {
        if ((logoView != null) && ImageUtils.isValidBitmap(logoBitmap)) {
            logoDrawable = new BitmapDrawable(getResources( ), logoBitmap);
            logoView.setImageDrawable(logoDrawable);
        }

        if ((backgroundView != null) && ImageUtils.isValidBitmap(backgroundBitmap)) {
            backgroundDrawable = new BitmapDrawable(getResources( ), backgroundBitmap);
            backgroundView.setBackground(backgroundDrawable);
        }

        if ((overlayView != null) && ImageUtils.isValidBitmap(blurredBitmap)) {
            // The new drawable replaces any earlier blended layers, and the tint is then blended
            // on top again.
            blurredDrawable = new BitmapDrawable(getResources( ), blurredBitmap);
            applyOverlayTint( );
        }
    }

    /**
     * Needs logoView, both parallax views and listView to exist, since none is checked for null.
     * The two opposite scroll nudges leave the list where it was.
     */
    private void refreshViews( ) {
        logoView.invalidate( );
        backgroundView.invalidateParallax( );
        overlayView.invalidateParallax( );

        listView.nudgeScroll(1);
        listView.nudgeScroll(-1);
    }

    private void startBlurTask( ) {
        (new GenerateBlurredBitmapTask( )).execute("");
    }

    /**
     * Each call layers the new drawable over the current blurredDrawable, so applyBlurState ends
     * with the blurred bitmap and then the black tint stacked on it.
     */
    private synchronized void blendOverlay(Drawable overlay) {
        if ((overlayView == null) || !blurBackground) {
            return;
        }

        blurredDrawable = LayeredUtils.blendLayers(blurredDrawable, overlay, getResources( ));
        overlayView.setBackground(blurredDrawable);
    }

    @Override
    public int getMaxParallaxOffset( ) {
        // A missing background returns 0 without caching, so a later call can still compute the
        // real value once the bitmap is loaded.
        if (cachedHeaderOffset > -1) {
            return cachedHeaderOffset;
        } else if (backgroundBitmap == null) {
            return 0;
        }

        // The image's extra height beyond the screen, floored at 0: a 2400-px-high bitmap on a
        // 1920-px screen gives 480, and a 1600-px one gives 0.
        cachedHeaderOffset = backgroundBitmap.getHeight( ) - screenHeight;
        cachedHeaderOffset = PrimitivesUtils.max(cachedHeaderOffset, 0);

        updateOverlayBackground( );

        return cachedHeaderOffset;
    }

    @Override
    public int getParallaxHeight( ) {
        if (cachedParallaxHeight > -1) {
            return cachedParallaxHeight;
        }

        // The cast truncates: 1920 * 0.75 gives 1440, and 1000 * 0.333 gives 333.
        cachedParallaxHeight = (int) (screenHeight * parallaxFactor);

        updateOverlayBackground( );

        return cachedParallaxHeight;
    }

    @Override
    public int getOverlayAlpha(){
        return overlayAlpha;
    }

    @Override
    public float getParallaxScale( ) {
        return (float) parallaxScale;
    }

    @Override
    protected void fetchScreenSlides( ) {
        showRefreshingMessage( );

        new SlidesHomeQuery(getActivity( ), this).execute( );

        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isHeaderEnabled() {
        return true;
    }

    @Override
    protected void applyScreenProperties(SlideScreenProperties slideProperties) {
    }

    @Override
    public void onEvent(InitSlidesEvent event) {
        super.handleSlidesResponse(event.getSlides(), false);
    }

    @Override
    public void onEvent(RefreshAllSlidesEvent event) {
        fetchScreenSlides();
    }

    public void loadImages( ) {
        loadBitmaps( );
    }

    /**
     * Skipped when the fragment is detached, because the steps below use resources and the views.
     */
    public void onImagesLoaded( ) {
        if (!isAdded( )) {
            return;
        }

        refreshDrawables( );
        updateParallax( );
        refreshViews( );
    }

    public void hideBackgroundUnderOverlay( ) {
        // The background is hidden only while the overlay is visible, so this call never leaves
        // both views hidden.
        if (ViewUtils.isVisible(overlayView)) {
            ViewUtils.hide(backgroundView);
        }
    }

    public void showBackground( ) {
        ViewUtils.show(backgroundView);
    }

    public void onQueryComplete(boolean success) {
        // Clears the loading flag whether the query succeeded or not.
        isLoading = false;
    }

    // ----- Generate Blurred Image Task -----

    private class GenerateBlurredBitmapTask
            extends AsyncTask< String, Void, String > {
        @Override
        protected String doInBackground( String... params ) {
            // With the default blurLevel of 2 the sample size is 4. After an OutOfMemoryError it
            // is raised by one to 5 and tried once more, and a second error is not caught.
            int sampleSize = (int) Math.pow(2.0, blurLevel);

            try {
                blurAtSampleSize(sampleSize);
            } catch (OutOfMemoryError exc) {
                System.gc( );

                sampleSize++;

                blurAtSampleSize(sampleSize);
            }

            return "Executed";
        }

        private void blurAtSampleSize( int sampleSize ) {
            // The image is decoded again from the resource at a reduced size, using the loaded
            // background's dimensions only as the target size.
            if (backgroundBitmap == null) {
                return;
            }

            // Decode the image using sampling
            Bitmap sampledBitmap = ImageUtils.decodeSampledResource(backgroundBitmap.getWidth( ), backgroundBitmap.getHeight( ), sampleSize, R.drawable.background_image_home, gbApplication.getResources( ));

            if (blurBackground) {
                // Blur the image
                try {
                    // Blur radius 12; if the blur fails, the method returns without changing
                    // blurredBitmap or writing the cache.
                    blurredBitmap = ImageUtils.blurBitmap(GBApplication.getInstance( ), sampledBitmap, 12);
                } catch (BlurException blurExc) {
                    return;
                }
            } else {
                // Set this to be the unblurred image
                blurredBitmap = sampledBitmap;
            }

            // Cache the Bitmap
            imageCache.saveBitmap(blurredBitmap, "blurred_image.jpg", false, getActivity( ), false);
        }

        @Override
        protected void onPostExecute( String result ) {
            // onPostExecute runs on the main thread, so it can safely call the view-touching
            // applyBlurState and updateParallax.
            if (blurredBitmap != null) {
                applyBlurState( );
            }
            updateParallax( );
        }
    }

    @Override
    public String getScreenName( ) {
        return "Home Slides";
    }
}
