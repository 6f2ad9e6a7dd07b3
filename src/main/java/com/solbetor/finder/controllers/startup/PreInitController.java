/*
 * Runs the startup steps that come before initialization. It shows an optional message and may
 * send a fresh install to the birthdate screen first. It then sets up language and string
 * versions, starts beacon detection, preloads home and drawer images, and tells the
 * PreInitListener that pre-init has started. The birthdate screen's result returns through
 * onActivityResult, which either ends pre-init on cancel or resumes the same continuation.
 */
package com.solbetor.finder.controllers.startup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.Intents;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.application.ImageCache;
import com.solbetor.finder.controllers.cache.DrawerPreloader;
import com.solbetor.finder.controllers.cache.HomeGridPreloader;
import com.solbetor.finder.controllers.cache.HomeSlidesPreloader;
import com.solbetor.finder.controllers.cache.PreloadCacheController;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.interfaces.PreInitListener;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.screens.home.MainScreen;
import com.solbetor.finder.screens.settings.BirthdateScreen;
import com.solbetor.finder.utils.LanguageUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.utils.persistance.DbWrapper;
import com.solbetor.finder.utils.support.DebugEspressoUtility;

/**
 * Runs the startup steps that come before initialization.
 */
public class PreInitController {
    /**
     * Starts as true and can be changed through setFreshInstall. prepareStrings sets it false for
     * a returning user, after the birthdate check and setupLanguage have already read it.
     */
    private boolean freshInstall = true;
    private GBPreferenceManager preferences;
    private GBApplication app;
    private PreInitListener listener;
    private StandardActivity activity;
    private Bundle extras;
    /**
     * Taken from the message extra and shown as a long toast in start() when not empty.
     */
    private String message = "";

    private ConfigurationsController configurations;
    private PreloadCacheController preloader;

    /**
     * initDependencies must run first, so that configurations and preferences exist before
     * onPreferencesChanged.
     */
    public PreInitController(PreInitListener listener, Bundle extras, StandardActivity activity) {
        this.listener = listener;
        this.extras = extras;
        this.activity = activity;

        initDependencies();

        configurations.onPreferencesChanged(preferences);
    }

    private void initDependencies() {
        app = GBApplication.getInstance();
        preferences = activity.getPreferenceManager();
        configurations = new ConfigurationsController();
        preloader = new PreloadCacheController(app.getImageCache());

        if (extras != null) {
            message = extras.getString("message");
        }
    }

    public void start() {
        showMessage();

        if (shouldShowBirthdate()) {
            DebugEspressoUtility.onBirthdatePromptShown();
            startBirthdateScreen(true);
        } else {
            continueStartup();
        }
    }

    /**
     * The steps run in this order: setupLanguage reads freshInstall before prepareStrings may
     * clear it, and the listener is told last.
     */
    private void continueStartup() {
        setupLanguage();
        prepareStrings();
        launchIntents();
        preloadHomeContent();

        listener.onPreInitStarted();
    }

    private void setupLanguage() {
        if (freshInstall) {
            preferences.migrateLegacyPreferences();
            preferences.setLanguageChecked(LanguageUtils.getCurrentLanguage());
        }
    }

    /**
     * A first run sets MainScreen.firstRun, which PostInitController needs to open MainScreen. It
     * also resets the stored Strings version to 0 in the database when the device language differs
     * from the language last used.
     */
    private void prepareStrings() {
        if (isReturningUser()) {
            freshInstall = false;
        } else {
            MainScreen.firstRun = true;

            DbWrapper db = GBApplication.getInstance().getDatabase();
            String currentLanguage = LanguageUtils.getCurrentLanguage();
            if (!currentLanguage.equals(new GBPreferenceManager(app).getLanguageUsed())) {
                db.updateVersion("Strings", 0);
            }
        }
    }

    /**
     * && binds before ||, so the user counts as returning when the first extra is false, or
     * whenever the main screen is active. A missing first key defaults to true, so no extras and
     * an inactive main screen mean a first run.
     */
    private boolean isReturningUser() {
        return extras != null && !extras.getBoolean("first", true) || MainScreen.active;
    }

    private void launchIntents() {
        Intents.startBeaconsDetector(activity);
    }

    private void preloadHomeContent() {
        preloadHomeSlidesOrGrid();
        preloadDrawer();
    }

    private void preloadHomeSlidesOrGrid() {
        ImageCache imageCache = app.getImageCache();

        if (isSlidesLayout()) {
            preloader.runPreload(new HomeSlidesPreloader(imageCache, activity));
        } else {
            preloader.runPreload(new HomeGridPreloader(imageCache, activity));
        }
    }

    private void preloadDrawer() {
        ImageCache imageCache = app.getImageCache();

        preloader.runPreload(new DrawerPreloader(imageCache, activity));
    }

    private void showMessage() {
        if (!ValidationUtils.isEmpty(message)) {
            ToastFactory.showToastOnUiThread(activity, message, Toast.LENGTH_LONG);
        }
    }

    /**
     * Uses request code 1; is_init tells the screen it is shown as part of startup.
     */
    private void startBirthdateScreen(boolean isInit) {
        Intent i = new Intent(activity, BirthdateScreen.class);
        i.putExtra("is_init", isInit);

        activity.startActivityForResult(i, 1);
    }

    /**
     * A value of -1 means no birthdate is saved. The screen is shown only for a fresh install when
     * settings ask for it.
     */
    private boolean shouldShowBirthdate() {
        long birth = preferences.getBirthdate();

        return birth == -1 && freshInstall && app.getSettings().shouldShowBirthdate();
    }

    /**
     * The request code is not checked. A cancelled result ends pre-init through onPreInitFinished,
     * and any other result resumes continueStartup().
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onPreInitFinished();
        } else {
            continueStartup();
        }
    }

    /**
     * Home screen type 2 selects the slides preloader, and any other type uses the grid preloader.
     */
    private boolean isSlidesLayout() {
        return app.getSettings().getHomeScreenType() == 2;
    }

    public void setFreshInstall(boolean fresh) {
        freshInstall = fresh;
    }
}
