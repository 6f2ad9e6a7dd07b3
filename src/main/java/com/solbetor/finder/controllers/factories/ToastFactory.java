/*
 * Shows toasts whose text may come from styled labels. A key is looked up under a settings id, and
 * a negative id falls back to the app's own settings id. The label text then replaces or formats
 * the message. Each public method resolves the text on the calling thread and hands it to
 * showOnUiThread, which shows the Toast on the main thread.
 */
package com.solbetor.finder.controllers.factories;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.solbetor.finder.utils.StringFormattingUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;

public abstract class ToastFactory {

	public static final String[] EMPTY_STRINGS = null;

	/**
	 * Shows a toast.
	 * 
	 * @param context Context of app.
	 * @param toastText The text of the toast.
	 */
	public static void showToast (final Context context, String toastText) {
		 // Passing -1 selects the app's default settings id, and the text is replaced by its label
		 // when one exists.
		 showLabeledToast(context, toastText, -1, true);
	}


    /**
     * Shows a toast of a labeled style.
     */
    public static void showLabeledToast (final Context context, String toastText,
                                         int labelStyleId, boolean replaceWithLabel) {
        GBApplication app = GBApplication.getInstance();
        UIUtils.logStyleId(toastText);

        int settingsIdToUse = labelStyleId;
        if (labelStyleId < 0) {
            settingsIdToUse = app.getSettings().getSettingsId();
        }

        String label = toastText;
        // The raw text is kept when no label is found or the label's text is empty, so plain
        // messages pass through unchanged.
        if (replaceWithLabel) {
            StyledLabel styledLabel = (StyledLabel) UIUtils.getStyledView(settingsIdToUse, label);
            if (styledLabel != null) {
                String buffer = styledLabel.getText();
                if (!ValidationUtils.isEmpty(buffer)) {
                    label = buffer;
                }
            }
        }

		showOnUiThread(context, label, Toast.LENGTH_LONG);
    }

	/** Shows the label of the given key (or the text itself when it is no label key) in a toast. */
	public static void showToastOnUiThread(Context context, String labelOrText, int labelStyleId) {
		showLabeledToast(context, labelOrText, labelStyleId, true);
	}

	/**
	 * For an Activity, runOnUiThread runs the task at once if already on the UI thread. Any other
	 * non-null context posts the task to the main looper, and a null context shows nothing. Empty
	 * text is also skipped, and a negative duration becomes LONG.
	 */
	private static void showOnUiThread(final Context context, final String label, final int duration) {
            Runnable showRunnable = new Runnable() {
                @Override
                public void run() {
                    int toastDuration = duration;
                    if (toastDuration < 0) {
                        toastDuration = Toast.LENGTH_LONG;
                    }
                    if (!ValidationUtils.isEmpty(label)) {
                        Toast.makeText(context, label, toastDuration).show();
                    }
                }
            };
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(showRunnable);
        } else if (context != null) {
            new Handler(Looper.getMainLooper()).post(showRunnable);
        }
	}

    /**
     * Formats and shows a toast.
     */
    public static void showFormattedToast(final Context context, String toastText, int labelStyleId, Object...formatData) {
        GBApplication app = GBApplication.getInstance();
        UIUtils.logStyleId(toastText);

        int settingsIdToUse = labelStyleId;
        if (labelStyleId < 0) {
            settingsIdToUse = app.getSettings().getSettingsId();
        }

        String label = toastText;
        // Unlike showLabeledToast, a found label replaces the text even when that label is empty,
        // and the empty text then suppresses the toast. Formatting applies only to label text, so
        // an unmatched key is shown raw and unformatted.
        StyledLabel styledLabel = (StyledLabel)UIUtils.getStyledView(settingsIdToUse, label);
        if (styledLabel != null) {
            label = styledLabel.getText();
            if (!ValidationUtils.isEmpty(label) && formatData != null) {
                label = StringFormattingUtils.formatMessage(label, formatData);
            }
        }

        showOnUiThread(context, label, Toast.LENGTH_LONG);
    }

    public static void showFormattedLabeledToast(final Context context, String labelId, String backupMessage,
                                                 int labelStyleId, Object...formatData) {
        GBApplication app = GBApplication.getInstance();
        UIUtils.logStyleId(labelId);

        int settingsIdToUse = labelStyleId;
        if (labelStyleId < 0) {
            settingsIdToUse = app.getSettings().getSettingsId();
        }

        String label = backupMessage;
        StyledLabel styledLabel = (StyledLabel)UIUtils.getStyledView(settingsIdToUse, labelId);
        if (styledLabel != null) {
            label = styledLabel.getText();
        }

        // A varargs call with no arguments passes an empty array, not null, so formatMessage still
        // runs. When no label is found, the backup message is formatted in the same way.
        if (!ValidationUtils.isEmpty(label) && formatData != null) {
            label = StringFormattingUtils.formatMessage(label, formatData);
        }
        showOnUiThread(context, label, Toast.LENGTH_LONG);
    }

    public static void showDelayedToast(final Context context, final String labelId,
                                        final int labelStyleId,
                                        int delay,
                                        final Object... formatData) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one. The delay is in milliseconds.
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showFormattedToast(context, labelId, labelStyleId, formatData);
            }
        }, delay);

    }
}
