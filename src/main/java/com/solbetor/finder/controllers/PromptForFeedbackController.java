/*
 * Counts app opens in the preferences and, once the configured number of opens and the configured
 * number of days since the first counted open are both reached, shows a chain of yes/no dialogs.
 * Liking the app leads to a rate prompt whose yes runs app section action 20; not liking it leads
 * to a feedback prompt whose yes opens the feedback screen. A negative stored count marks that the
 * question was asked, and it is written before any dialog shows.
 */
package com.solbetor.finder.controllers;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.Intents;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.controllers.commands.AppSectionController;
import com.solbetor.finder.controllers.factories.DialogFactory;
import com.solbetor.finder.screens.StandardActivity;

/**
 * Asks, once the app has been opened often and long enough (the LikeThisAppTimes and LikeThisAppDate settings),
 * whether the user likes the app: a yes leads to rating it in the store, a no to the feedback screen. Asked once.
 */
public class PromptForFeedbackController {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final StandardActivity activity;
    private final GBPreferenceManager preferences;
    private final AppSettings settings;

    public PromptForFeedbackController(StandardActivity activity) {
        this.activity = activity;
        this.preferences = activity.getPreferenceManager();
        this.settings = activity.getAppSettings();
    }

    /**
     * Each call counts one open; for example, with LikeThisAppTimes 5 and LikeThisAppDate 3, the
     * call that raises the stored count to 5 asks only if at least 3 days (3 × 86,400,000 ms) have
     * passed since the first stamped open, otherwise a later call asks once both hold.
     */
    public void promptIfDue() {
        int opened = preferences.getLikeApp();
        if (opened < 0) {
            return; // already asked
        }
        preferences.setLikeApp(++opened);

        long now = System.currentTimeMillis();
        // A stored date of 0 means no first open was stamped yet, so this call starts the waiting
        // period.
        if (preferences.getLikeAppDate() == 0) {
            preferences.setLikeAppDate(now);
        }

        boolean openedOftenEnough = opened >= settings.getLikeThisAppTimes();
        // Multiplying by the long DAY_MILLIS makes the day threshold a long product.
        boolean usedLongEnough = now - preferences.getLikeAppDate() >= settings.getLikeThisAppDate() * DAY_MILLIS;
        if (openedOftenEnough && usedLongEnough) {
            // Stored before the dialogs appear, so the early return above skips every later call
            // whatever the user answers or even if the dialog is dismissed.
            preferences.setLikeApp(-1);
            ask(settings.getLikeThisAppTitle(), settings.getLikeThisAppMessage(), new Runnable() {
                public void run() {
                    ask(settings.getRateThisAppTitle(), settings.getRateThisAppMessage(), new Runnable() {
                        public void run() {
                            new AppSectionController(activity).handleAction(20, null);
                        }
                    }, null);
                }
            }, new Runnable() {
                public void run() {
                    ask(settings.getFeedbackPromptTitle(), settings.getFeedbackPromptMessage(), new Runnable() {
                        public void run() {
                            new Intents(activity).startFeedbackDirect();
                        }
                    }, null);
                }
            });
        }
    }

    /**
     * onYes is run without a null check, so every caller passes one; onNo may be null, as the rate
     * and feedback prompts pass it, and then no just closes the dialog.
     */
    private void ask(String title, String message, final Runnable onYes, final Runnable onNo) {
        DialogFactory.createBuilder(activity).title(title).content(message)
                .positiveText(settings.getYes()).negativeText(settings.getNo())
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        onYes.run();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (onNo != null) {
                            onNo.run();
                        }
                    }
                }).show();
    }
}
