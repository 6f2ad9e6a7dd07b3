/*
 * Drives app initialization: it decides whether a fresh init is needed or a saved init response
 * can be replayed, runs the init and configuration queries, and applies the init payload to
 * preferences and global state. start() either calls proceed(), which may skip the network when
 * the home screen is already active, or calls loadCachedInit(), which feeds the saved raw JSON
 * through onQueryResult as if it had just arrived. Init results reach handleInitResponse, which
 * applies the payload, reports onReady or onFailed to the InitListener and caches the raw
 * response. An action code in the payload can hold the flow at a dialog, and that dialog's buttons
 * finish init later.
 */
package com.solbetor.finder.controllers.startup;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.Intents;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.commands.AppSectionController;
import com.solbetor.finder.controllers.factories.DialogFactory;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.entities.filters.DetectionFilters;
import com.solbetor.finder.entities.filters.FeatureFilter;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.InitPayload;
import com.solbetor.finder.entities.queries.responses.payloads.RetrieveStringsPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.InitResponse;
import com.solbetor.finder.entities.queries.responses.wrappers.RetrieveStringsResponse;
import com.solbetor.finder.entities.slides.Slides;
import com.solbetor.finder.entities.unsorted.Beacons;
import com.solbetor.finder.entities.unsorted.Brand;
import com.solbetor.finder.entities.unsorted.SocialMedia;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.objects.models.events.InitAppEvent;
import com.solbetor.finder.objects.models.events.InitSlidesEvent;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.queries.InitQuery;
import com.solbetor.finder.queries.configurations.ConfigurationsQuery;
import com.solbetor.finder.queries.configurations.RetrieveStringsQuery;
import com.solbetor.finder.queries.loyalty.RewardsAccountDetailsQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.screens.home.MainScreen;
import com.solbetor.finder.utils.LanguageUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.StyledViewUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.utils.cache.ImageCacheUtils;
import com.solbetor.finder.utils.support.DebugEspressoUtility;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.io.StringReader;
import java.util.Calendar;
import java.util.List;

/**
 * Runs the app initialization and handles the init response.
 */
public class InitController implements QueryCallback {
    /**
     * Copy of MainScreen.active taken in setUp. It makes applyLanguage keep the saved language and
     * lets proceed() report ready without a query.
     */
    private boolean fromHomeScreen = false;
    /**
     * Set when proceed() reported ready without a query. finishInitFlow then returns early, so a
     * later init response does not notify the listener again.
     */
    private boolean proceeded = false;
    /**
     * Read from the forced_reinit extra. It makes isInitStale() true, bypasses the home-screen
     * shortcut in proceed() and keeps the bad-token counter.
     */
    private boolean forcedReinit = false;
    /**
     * True from start() until a result or error for the init or strings request arrives, or until
     * cancelInit() runs. cancelInit only cancels the query while this is set.
     */
    private boolean initInProgress = false;

    /**
     * Counts configuration query attempts; onQueryError retries only while the count is below 2.
     * Example: the first attempt makes it 1, an error retries and makes it 2, and a second error
     * stops.
     */
    private int configQueryCount = 0;
    private final StandardActivity activity;
    private final InitListener listener;
    private GBPreferenceManager preferences;
    private GBApplication app;
    private InitQuery initQuery;
    private MaterialDialog dialog;
    /**
     * Last handled init response. handleAction, showActionDialog, isBlockingAction and the payload
     * steps all read it, so it must be set before finishInitFlow runs.
     */
    private InitResponse initResponse;
    private ConfigurationsController configurations;

    public InitController(InitListener listener, Bundle extras, StandardActivity activity) {
        this.listener = listener;
        this.activity = activity;

        setUp(extras);
    }

    /**
     * Must run before start(). It records whether the home screen is active and the forced_reinit
     * and start messages extras, then clears initHandled and terminated so an earlier termination
     * does not make finishInitFlow return early.
     */
    protected void setUp(Bundle extras) {
        app = GBApplication.getInstance();
        preferences = new GBPreferenceManager(activity);
        configurations = new ConfigurationsController();

        fromHomeScreen = MainScreen.active;
        forcedReinit = extras != null && extras.getBoolean("forced_reinit");

        preferences.setStartMessages(extras != null && extras.getBoolean("start messages"));

        app.getGlobalVars().initHandled = false;
        app.getGlobalVars().terminated = false;

        resetBadTokenCounter();
    }

