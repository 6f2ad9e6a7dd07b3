/*
 * Runs the login flow that comes before the game screens and routes the user once the server
 * accepts it. If a game session is already active, authenticate() goes straight to the
 * authenticate query. Otherwise the login type picks a dialog, the social login screen or
 * handleAuthMode, which saves credentials for that type and calls openGamesScreen. Results return
 * through onQueryResult and onQueryError by query id. On success the game state is saved and a
 * scheduled game, the games home or the requested screen opens, and then notifySlidesChanged runs.
 * An authenticate error is kept in savedResponse until the social media status callbacks show it
 * in a dialog.
 */
package com.solbetor.finder.controllers.games;

import android.os.Handler;
import android.view.WindowManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solbetor.finder.Intents;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.LoyaltyController;
import com.solbetor.finder.controllers.SocialMediaUpdateStatusController;
import com.solbetor.finder.controllers.factories.DialogFactory;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.entities.games.GameEntry;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.InitPayload;
import com.solbetor.finder.entities.queries.responses.payloads.SocialMediaUpdateStatusPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.GameByIdResponse;
import com.solbetor.finder.entities.queries.responses.wrappers.GamesAuthenticateResponse;
import com.solbetor.finder.entities.queries.responses.wrappers.SocialMediaUpdateStatusResponse;
import com.solbetor.finder.interfaces.GamesAuthenticationListener;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.objects.SlideScheduleDependency;
import com.solbetor.finder.objects.models.events.SlidesDirtyDataEvent;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.queries.games.GameByScheduleIdQuery;
import com.solbetor.finder.queries.games.GamesAuthenticateQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.GBSecurityUtils;
import com.solbetor.finder.utils.ValidationUtils;

import de.greenrobot.event.EventBus;

