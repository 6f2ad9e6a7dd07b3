/*
 * Builds the app's Material dialogs and resolves dialog texts from styled labels. Button and
 * message texts mostly come from the application settings. Some methods show the dialog at once;
 * createManualInputDialog and createMessageDialog return a built dialog, and createBuilder returns
 * a builder, which the caller must show. The manual input dialog sends typed text to a barcode
 * capture screen as if it had been scanned. The label getters look up a styled label named by a
 * prefix plus a fixed suffix and can format it with arguments.
 */
package com.solbetor.finder.controllers.factories;

import BradeVik.StyledEditTextView;
import BradeVik.StyledScrollView;
import BradeVik.StyledTextView;
import BradeVik.ViewStyler;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;

import com.EZMartFinder.finder.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solbetor.finder.Intents;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.StringFormattingUtils;
import com.solbetor.finder.utils.StyledViewUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;

import jim.h.common.android.lib.zxing.CaptureActivity;
import jim.h.common.android.lib.zxing.integrator.IntentIntegrator;

public final class DialogFactory
{

    /**
     * Shows a progress dialog with no set end that does not cancel on its own. The message first
     * goes through resolveStyledText.
     */
    public static MaterialDialog createBackKeyDialog(String message, final Activity activity)
    {
        return (new MaterialDialog.Builder(activity)).content(resolveStyledText(message)).progress(true, 0).cancelable(false).keyListener(new android.content.DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent)
            {
                // The listener receives both the press and the release of the back key, and either
                // one finishes the activity. All other keys are left to the dialog's default
                // handling.
                if(keyevent.getKeyCode() == KeyEvent.KEYCODE_BACK)
                {
                    activity.finish();
                    return true;
                } else
                {
                    return false;
                }
            }
        }).show(); // shown with its own message (a second content, the loading text, hid it)
    }

    /**
     * Only the positive button runs onConfirm; the negative button has no callback attached.
     */
    public static MaterialDialog createConfirmExitDialog(MaterialDialog.SingleButtonCallback onConfirm, Activity activity)
    {
        AppSettings appsettings = GBApplication.getInstance().getSettings();
        return (new MaterialDialog.Builder(activity)).content(appsettings.getStandardActivityLeaveScreen()).positiveText(appsettings.getYes()).negativeText(appsettings.getNo()).onPositive(onConfirm).show();
    }

    /**
     * Shows a one-button message. However the dialog is closed, the dismiss listener re-enables
     * the activity's buttons.
     */
    public static MaterialDialog createDismissDialog(String message, final StandardActivity activity)
    {
        return (new MaterialDialog.Builder(activity)).content(message).positiveText(GBApplication.getInstance().getSettings().getOkString()).dismissListener(new android.content.DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialoginterface)
            {
                activity.enableButtons();
            }
        }).show();
    }

    /**
     * Returns a builder already set with Yes and No texts. The caller adds the content and
     * callbacks and shows the dialog.
     */
    public static MaterialDialog.Builder createBuilder(Context context)
    {
        AppSettings appsettings = GBApplication.getInstance().getSettings();
        return(new MaterialDialog.Builder(context)).positiveText(appsettings.getYes()).negativeText(appsettings.getNo());
    }

    /**
     * The dialog is built on the capture screen, while the toast and the scan-result intent use
     * the calling activity.
     */
    public static MaterialDialog createManualInputDialog(final Activity activity, final CaptureActivity captureActivity)
    {
        final GBApplication application = GBApplication.getInstance();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(captureActivity);
        StyledScrollView styledscrollview = (StyledScrollView)View.inflate(captureActivity, R.layout.manual_input_dialog, null);
        StyledTextView styledtextview = (StyledTextView)styledscrollview.findViewById(R.id.ml_dialog_input_text);
        final StyledEditTextView _inputView = (StyledEditTextView)styledscrollview.findViewById(R.id.ml_dialog_input);
        styleInputView(_inputView);
        styleScrollView(styledscrollview);
        styleTitleView(styledtextview);
        // The input callback does nothing. The typed text is read from the dialog's edit field
        // when the positive button is pressed.
        builder.title(application.getSettings().getScannerManualInputTitle()).input("", "", new MaterialDialog.InputCallback() {

            @Override
            public void onInput(MaterialDialog materialdialog, CharSequence charsequence)
            {
            }

        }).positiveText(application.getSettings().getOkString()).onPositive(new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(MaterialDialog dialog, DialogAction dialogaction)
            {
                if(dialog != null && dialog.getInputEditText() != null && dialog.getInputEditText().getText() != null)
                {
                    // Empty input shows a toast and sends nothing to the capture screen.
                    if(ValidationUtils.isEmpty(dialog.getInputEditText().getText().toString()))
                    {
                        ToastFactory.showToastOnUiThread(activity, "barcode_scanner|manual_input|empty_input", application.getSettings().getSettingsId());
                        return;
                    } else
                    {
                        // The message uses the decode_succeeded id and carries a scan-result
                        // intent built from the calling activity's intent action and the typed
                        // text.
                        Message message = Message.obtain(captureActivity.getHandler(), R.id.decode_succeeded);
                        message.obj = Intents.createScanResultIntent(activity.getIntent().getAction(), dialog.getInputEditText().getText().toString());
                        // Wait briefly for the capture handler to become available
                        int attempts = 0;
                        // Sleeps on the thread running this click for at most 10 rounds of 50 ms,
                        // about half a second in total.
                        while(attempts < 10 && (captureActivity == null || captureActivity.getHandler() == null)) 
                        {
                            try
                            {
                                Thread.sleep(50L);
                            }
                            catch(InterruptedException interruptedexception)
                            {
                                interruptedexception.printStackTrace();
                            }
                            attempts++;
                        }
                        if(captureActivity.getHandler() == null)
                        {
                            LogUtils.logVerbose("TAG", "Capture handler null");
                            return;
                        }
                        // The result is delivered 1.5 seconds later, and the static
                        // scannerResponseActivity is cleared right away.
                        captureActivity.getHandler().sendMessageDelayed(message, 1500L);
                        IntentIntegrator.scannerResponseActivity = null;
                        return;
                    }
                } else
                {
                    return;
                }
            }
        });
        return builder.build();
    }

    /**
     * Built but not shown, and it cannot be cancelled. No callbacks are attached to its OK and
     * Cancel buttons, so the caller adds them before showing it.
     */
    public static MaterialDialog createMessageDialog(String message, StandardActivity standardactivity)
    {
        return(new MaterialDialog.Builder(standardactivity)).content(message).positiveText(GBApplication.getInstance().getSettings().getOkString()).negativeText(GBApplication.getInstance().getSettings().getCancelString()).cancelable(false).build();
    }

    /**
     * Works like createDismissDialog, with a title added above the message.
     */
    public static MaterialDialog createTitleMessageDialog(String title, String message, final StandardActivity activity)
    {
        return (new MaterialDialog.Builder(activity)).title(title).content(message).positiveText(GBApplication.getInstance().getSettings().getOkString()).dismissListener(new android.content.DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialoginterface)
            {
                activity.enableButtons();
            }
        }).show();
    }

    /**
     * Ignores any exception thrown by dismiss, so callers need not check the dialog's state first.
     */
    public static void dismissSafely(DialogInterface dialoginterface)
    {
        try
        {
            dialoginterface.dismiss();
            return;
        }
        catch(Exception exception) { }
    }

    /**
     * Looks up the label named prefix + "_message", so the prefix "exit" reads "exit_message".
     * Null arguments make formatLabel return the raw text.
     */
    public static String getMessage(String labelPrefix)
    {
        return getMessage(labelPrefix, (Object[])null);
    }

    public static String getMessage(String labelPrefix, Object... formatArgs)
    {
        return formatLabel((StyledLabel)UIUtils.getStyledView(-1, (new StringBuilder()).append(labelPrefix).append("_message").toString()), formatArgs);
    }

    public static String getNegativeButtonText(String labelPrefix)
    {
        return formatLabel((StyledLabel)UIUtils.getStyledView(-1, (new StringBuilder()).append(labelPrefix).append("_negativebutton").toString()), null);
    }

    public static String getPositiveButtonText(String labelPrefix)
    {
        return formatLabel((StyledLabel)UIUtils.getStyledView(-1, (new StringBuilder()).append(labelPrefix).append("_positivebutton").toString()), null);
    }

    public static String getTitle(String labelPrefix)
    {
        return getTitle(labelPrefix, (Object[])null);
    }

    public static String getTitle(String labelPrefix, Object... formatArgs)
    {
        return formatLabel((StyledLabel)UIUtils.getStyledView(-1, (new StringBuilder()).append(labelPrefix).append("_title").toString()), formatArgs);
    }

    /**
     * Returns "" when the label is missing or its text is empty. The text is formatted only when
     * arguments are given.
     */
    private static String formatLabel(StyledLabel label, Object formatArgs[])
    {
        String text = "";
        if(label != null && !ValidationUtils.isEmpty(label.getText()))
        {
            text = label.getText();
            if(formatArgs != null)
                return StringFormattingUtils.formatMessage(text, formatArgs);
        }
        return text;
    }

    /**
     * An empty message becomes the default loading message. Spaces become underscores to form the
     * label name, so "Please wait" is looked up as "Please_wait". If the lookup throws
     * NullPointerException, the message itself is returned.
     */
    private static String resolveStyledText(String message)
    {
        if(ValidationUtils.isEmpty(message))
            message = GBApplication.getInstance().getSettings().getDefaultLoadingMessage();
        try
        {
            String text = StyledViewUtils.getStyledLabelText(message.replace(" ", "_"));
            return ValidationUtils.isEmpty(text) ? message : text; // no label of that name: the text itself
        }
        catch(NullPointerException nullpointerexception)
        {
            return message;
        }
    }

    private static void styleInputView(StyledEditTextView inputView)
    {
        inputView.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        inputView.setID("ManualScannerInput");
        ViewStyler.applyStyle(inputView);
    }

    private static void styleScrollView(StyledScrollView styledscrollview)
    {
        styledscrollview.setBackgroundColor(Color.WHITE);
        styledscrollview.setID("ManualInputScrolly");
        ViewStyler.applyStyle(styledscrollview);
    }

    private static void styleTitleView(StyledTextView styledtextview)
    {
        styledtextview.setStyleId("title");
        ViewStyler.applyStyle(styledtextview);
    }
}