    /**
     * Sets BadTokenNumber to -1 on normal starts; a forced reinit keeps the current count.
     */
    private void resetBadTokenCounter() {
        if (!forcedReinit) {
            app.getSettings().setValue("BadTokenNumber", -1);
        }
    }

    /**
     * Runs a full init when isInitStale() holds, otherwise replays the cached response. Either way
     * the listener later gets onReady or onFailed, unless a blocking action dialog takes over.
     */
    public void start() {
        Log.d("Idle", "Initialization started");
        initInProgress = true;

        if (isInitStale()) {
            completeInit();
        } else {
            loadCachedInit();
        }
    }

    /**
     * Used both for a stale init and when the cached payload cannot be replayed; the InitAppEvent
     * is posted after proceed() returns.
     */
    private void completeInit() {
        proceed();

        EventBus.getDefault().post(new InitAppEvent());
    }

    /**
     * Parses the last raw init payload with the query Gson and routes it through onQueryResult
     * with request id 25, so the cached path runs the same handling as a live response. Any
     * exception thrown while parsing or handling falls back to completeInit().
     */
    private void loadCachedInit() {
        String payload = preferences.getLastInitPayload();
        Gson gson = BaseQuery.createGson();
        StringReader reader = new StringReader(payload);

        try {
            onQueryResult(25, (InitResponse) gson.fromJson(reader, new TypeToken<InitResponse>() {
            }.getType()));
        } catch (Exception e) {
            completeInit();
        }
    }

    /**
     * True only when a last-active time was recorded (above 0) and more than the maximum sleep
     * time has passed since then. Example: with a 30 minute max sleep and last activity 45 minutes
     * ago, now minus 30 minutes is later than the last-active time, so the result is true; the -1
     * from resetCacheExpiry gives false.
     */
    private boolean isCacheExpired() {
        return app.getGlobalVars().lastActiveTime > 0 && Calendar.getInstance().getTimeInMillis() - app.getSettings().getMaxSleepTimeMillis() > app.getGlobalVars().lastActiveTime;
    }

    private void resetCacheExpiry() {
        app.getGlobalVars().lastActiveTime = -1L;
    }

    /**
     * Called from applyPayload before updateImageCache saves the device key.
     */
    private void maybeClearImageCache() {
        if (ImageCacheUtils.isCacheOutdated(preferences)) {
            ImageCacheUtils.clearImageCache(activity, preferences);
        }
    }

    private void updateImageCache() {
        ImageCacheUtils.saveDeviceKey(preferences);
    }

    private void saveImageCacheKeyPrefix(String prefix) {
        preferences.setImageCacheKeyPrefix(prefix);
    }

    /**
     * The action arrives as a numeric string and is parsed through double, so a value such as
     * "1.0" becomes 1. A dialog or toast appears only when shouldPromptAction accepts the code and
     * message.
     */
    private void handleAction() {
        if (shouldPromptAction((int) Double.parseDouble(initResponse.getPayload().getAction()), initResponse.getPayload().getActionMessage())) {
            showActionDialog();
        }
    }

    /**
     * Completes the steps finishInitFlow left undone for a blocking action, once the user answers
     * the dialog: it applies the action, marks init as succeeded, initialises settings and reports
     * onReady.
     */
    private void proceedAfterAction(int action) {
        applyAction(action);

        markInitialized();
        app.getSettings().initialize(activity);
        listener.onReady();
    }