public class GamesAuthenticationController  implements SocialMediaUpdateStatusController.SocialMediaUpdateStatusQueryCallback,
        QueryCallback {

    private GamesAuthenticationListener listener;
    private StandardActivity activity;
    /**
     * The constructor always replaces this default with its argument.
     */
    private int screenId = 51;
    private Intents intents;
    /**
     * Read once at construction for checkAuthState; handleAuthMode reads the setting again on each
     * call.
     */
    private int loginType;
    private SocialMediaUpdateStatusController socialMediaController;
    /**
     * Holds the last authenticate error for the status callbacks. It is not reset after being
     * shown, so a later status callback shows the same error again.
     */
    private BaseResponse<? extends BasePayload> savedResponse;

    public GamesAuthenticationController(int screenId, GamesAuthenticationListener listener, StandardActivity activity) {
        this.listener = listener;
        this.screenId = screenId;
        this.activity = activity;
        this.intents = new Intents(activity);
        this.loginType = getGBApplication().getSettings().getGameLoginType();
        this.socialMediaController = new SocialMediaUpdateStatusController(this, this.activity);
    }

    /**
     * An active session skips every dialog and goes straight to the progress dialog and the
     * authenticate query.
     */
    public void authenticate() {
        if (GamesController.isGameSessionActive(activity)) {
            openGamesScreen();
            return;
        }
        checkAuthState();
    }

    /**
     * Re-enters the flow at credential setup, skipping the session check and the dialogs in
     * checkAuthState.
     */
    public void refresh(){
        handleAuthMode();
    }

    private void openGamesScreen() {
        activity.showProgressDialog(activity.getGBApplication().getSettings().getLoadingGeneral());
        queryAuthenticate();
    }

    /**
     * Type 3 and any unmatched type go straight to handleAuthMode. Type 2, and single-game logins
     * with incomplete info, ask the user first. Type 4 leaves for the social login screen.
     */
    private void checkAuthState() {
        if (GamesController.isSingleGameType(loginType)) {
            if (getGBApplication().getSettings().isLoginInfoComplete()) {
                handleAuthMode();
            } else {
                showVegasEffectCardDialog();
            }
        } else if (loginType == 2) {
            showUserNameDialog();
        } else if (loginType == 4) {
            intents.startGamesSocialLogin();
        } else if (loginType == 3) {
            handleAuthMode();
        } else {
            handleAuthMode();
        }
    }

    /**
     * Every branch ends in openGamesScreen, except type 4 with a key of -1. A type matching none
     * of the branches does nothing.
     */
    private void handleAuthMode() {
        int authType = getGBApplication().getSettings().getGameLoginType();
        if (GamesController.isSingleGameType(authType)) {
            registerLoyaltyAndOpen();
        } else if (authType == 2) {
           proceed();
        } else if (authType == 3) {
            loginWithDefaultCredentials();
        } else if (authType == 4) {
            long userKey = GamesController.getGameSocialNetworkId(activity);
            loginWithUserKey(userKey);
        }
    }

    private void registerLoyaltyAndOpen() {
        LoyaltyController.launchLoyaltyGame(activity);
        openGamesScreen();
    }

    private void proceed() {
        openGamesScreen();
    }

    private void loginWithDefaultCredentials() {
        // The username is the device id joined by "_" to a string resource. The password is the
        // uppercase hash of that username wrapped in fixed text, so any change to either part
        // changes the stored password.
        String username = getGBApplication().getGlobalVars().getDeviceId(activity) + "_" + activity.getString(2131624199);
        String hash = "<DEFAULT_SALT_PREFIX>_" + username +"_<DEFAULT_SALT_SUFFIX>";
        String hashedPassword = GBSecurityUtils.hash(hash, false).toUpperCase();
        GamesController.saveGameInfo(activity, username, hashedPassword);
        openGamesScreen();
    }

    private void loginWithUserKey(long userKey) {
        // A key of -1 sends the user to the games introduction and finishes this activity instead
        // of logging in.
        if(userKey == -1){
            intents.startGamesIntroduction(51, -1);
            activity.finish();
            return;
        }
        // Example: key 12345 gives username "12345". The hashed text also includes the device id,
        // the same string resource as the default login, the key and GBSecurityUtils.getHashKey().
        String username = Long.toString(userKey);
        String hash = "<USER_SALT_PREFIX>_" + getGBApplication().getGlobalVars().getDeviceId(activity) + "_"
                + activity.getString(2131624199) + "_" + userKey + "_" + GBSecurityUtils.getHashKey() + "_<USER_SALT_SUFFIX>";
        String hashedPassword = GBSecurityUtils.hash(hash, false).toUpperCase();
        GamesController.saveGameInfo(activity, username, hashedPassword);
        openGamesScreen();
    }

    private void queryAuthenticate() {
        new GamesAuthenticateQuery(activity, this).execute();
    }

    private void queryGameByScheduleId(int scheduleId){
        new GameByScheduleIdQuery(scheduleId, activity, this).execute();
    }

    /**
     * Matching the casts below, id 789000 is handled as an authenticate result and 9563543 as a
     * game lookup. Any other id is forwarded to the activity.
     */
    @Override
    public void onQueryResult(int queryId, BaseResponse<? extends BasePayload> data) {
        if (queryId == 789000) {
            handleAuthenticateResponse((GamesAuthenticateResponse) data);
        } else if (queryId == 9563543) {
            // The game is started before notifySlidesChanged, so the listener hears of success
            // only after the game has been launched.
            handleGameById((GameByIdResponse) data);
            notifySlidesChanged();
        } else {
            activity.onQueryResult(queryId, data);
        }
    }

    @Override
    public void onQueryError(int queryId, BaseResponse<? extends BasePayload> data) {
        // The activity always sees the error first. A response code of 2 goes to the listener
        // whatever the query id, so for the authenticate query it skips saving the response and
        // resetting the game.
        activity.onQueryError(queryId, data);
        if(data.getResponseCode() == 2 ){
            listener.onAuthenticationError(data.getMessage());
        }else if(queryId == 789000){
            this.savedResponse = data;
            handleQueryError(data);
        } else if (queryId == 9563543) {
            intents.startGamesHome(-1);
            notifySlidesChanged();
        }
    }

    private void handleQueryError(BaseResponse<? extends BasePayload> data) {
        // Only this error code starts a social media status update; the game is reset in every
        // case.
        if (data.getErrorCode() == BaseResponse.ErrorCodes.SOCIAL_MEDIA_NOT_GRANTED.getValue()) {
            activity.showEmptyProgress();
            socialMediaController.startUpdate();
        }
        GamesController.resetGame(activity);
    }

    @Override
    public void onQueryResultWithQuery(int queryId, BaseResponse<? extends BasePayload> response,
                                       BaseQuery<? extends BasePayload, ? extends BaseRequest> query) {
        activity.onQueryResultWithQuery(queryId, response, query);
    }

    private void handleAuthenticateResponse(GamesAuthenticateResponse response) {
        // The server message is used as a label key in style 1 with no format arguments; if no
        // label matches, the message itself is shown.
        ToastFactory.showFormattedToast(activity, response.getMessage(), 1);
        GamesController.saveGameState(activity, String.valueOf(response.getPayload().getGameUserId()),
                getGBApplication().getSettings().getGameLoginType());

        // For screen 50, a positive schedule id from the intent fetches that game, and
        // notifySlidesChanged waits for that response. A zero or negative id opens the games home
        // at once.
        int gameId = getGameScheduleId();
        if (screenId == 50) {
            if(gameId > 0){
                queryGameByScheduleId(gameId);
            }else{
                intents.startGamesHome(-1);
                notifySlidesChanged();
            }
        } else {
            activity.getAppSectionController().executeAction(screenId, null);
            notifySlidesChanged();
        }
    }

    /**
     * On each success path, this is where the progress dialog opened by openGamesScreen is
     * dismissed before the listener and the slides event are notified.
     */
    private void notifySlidesChanged() {
        activity.dismissProgressDialog();
        listener.onAuthenticationSuccess();
        EventBus.getDefault().post(new SlidesDirtyDataEvent(SlideScheduleDependency.Type.Games));
    }

    private void handleGameById(GameByIdResponse data){
        saveGame(data.getPayload().getGame());
    }

    private void saveGame(GameEntry game){
        intents.startGame(game);
    }

    private void openLoyaltyRegistration() {
        Intents intents = new Intents(activity);
        intents.startRewardsForResult(activity, 45);
    }

    /**
     * WindowManager.BadTokenException is thrown when the activity's window is no longer valid, and
     * the dialog is then skipped. The positive button closes the activity and opens the games
     * introduction.
     */
    private void showErrorDialog(BaseResponse<? extends BasePayload> data) {
        try {
            new MaterialDialog.Builder(activity)
                    .title(data.getMessageTitle())
                    .content(data.getMessage())
                    .positiveText(getAppSettings().getOkString())
                    .cancelable(false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            activity.finish();
                            intents.startGamesIntroduction(51, -1);
                        }
                    })
                    .show();
        } catch (WindowManager.BadTokenException ex) {
            // Ignore the bad token exception.
        }
    }

    /**
     * The input callback does nothing. The text is read from the field only when the positive
     * button is pressed, saved with a fixed password, and the flow continues in handleAuthMode.
     */
    private void showUserNameDialog() {
        new MaterialDialog.Builder(activity)
                .title("Enter name_Unstyled")
                .content("Please enter your user name._Unstyled")
                .cancelable(true).input("", "", new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
            }
        }).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                if (dialog == null || dialog.getInputEditText() == null || dialog.getInputEditText().getText() == null) {
                    return;
                }

                String username = dialog.getInputEditText().getText().toString();
                String password = "pass";
                GamesController.saveGameInfo(activity, username, password);
                handleAuthMode();
            }
        }).show();
    }

    private void showVegasEffectCardDialog() {
        try {
            // Positive: with no loyalty registration web view URL, rewards opens with argument
            // -2000; otherwise showRegisteredDialog follows. Negative shows the get-a-card dialog.
            // Any exception while building or showing the dialog closes the activity.
            DialogFactory.createBuilder(activity)
                    .content(DialogFactory.getMessage("vegaseffectmainscreenhascarddialog"))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            if(ValidationUtils.isEmpty(activity.getInitPayload().getLoyaltyRegistrationWebViewUrl())){
                                intents.startRewardsForResult(activity, -2000);
                                return;
                            }
                            showRegisteredDialog();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            showGetCardDialog();
                        }
                    })
                    .cancelable(false)
                    .show();
        } catch (Exception ex) {
            activity.finish();
        }
    }

    private void showGetCardDialog() {
        DialogFactory.createDismissDialog(DialogFactory.getMessage("vegaseffectmainscreengetacarddialog"), activity)
                .setCancelable(false);
    }

    private void showRegisteredDialog() {
        // Positive opens rewards with argument -2000, and negative opens loyalty registration,
        // which passes 45.
        new MaterialDialog.Builder(activity)
                .content(DialogFactory.getMessage("vegaseffectmainscreenregistereddialog"))
                .positiveText(DialogFactory.getPositiveButtonText("vegaseffectmainscreenregistereddialog"))
                .negativeText(DialogFactory.getNegativeButtonText("vegaseffectmainscreenregistereddialog"))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        intents.startRewardsForResult(activity, -2000);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        openLoyaltyRegistration();
                    }
                })
                .cancelable(false)
                .show();
    }

    private GBApplication getGBApplication() {
        return activity.getGBApplication();
    }

    private AppSettings getAppSettings() {
        return getGBApplication().getSettings();
    }

    @Override
    public Handler getHandler() {
        return activity.getHandler();
    }

    private int getGameScheduleId() {
        // Missing extras and a missing key both give -1, which handleAuthenticateResponse treats
        // as no scheduled game.
        if(activity.getIntent().getExtras() != null){
            return activity.getIntent().getExtras().getInt("game_schedule_id",-1);
        }
        return -1;
    }

    /**
     * Action 11 registers for loyalty only when a member number is stored. Actions 1337 and 1338
     * retry login only when no game session is active. Other ids are ignored.
     */
    public void onActionRequested(int actionId) {
        switch (actionId) {
            case 11:
                registerIfNeeded();
                break;
            case 1337:
                retryIfNotGranted();
                break;
            case 1338:
                retryIfNotGranted();
                break;
        }
    }

    private void retryIfNotGranted() {
        if (!GamesController.isGameSessionActive(activity)) {
            handleAuthMode();
        }
    }

    private void registerIfNeeded() {
        if (GamesController.hasMemberNumber(activity)) {
            registerLoyaltyAndOpen();
        }
    }

    @Override
    public void onStatusUpdated(SocialMediaUpdateStatusResponse response) {
        // The new social media list is copied into the cached init payload held by the global
        // vars, and then the saved authenticate error, if any, is shown.
        activity.dismissProgressDialog();
        ((InitPayload) getGBApplication().getGlobalVars().initResponse.getPayload()).setSocialMedia(
                ((SocialMediaUpdateStatusPayload) response.getPayload()).getSocialMedias());
        if (savedResponse != null) {
            showErrorDialog(savedResponse);
        }
    }

    @Override
    public void onStatusError(SocialMediaUpdateStatusResponse response) {
        activity.dismissProgressDialog();
        // The status message is toasted only when present; the saved authenticate error is then
        // shown, just as on the success path.
        if (response != null && ValidationUtils.isNotEmpty(response.getMessage())) {
            ToastFactory.showToast(activity, response.getMessage());
        }

        if (savedResponse != null) {
            showErrorDialog(savedResponse);
        }
    }
}
