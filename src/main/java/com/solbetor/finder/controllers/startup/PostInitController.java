/*
 * Finishes startup after init: it prepares the session, may ask once whether push notifications
 * are wanted, then opens MainScreen on a first run, may start mode selection, and finishes the
 * current activity. proceed() runs again after the push prompt's choice and on result code 9000 in
 * onActivityResult, and preference flags written on the earlier pass guard the prompt. Setting
 * enabled to false through setEnabled turns off session preparation, the MainScreen launch and the
 * prompt.
 */
package com.solbetor.finder.controllers.startup;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.Intents;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.factories.DialogFactory;
import com.solbetor.finder.entities.queries.responses.payloads.InitPayload;
import com.solbetor.finder.queries.loyalty.RewardsAccountDetailsQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.screens.home.MainScreen;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.utils.support.DebugEspressoUtility;

/**
 * Controller sending user to {@link MainScreen} and applying appropriate actions until then.
 */
public class PostInitController {
    /**
     * Values passed to finishWithChoice by the prompt's buttons; cancelling the prompt passes
     * confirmValue.
     */
    private static boolean confirmValue = true;
    private static boolean declineValue = false;

    private boolean enabled = true;
    private GBApplication app;
    private GBPreferenceManager preferences;

    private Intents intents;
    private MaterialDialog dialog;

    private PostInitListener listener;
    private StandardActivity activity;
    private Bundle extras;

    public PostInitController(PostInitListener listener, Bundle extras, StandardActivity activity) {
        this.listener = listener;
        this.extras = extras;
        this.activity = activity;

        initDependencies();
    }

    private void initDependencies() {
        app = GBApplication.getInstance();
        preferences = activity.getPreferenceManager();

        intents = new Intents(activity);
    }

    /**
     * When the push prompt is shown, this returns early and the dialog's choice calls proceed()
     * again after finishWithChoice stores the init-push flag. On the non-prompt path the activity
     * is always finished, after mode selection is started when required.
     */
    public void proceed() {
        prepareSession();

        if (shouldShowWelcome()) {
            DebugEspressoUtility.onPushPromptShown();
            showDialog();
            return;
        }

        if (shouldOpenMain()) {
            Intent main = new Intent(activity, MainScreen.class);

            // Outside Espresso builds, MainScreen clears the activities above it and starts in a
            // new task.
            if (!UIUtils.isEspressoBuild()) {
                main.setFlags(main.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // The startup extras are passed on to MainScreen unchanged.
            if (extras != null) {
                main.putExtras(extras);
            }

            activity.startActivity(main);
        }

        if (shouldShowModes()) {
            intents.startModeForResult(true, activity);
        }

        activity.finish();
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Opens MainScreen only on a first run; PreInitController sets MainScreen.firstRun for a new
     * user.
     */
    private boolean shouldOpenMain() {
        return enabled && MainScreen.firstRun;
    }

    /**
     * requestCode is not checked. Result 5 counts as success like RESULT_OK, while 9000 triggers
     * no listener callback and runs proceed() again.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK || resultCode == 5) {
            listener.onSuccess();
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancelled();
        }

        if (resultCode == 9000) {
            proceed();
        }
    }

    /**
     * Runs on every pass through proceed(), including the ones after the prompt and after result
     * 9000, while enabled.
     */
    private void prepareSession() {
        if (enabled) {
            preferences.migrateLegacyCheckStates();
            loadRewardsAccount();
        }
    }

    private void loadRewardsAccount() {
        if (activity.hasConnection() && GBApplication.getInstance().getSettings().getLoyaltyObject() != null && GBApplication.getInstance().getSettings().getLoyaltyObject().isHasDiscount()) {
            new RewardsAccountDetailsQuery(activity, activity).execute();
        }
    }

    /**
     * True only when preferences exist, the activity offers mode selection, the global init
     * payload lists at least one mode, and no mode is saved yet. It reads the stored init
     * response, so init must already have set it.
     */
    private boolean shouldShowModes() {
        return !(preferences == null || !activity.isModeSelectionAvailable() || ((InitPayload) app.getGlobalVars().initResponse.getPayload()).getModes() == null || ((InitPayload) app.getGlobalVars().initResponse.getPayload()).getModes().size() <= 0 || !ValidationUtils.isEmpty(preferences.getMode()));
    }

    /**
     * Prompts only when a push key exists, the prompt has not been answered, push is not already
     * allowed and the controller is enabled.
     */
    private boolean shouldShowWelcome() {
        return !ValidationUtils.isEmpty(app.getGlobalVars().getPushKey(activity)) &&
                !preferences.isInitPushNotification() &&
                !preferences.isPushAllowed() && enabled;
    }

    /**
     * Built and shown through the activity's handler; the dialog is stored for isDialogShowing().
     */
    private void showDialog() {
        activity.getHandler().post(new Runnable() {
            public void run() {
                AppSettings settings = GBApplication.getInstance().getSettings();
                dialog = DialogFactory.createBuilder(activity)
                        .content(settings.getPushNotificationsPopupMessage())
                        .cancelable(true)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                finishWithChoice(confirmValue);
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                finishWithChoice(declineValue);
                            }
                        })
                        .cancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                finishWithChoice(confirmValue);
                            }
                        })
                        .dismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                DialogFactory.dismissSafely(dialog);
                            }
                        }).show();
            }
        });
    }

    /**
     * Records that the prompt was answered and what was chosen. Declining continues at once;
     * confirming continues only when showGcmPrompt returns true, and otherwise proceed() is not
     * called from here.
     */
    private void finishWithChoice(boolean wantsNotif) {
        preferences.setInitPushNotification(true);
        preferences.setPushAllowed(wantsNotif);

        if (wantsNotif) {
            if (GBApplication.showGcmPrompt(activity, new InitOnDismissListener(), null)) {
                proceed();
            }
        } else {
            proceed();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Dismiss listener passed to the notification prompt; does nothing.
     */
    private class InitOnDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
        }
    }

    /**
     * Callbacks for the outcome of the post-init actions.
     */
    public interface PostInitListener {
        /**
         * Call when init actions have reached an end which is not an error.
         */
        void onSuccess();

        /**
         * Call when user has cancelled a required action.
         */
        void onCancelled();
    }
}