    /**
     * Proceed with application initialisation.
     */
    public void proceed() {
        // Returning to an active home screen within the sleep window, with no forced reinit,
        // reports ready without a query. It also sets proceeded, so finishInitFlow ignores any
        // later init response.
        if (fromHomeScreen && !isCacheExpired() && !forcedReinit) {
            listener.onReady();
            proceeded = true;
        } else if (!activity.hasConnection()) {
            listener.onFailed();
        } else {
            // Sets the per-gallon discount to -1 and clears the init-success flag before querying;
            // only markInitialized sets the flag again.
            resetDiscountAndInitSuccess();

            loadRewardsAccount();
            startInitQuery();
        }

        // Runs on every branch. It sets lastActiveTime to -1, so isCacheExpired() stays false
        // until a new last-active time is recorded.
        resetCacheExpiry();
    }

    /**
     * Loads the rewards account only when the device is online and loyalty settings exist and
     * report a discount.
     */
    private void loadRewardsAccount() {
        if (activity.hasConnection() && GBApplication.getInstance().getSettings().getLoyaltyObject() != null && GBApplication.getInstance().getSettings().getLoyaltyObject().isHasDiscount()) {
            new RewardsAccountDetailsQuery(activity, activity).execute();
        }
    }

    /**
     * Cancels the query only while init is in progress; the in-progress flag is cleared in every
     * case.
     */
    public void cancelInit() {
        if (initInProgress && initQuery != null) {
            initQuery.cancel();
            LogUtils.logDebug(getClass().getSimpleName(), "Init Cancelled");
        }

        initInProgress = false;
    }

    /**
     * Creates the query and sets its language before execute(). The configuration query starts
     * straight after, without waiting for the init result.
     */
    private void startInitQuery() {
        Log.d("Idle", "Init query started");
        activity.getDrawerController().reset();

        initQuery = new InitQuery(activity, this);
        applyLanguage();

        initQuery.execute();

        startConfigQuery();
    }

    private void startConfigQuery() {
        configQueryCount++;

        new ConfigurationsQuery(activity.getGBApplication(), this).execute();
    }

    /**
     * From the home screen, the language the app already uses is kept; otherwise the device's
     * current language is sent.
     */
    private void applyLanguage() {
        if (fromHomeScreen) {
            initQuery.setLanguageCode(new GBPreferenceManager(app).getLanguageUsed());
        } else {
            initQuery.setLanguageCode(LanguageUtils.getCurrentLanguage());
        }
    }

    /**
     * A dialog is used when there is an app store link to offer or the action is 1. Otherwise,
     * such as action 0 with only a message, the message is shown as a long toast and
     * isBlockingAction lets init continue.
     */
    private void showActionDialog() {
        String message = initResponse.getPayload().getActionMessage();
        boolean showAppStoreLink = initResponse.getPayload().isActionAppStoreLinkEnabled();
        final int action = (int) Double.parseDouble(initResponse.getPayload().getAction());

        if (showAppStoreLink || action == 1) {
            // we can show a dialog
            showActionPopup(action, message, showAppStoreLink);
        } else {
            // we cannot show a dialog, use toast
            ToastFactory.showToastOnUiThread(activity, message, Toast.LENGTH_LONG);
        }
    }

