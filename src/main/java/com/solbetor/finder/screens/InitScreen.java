/*
 * Runs the app's start-up screen. When new extras arrive, it either closes at once (opened through
 * the app's own URI), forwards to the messages screen, or turns notifications off, builds and
 * styles the layout and starts a StartupController on a worker thread. The controller reports back
 * through onStartupReady, which finishes the screen, and the results of screens opened during
 * start-up are routed to it through onActivityResult. Finishing cancels the controller's work, and
 * pausing while a start-up dialog shows kills the process.
 */
package com.solbetor.finder.screens;

import BradeVik.StyledFrameLayout;
import BradeVik.StyledRelativeLayout;
import BradeVik.ViewStyler;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.Intents;
import com.solbetor.finder.controllers.startup.StartupController;
import com.solbetor.finder.screens.home.MainScreen;
import com.solbetor.finder.ui.components.ColoredProgressBar;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.TransitionsUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.support.DebugEspressoUtility;

/**
 * Splash screen shown while the app starts up.
 */
public class InitScreen extends StandardActivity implements
        StartupController.StartupControllerListener {

    /**
     * Null until the worker thread or onActivityResult creates it, so onPause and finish check for
     * null first.
     */
    private StartupController startupController;

    private StyledFrameLayout initLayout;

    @Override
    protected void onPause() {
        TransitionsUtils.disableActivityTransition(this);
        super.onPause();

        if (startupController != null) {
            boolean initDialogShowing = startupController.isInitDialogShowing();
            boolean postInitDialogShowing = startupController.isPostInitDialogShowing();

            // Leaving the screen while a start-up dialog shows ends the process.
            if (initDialogShowing || postInitDialogShowing) {
                Intents.killProcess();
            }
        }
    }

    @Override
    protected void onInitExtras(Bundle extras) {
        // A Handler built with no arguments binds to the looper of the thread that calls this
        // method.
        handler = new Handler();
        trackingEnabled = true;
    }

    @Override
    protected void onNewExtras(Bundle extras) {

        // Checked first so that a screen about to close changes no notification setting, builds no
        // layout and starts no start-up thread.
        if (finishIfOpenedByOwnUri()) {
            return;
        }

        if (shouldOnlyOpenMessages()) {
            // If there are messages, then show them, and finish this screen.
            new Intents(this).startMessages();
            finish();
            return;
        }

        // Stays off while start-up runs; only a back press turns it on again before finishing.
        getGBApplication().getGlobalVars().notificationsEnabled = false;

        hideToolbarView();

        buildLayout();

        startInitInBackground();
    }

    // Closes the screen when it was opened through the app's own URI.
    private boolean finishIfOpenedByOwnUri() {
        Intent startIntent = getIntent();
        String action = startIntent.getAction();
        Uri uri = startIntent.getData();


        // Both the action and the data must be present. A match needs ACTION_VIEW and a URI whose
        // full string equals the configured scheme, so a URI with an added path does not match.
        if (action != null && uri != null) {
            if (action.equals(Intent.ACTION_VIEW) && uri.toString().equals(getAppSettings().getUriScheme())) {
                finish();
                return true;
            }

        } else {
            return false;
        }
        return false;
    }

    private void startInitInBackground() {
        // The controller is both built and started off the UI thread.
        Thread initThread = new Thread(new Runnable() {
            @Override
            public void run() {
                createStartupController();
                startupController.startInit();
            }

        });

        initThread.start();
    }

    private void createStartupController() {
        // This activity serves as both the context and the listener.
        startupController = new StartupController(this, extras, this);
    }

    /**
     * setContentView must run before the style steps look up views, and styleRootLayout sets
     * initLayout, which applyBackgroundImage then uses.
     */
    private void buildLayout() {
        setContentView(R.layout.init);
        styleRootLayout();
        styleProgressBar();
        styleProgressLayout();
        applyBackgroundImage();

    }

    private void styleRootLayout() {
        initLayout = (StyledFrameLayout) findViewById(R.id.rootLayout);
        if (UIUtils.isEspressoBuild()) {
            initLayout.removeView(findViewById(R.id.background_layout));
        }
        // A ViewGroup skips its own drawing by default, so this lets the styled frame draw.
        initLayout.setWillNotDraw(false);
        initLayout.setStyleId("Init");
        ViewStyler.applyStyle(initLayout);
    }

    private void styleProgressBar() {
        ColoredProgressBar progressBar = (ColoredProgressBar) findViewById(R.id.progress_bar);
        // The colour comes from settings, and Espresso builds hide the bar.
        progressBar.setColor(getGBApplication().getSettings().getInitActivityIndicatorColor());
        if (UIUtils.isEspressoBuild()) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void styleProgressLayout() {

        StyledRelativeLayout redrawLayout = (StyledRelativeLayout) findViewById(R.id.background_layout);
        redrawLayout.setStyleId("progress_dialog");
        ViewStyler.applyStyle(redrawLayout);
        // This centres the layout in its parent, and an anchor of 0 switches the bottom-alignment
        // rule off. A NullPointerException from missing layout params is only logged.
        try {
            ((RelativeLayout.LayoutParams) redrawLayout.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            ((RelativeLayout.LayoutParams) redrawLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        } catch (NullPointerException e) {
            LogUtils.logError(this.getClass().getSimpleName(), e.getMessage());
        }
    }

    private void applyBackgroundImage() {
        // RGB_565 decodes at two bytes per pixel with no alpha.
        Drawable d = getGBApplication()
                .getImageCache().getResourceDrawableWithConfig(
                        R.drawable.init_bck, Bitmap.Config.RGB_565,
                        this);

        if (d != null) {
            // The drawable is set only when it exists and is at least 11 pixels tall, so a
            // 10-pixel image is skipped and the styled background stays.
            if (d.getIntrinsicHeight() >= 11) {
                initLayout.setBackgroundDrawable(d);
            }
        }
    }

    /**
     * Handles the results of screens started during startup.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result can arrive before any controller exists. One is built here on the UI thread,
        // but startInit is not called.
        if (startupController == null) {
            createStartupController();
        }

        // Codes 1 and 2 go to the controller. For any other code, resultCode 13 resumes start-up,
        // so request 65000 with result 13 resumes rather than finishes.
        switch (requestCode) {
            case 1:
            case 2:
                startupController.onActivityResult(requestCode, resultCode, data);
                break;
            default: {
                if (resultCode == 13) {
                    startupController.resume();
                } else if (requestCode == 65000) {
                    finish();
                }
            }
        }
    }

    /**
     * Cancels the startup work before the screen finishes.
     */
    @Override
    public void finish() {
        DebugEspressoUtility.onFinish();
        if (startupController != null) {
            // Be sure to cancel all work when leaving this screen.
            startupController.cancelInit();
        }

        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Unlike onStartupReady, leaving through back turns notifications on again before
        // finishing.
        finishWithNotificationsOn();
    }

    private void finishWithNotificationsOn() {
        getGBApplication().getGlobalVars().notificationsEnabled = true;
        finish();
    }

    // Whether this screen should only open the messages screen instead of
    // running the startup.
    private boolean shouldOnlyOpenMessages() {
        boolean isStartMessages = false;
        if (extras != null) {
            isStartMessages = extras.getBoolean(
                    "start messages", false);
        }

        // All three must hold: with the flag set but MainScreen not active, this gives false and
        // normal start-up runs.
        boolean startMessages = isStartMessages && MainScreen.active
                && !activityTracker.isTracking();
        return startMessages;
    }

    /**
     * Startup is done, so this screen closes.
     */
    @Override
    public void onStartupReady() {
        finish();
    }

    @Override
    protected String getScreenName() {
        return "Init";
    }

    /**
     * This hook and the four below it each return false for this screen.
     */
    @Override
    protected boolean shouldShowIntro() {
        return false;
    }

    @Override
    protected boolean usesLanguageOverride() {
        return false;
    }

    @Override
    protected boolean needsInit() {
        return false;
    }

    @Override
    protected boolean hasDrawer() {
        return false;
    }

    @Override
    protected boolean handleRestore(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void openSplashAfterDelay() {
    }

    @Override
    public String getStyleId() {
        return "InitScreen";
    }

    @Override
    public int getMenuResourceId() {
        return -2;
    }
}
