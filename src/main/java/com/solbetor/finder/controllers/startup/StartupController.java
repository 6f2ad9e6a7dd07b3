/*
 * Runs app startup as a chain of three controllers, each created in the constructor with this
 * object as listener and the same saved state and activity. startInit picks a full run when
 * MainScreen.active is false and a partial run when it is true. A full run starts at pre-init,
 * while a partial run goes straight to init. The chosen kind is kept in startupType so resume
 * repeats it, and onReady routes to post-init or to the StartupControllerListener. When init fails
 * or is cancelled, a dialog offers retry, exit or startLimitedFunctionality.
 */
package com.solbetor.finder.controllers.startup;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.Intents;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.factories.DialogFactory;
import com.solbetor.finder.interfaces.PreInitListener;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.screens.home.MainScreen;

public class StartupController implements InitController.InitListener, PostInitController.PostInitListener, PreInitListener {
    public interface StartupControllerListener {
        public void onStartupReady();
    }

    private enum StartupType { FULL, PARTIAL }

    private StandardActivity activity;
    private Bundle savedState;
    private StartupControllerListener listener;

    private PreInitController preInitController;
    private InitController initController;
    private PostInitController postInitController;

    private GBApplication application;
    private GBPreferenceManager preferences;
    private Intents intents;

    /**
     * Set to FULL in initDependencies, so a resume before any startInit runs a full start;
     * startFullInit and startPartialInit overwrite it.
     */
    private StartupType startupType;

    public StartupController(StartupControllerListener listener, Bundle savedState, StandardActivity activity) {
        this.listener = listener;
        this.savedState = savedState;
        this.activity = activity;

        initDependencies();
        initControllers();
    }

    private void initDependencies() {
        application = GBApplication.getInstance();
        preferences = activity.getPreferenceManager();
        intents = new Intents(activity);

        startupType = StartupType.FULL;
    }

    private void initControllers() {
        preInitController = new PreInitController(this, savedState, activity);
        initController = new InitController(this, savedState, activity);
        postInitController = new PostInitController(this, savedState, activity);
    }

    public void startInit() {
        if(!MainScreen.active) {
            startFullInit();
        }
        else {
            startPartialInit();
        }
    }

    /**
     * Repeats whichever kind of run last started without re-reading MainScreen.active, so a
     * partial run stays partial even if the flag has changed since.
     */
    public void resume() {
        if(startupType == StartupType.PARTIAL) {
            startPartialInit();
        }
        else {
            startFullInit();
        }
    }

    private void startFullInit() {
        startupType = StartupType.FULL;

        // Via startInit this is always true, because that path is only taken when
        // MainScreen.active is false; via resume it follows the flag's current value.
        preInitController.setFreshInstall(!MainScreen.active);
        preInitController.start();
    }

    private void startPartialInit() {
        startupType = StartupType.PARTIAL;

        initController.start();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 belongs to pre-init and 2 to post-init; any other code is ignored here.
        if(requestCode == 1) {
            preInitController.onActivityResult(requestCode, resultCode, data);
        }
        else if(requestCode == 2) {
            postInitController.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showSettingsDialog() {
        // Posted to the activity's handler, so the dialog is built in a later message rather than
        // inside the failing callback.
        activity.getHandler().post(new Runnable() {

            @Override
            public void run() {
                // initFailed stays true unless the user taps the neutral button, which clears it
                // before calling startInit again.
                application.getGlobalVars().initFailed = true;

                AppSettings s = application.getSettings();
                // show throws BadTokenException when the activity's window is no longer valid; it
                // is swallowed, so no dialog appears and initFailed remains true.
                try {
                    // Neutral retries the whole startInit decision; negative or cancel sets
                    // exitRequested and finishes; positive resets the stored discount and success
                    // flag, launches startLimitedFunctionality and finishes.
                    DialogFactory.createBuilder(activity).content(s.getInitFailed()).neutralText(s.getTryAgain())
                            .cancelable(true)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {

                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    acceptAndFinish();
                                    dismissDialog(dialog);
                                }
                            }).onNegative(new MaterialDialog.SingleButtonCallback() {

                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dismissDialog(dialog);
                            skipAndFinish();
                        }
                    }).onNeutral(new MaterialDialog.SingleButtonCallback() {

                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            application.getGlobalVars().initFailed = false;
                            startInit();
                            dismissDialog(dialog);
                        }
                    }).cancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dismissDialog(dialog);
                            skipAndFinish();
                        }
                    }).show();
                } catch (WindowManager.BadTokenException e) { }
            }
        });
    }

    private void acceptAndFinish() {
        resetDiscountAndInitSuccess();
        intents.startLimitedFunctionality();
        activity.finish();
    }

    public void skipAndFinish() {
        application.getGlobalVars().exitRequested = true;
        activity.finish();
    }

    public void cancelInit() {
        initController.cancelInit();
    }

    private void dismissDialog(DialogInterface dialog){
        // Any exception from dismiss is ignored, so the callback still reaches skipAndFinish or
        // the other step around it.
        try {
            dialog.dismiss();
        }
        catch(Exception e) {
        }
    }

    /**
     * Writes -1.0f as the per-gallon discount and marks init as not succeeded before the
     * limited-functionality screen launches.
     */
    private void resetDiscountAndInitSuccess() {
        preferences.setPerGallonDiscount(-1.0f);
        preferences.setInitSucceeded(false);
    }

    @Override
    public void onPreInitStarted() {
        // Init starts as soon as pre-init reports it has started, which is how a full run moves
        // from pre-init to init.
        initController.start();
    }

    @Override
    public void onPreInitFinished() {
        // Finishing pre-init ends the activity through skipAndFinish, which sets exitRequested.
        skipAndFinish();
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onReady() {
        // PARTIAL notifies the listener directly; FULL enables post-init only when
        // MainScreen.active is false and then calls proceed.
        switch(startupType) {
            case FULL:
                postInitController.setEnabled(!MainScreen.active);
                postInitController.proceed();
                break;
            case PARTIAL:
                listener.onStartupReady();
                break;
            default:
                //not handled
                break;
        }
    }

    @Override
    public void onFailed() {
        showSettingsDialog();
    }

    public boolean isInitDialogShowing() {
        return initController.isDialogShowing();
    }

    public boolean isPostInitDialogShowing() {
        return postInitController.isDialogShowing();
    }

    @Override
    public void onCancelled() {
        showSettingsDialog();
    }
}