    /**
     * The builder is filled and shown from a runnable posted to the activity's handler. A positive
     * button exists only with an app store link; the negative button is Continue for action 0 and
     * Exit for action 1. Every path for action 1 ends in exitApp(), and the other paths reach
     * proceedAfterAction(). The shown dialog is kept for isDialogShowing().
     */
    private void showActionPopup(final int action, final String message, final boolean showAppStoreLink) {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(activity).content(message);

        activity.getHandler().post(new Runnable() {
            public void run() {
                if (showAppStoreLink) {
                    builder.positiveText(DialogFactory.getPositiveButtonText("InitPopup"));
                    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            if (action == 1) {
                                new AppSectionController(activity).handleAction(20, null);
                                exitApp();
                            } else {
                                // Init is completed before section action 20 is handled.
                                proceedAfterAction(action);
                                new AppSectionController(activity).handleAction(20, null);
                            }
                        }
                    });
                }

                if (action == 0) {
                    builder.negativeText(StyledViewUtils.getStyledLabelText("Global.Label.Continue"));
                    builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                            proceedAfterAction(action);
                        }
                    });
                } else if (action == 1) {
                    builder.negativeText(StyledViewUtils.getStyledLabelText("Global.Global.Exit"));
                    builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                            exitApp();
                        }
                    });
                }

                // Cancelling acts like the negative choice: action 1 exits and other actions
                // continue init.
                builder.cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();

                        if (action == 1) {
                            exitApp();
                        } else {
                            proceedAfterAction(action);
                        }
                    }
                });

                dialog = builder.show();
            }
        });
    }

    private void exitApp() {
        Intents.killProcess();
    }

    /**
     * Action 1 sets terminated, which makes finishInitFlow return early, and finishes the
     * activity. Codes other than 0 and 1 show the initial screen error toast.
     */
    private void applyAction(int action) {
        switch (action) {
            case 0:
                break;

            case 1:
                app.getGlobalVars().terminated = true;
                activity.finish();
                break;

            default: {
                ToastFactory.showToastOnUiThread(activity, "initscreen|intial_screen_error", app.getSettings().getSettingsId());
                break;
            }
        }
    }

    /**
     * Returns true for action 0 with a non-empty message and for action 1. It returns false for
     * every other code and for action 0 with an empty message.
     */
    private boolean shouldPromptAction(int actionCode, String actionMessage) {
        if (actionCode == 0) {
            if (!ValidationUtils.isEmpty(actionMessage)) {
                return true;
            }
        }

        return actionCode == 1;
    }

    /**
     * Blocking means finishInitFlow reports neither ready nor failed and leaves completion to the
     * dialog. Example: action 1 always blocks, while action 0 blocks only with both an app store
     * link and a message, because only then does a dialog wait for a choice.
     */
    private boolean isBlockingAction() {
        int action = (int) Double.parseDouble(initResponse.getPayload().getAction());

        // block if action is to terminate
        if (action == 1) {
            return true;
        }

        // block if the app store link is enabled on a normal action that shows a prompt
        return action == 0 && initResponse.getPayload().isActionAppStoreLinkEnabled()
                && shouldPromptAction(action, initResponse.getPayload().getActionMessage());
    }

    /**
     * Saves the beacons detection filters to preferences.
     */
    private void saveBeaconFilters() {
        Beacons beacons = initResponse.getPayload().getBeacons();
        // Missing beacons or missing detection filters leave the saved filters unchanged.
        if (beacons != null) {
            DetectionFilters detectionFilters = beacons.getDetectionFilters();
            if (detectionFilters != null) {
                preferences.setBeaconsDetectionFilterUuids(detectionFilters.getUuids());
                preferences.setBeaconsDetectionFilterMajors(detectionFilters.getMajors());
            }
        }
    }

    private void resetDiscountAndInitSuccess() {
        preferences.setPerGallonDiscount(-1);
        preferences.setInitSucceeded(false);
    }

    /**
     * Every result goes to the activity first. Request 25 is the init response, 126721 the
     * retrieved strings, and 10123 the configuration query, which needs nothing more here.
     */
    @Override
    public void onQueryResult(int rid, BaseResponse<? extends BasePayload> response) {
        activity.onQueryResult(rid, response);

        switch (rid) {
            case 25:
                handleInitResponse((InitResponse) response);
                break;

            case 10123:
                break;

            case 126721:
                saveStrings((RetrieveStringsResponse) response);
                break;

            default:
                activity.onQueryResult(rid, response);
                break;
        }
    }

    /**
     * A failed init clears the success flag and reports onFailed, and a failed strings request
     * only ends the in-progress state. A failed configuration query is restarted while
     * configQueryCount is below 2; any other request goes to the activity.
     */
    @Override
    public void onQueryError(int rid, BaseResponse<? extends BasePayload> response) {
        switch (rid) {
            case 25:
                clearInitialized();
                listener.onFailed();
                initInProgress = false;
                break;

            case 126721:
                initInProgress = false;
                break;

            case 10123:
                if (configQueryCount < 2) {
                    startConfigQuery();
                }
                break;

            default:
                activity.onQueryError(rid, response);
                break;
        }
    }

    /**
     * Init and strings results are forwarded with their query and end the in-progress state;
     * configuration results stop here.
     */
    @Override
    public void onQueryResultWithQuery(int rid, BaseResponse<? extends BasePayload> response, BaseQuery<? extends BasePayload, ? extends BaseRequest> query) {
        switch (rid) {
            case 25:
            case 126721:
                activity.onQueryResultWithQuery(rid, response, query);
                initInProgress = false;
                break;

            case 10123:
                break;

            default:
                activity.onQueryResultWithQuery(rid, response, query);
                break;
        }
    }

    /**
     * Posts the slides event and stores the slides globally before the payload is applied. If the
     * applied language changed, it records the new language and sets the translation version to 0,
     * which makes applyPayload skip the strings query in this run.
     */
    private void handleInitResponse(InitResponse response) {
        initResponse = response;

        if (initResponse.getPayload() != null) {
            EventBus.getDefault().post(new InitSlidesEvent(initResponse.getPayload().getSlides()));

            setSlides(initResponse.getPayload().getSlides());

            String appliedLang = initResponse.getPayload().getAppliedLanguageCode();
            if (!appliedLang.equals(preferences.getLanguageUsed())) {
                preferences.setLanguageUsed(appliedLang);
                preferences.setTranslationVersion(0);
            }
        }

        finishInitFlow();
        cacheResponse(response);

        initInProgress = false;
    }

    /**
     * Stores the retrieved string list and updates the stored Strings version through a new
     * ConfigurationsController.
     */
    private void saveStrings(RetrieveStringsResponse response) {
        RetrieveStringsPayload payload = response.getPayload();
        ConfigurationsController controller = new ConfigurationsController();
        controller.updateVersion(payload.getStrings(), "Strings");
        controller.storeConfigurationList(payload.getStrings());
    }

    private void setSlides(Slides slides) {
        activity.getGBApplication().getGlobalVars().slides = slides;
    }

    private void cacheResponse(BaseResponse<? extends BasePayload> response) {
        // Only responses with code 1 and a non-empty raw body are cached. The init date, read by
        // isInitStale(), is stored at once, while the raw payload, read by loadCachedInit(), is
        // written on a background thread.
        if (response != null && response.getResponseCode() == 1 && !ValidationUtils.isEmpty(response.getRawResponse())) {
            preferences.setLastInitDate(System.currentTimeMillis());
            new Thread(new Runnable() {
                public void run() {
                    preferences.setLastInitPayload(response.getRawResponse());
                }
            }).start();
        }
    }

    /**
     * Returns at once when proceed() already reported ready or action 1 terminated the app. There
     * are three outcomes: an applied, non-blocking payload gives onReady, a failed payload gives
     * onFailed, and an applied but blocking payload waits for the action dialog.
     */
    private void finishInitFlow() {
        if (proceeded || app.getGlobalVars().terminated) {
            return;
        }

        initInProgress = false;
        boolean success = tryApplyPayload();

        if (success && !isBlockingAction()) {
            markInitialized();
            listener.onReady();
        } else if (!success) {
            clearInitialized();
            listener.onFailed();
        }
    }

    /**
     * Any exception from applyPayload counts as a failed init.
     */
    private boolean tryApplyPayload() {
        try {
            applyPayload();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The response is published to global state first. Configurations, the action check and the
     * edits to the filter, brand and social media lists all run before app settings are
     * initialised near the end.
     */
    private void applyPayload() {
        app.getGlobalVars().initResponse = initResponse;
        DebugEspressoUtility.onInitResponse(initResponse);

        maybeClearImageCache();

        saveDeviceId();
        configurations.applyConfigurations(initResponse.getPayload().getMobileAppConfigurations(), initResponse.getPayload().getDefaultBrandId());

        updateImageCache();
        saveImageCacheKeyPrefix(initResponse.getPayload().getImageCacheKeyPrefix());
        saveBeaconFilters();

        handleAction();
        setMessageCount(initResponse.getPayload());

        addFeatureFilter(initResponse.getPayload());
        removeUnfilterableBrands(initResponse.getPayload());
        addDefaultBrand(initResponse.getPayload());
        removeUnavailableSocial(initResponse.getPayload());

        app.getSettings().initialize(activity);

        // A saved version of 0, set by handleInitResponse on a language change, skips the strings
        // query. Example: saved 3 and current 4 starts RetrieveStringsQuery, saved 0 does not, and
        // in both cases 4 is stored afterwards.
        int savedTransVersion = preferences.getTranslationVersion();
        int currTransVersion = app.getSettings().getMultilingualObject().getLanguage(preferences.getLanguageUsed()).getTranslationVersionNumber();
        if (savedTransVersion != 0 && savedTransVersion != currTransVersion) {
            new RetrieveStringsQuery(activity, this, new BaseRequest()).execute();
        }

        preferences.setTranslationVersion(currTransVersion);
    }

    private void setMessageCount(InitPayload payload) {
        app.getGlobalVars().setMessageCount(payload.getMessageCount());
    }

    /**
     * Puts an all-fuel entry built from settings at the front of the fuel type filter list.
     */
    private void addFeatureFilter(InitPayload payload) {
        payload.getFilterGroups().getFuelTypes().getFilters().add(0,
                new FeatureFilter(app.getSettings().getAllFuel(), 0));
    }

    /**
     * Removes non-filterable brands in place; i-- keeps the index on the element that shifted into
     * the removed slot. Example: for [A, B(not filterable), C], B is removed at index 1, i drops
     * to 0 and then rises to 1, so C is still checked.
     */
    private void removeUnfilterableBrands(InitPayload payload) {
        List<Brand> brands = payload.getBrands();

        for (int i = 0; i < brands.size(); i++) {
            if (!brands.get(i).isFilterable()) {
                brands.remove(i--);
            }
        }
    }

    /**
     * Runs after removeUnfilterableBrands, so the all-brands entry placed at index 0 is not
     * subject to the filterable check.
     */
    private void addDefaultBrand(InitPayload payload) {
        payload.getBrands().add(0, new Brand(app.getSettings().getAllBrand(), 0));
    }

    /**
     * Keeps only available social media entries, using the same in-place removal as for brands.
     */
    private void removeUnavailableSocial(InitPayload payload) {
        List<SocialMedia> socialMedia = payload.getSocialMedia();

        for (int i = 0; i < socialMedia.size(); i++) {
            if (!socialMedia.get(i).isAvailable()) {
                socialMedia.remove(i--);
            }
        }
    }

    /**
     * Writes the payload's device id to both preferences and global state.
     */
    public void saveDeviceId() {
        preferences.setDeviceId(initResponse.getPayload().getDeviceId());
        app.getGlobalVars().deviceId = initResponse.getPayload().getDeviceId();
    }

    /**
     * Once set, hasInited stays true, because clearInitialized only resets the success flag.
     */
    public void markInitialized() {
        preferences.setHasInited(true);
        preferences.setInitSucceeded(true);
    }

    public void clearInitialized() {
        preferences.setInitSucceeded(false);
    }

    /**
     * Stale when no init date is recorded (below 1), the last init is older than the max sleep
     * time, the main screen is not active, or a reinit is forced. Example: with a 1 hour max sleep
     * and the last init 2 hours ago, now minus 1 hour is later than the last init, so the result
     * is true.
     */
    public boolean isInitStale() {
        AppSettings settings = GBApplication.getInstance().getSettings();
        long current = Calendar.getInstance().getTimeInMillis() - settings.getMaxSleepTimeMillis();
        long last = preferences.getLastInitDate();

        return last < 1 || current > last || !MainScreen.active || forcedReinit;
    }

    public boolean isDialogShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        } else {
            return false;
        }
    }

    /**
     * Supplies the activity's handler to QueryCallback users.
     */
    @Override
    public Handler getHandler() {
        return activity.getHandler();
    }

    /**
     * Listener from which callbacks are sent.
     */
    public interface InitListener {
        /**
         * Sent after a successful or skipped init, or after an action dialog lets init continue.
         */
        void onReady();

        /**
         * Sent when there is no connection, the init query fails, or the payload cannot be
         * applied.
         */
        void onFailed();
    }
}
