package com.solbetor.finder.controllers.factories;

import BradeVik.StyledEditTextView;
import BradeVik.StyledScrollView;
import BradeVik.StyledTextView;
import BradeVik.ViewStyler;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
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

    public static MaterialDialog createBackKeyDialog(String s, final Activity activity)
    {
        return (new MaterialDialog.Builder(activity)).content(resolveStyledText(s)).progress(true, 0).cancelable(false).keyListener(new android.content.DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent)
            {
                // Key code 4 is the back key
                if(keyevent.getKeyCode() == 4)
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

    public static MaterialDialog createButtonDialog(MaterialDialog.SingleButtonCallback singlebuttoncallback, Activity activity)
    {
        AppSettings appsettings = GBApplication.getInstance().getSettings();
        return (new MaterialDialog.Builder(activity)).content(appsettings.getStandardActivityLeaveScreen()).positiveText(appsettings.getYes()).negativeText(appsettings.getNo()).onPositive(singlebuttoncallback).show();
    }

    public static MaterialDialog createDismissDialog(String s, final StandardActivity activity)
    {
        return (new MaterialDialog.Builder(activity)).content(s).positiveText(GBApplication.getInstance().getSettings().getOkString()).dismissListener(new android.content.DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialoginterface)
            {
                activity.enableButtons();
            }
        }).show();
    }

    public static MaterialDialog.Builder createBuilder(Context context)
    {
        AppSettings appsettings = GBApplication.getInstance().getSettings();
        return(new MaterialDialog.Builder(context)).positiveText(appsettings.getYes()).negativeText(appsettings.getNo());
    }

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
        builder.title(application.getSettings().getScannerManualInputTitle()).input("", "", new MaterialDialog.InputCallback() {

            @Override
            public void onInput(MaterialDialog materialdialog, CharSequence charsequence)
            {
            }

        }).positiveText(application.getSettings().getOkString()).onPositive(new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(MaterialDialog _materialdialog, DialogAction dialogaction)
            {
                if(_materialdialog != null && _materialdialog.getInputEditText() != null && _materialdialog.getInputEditText().getText() != null)
                {
                    if(ValidationUtils.isEmpty((CharSequence)_materialdialog.getInputEditText().getText().toString()))
                    {
                        ToastFactory.showToastOnUiThread(activity, "barcode_scanner|manual_input|empty_input", application.getSettings().getSettingsId());
                        return;
                    } else
                    {
                        Message message = Message.obtain(captureActivity.getHandler(), R.id.decode_succeeded);
                        message.obj = Intents.createScanResultIntent(activity.getIntent().getAction(), _materialdialog.getInputEditText().getText().toString());
                        // Wait briefly for the capture handler to become available
                        int i = 0;
                        while(i < 10 && (captureActivity == null || captureActivity.getHandler() == null)) 
                        {
                            try
                            {
                                Thread.sleep(50L);
                            }
                            catch(InterruptedException interruptedexception)
                            {
                                interruptedexception.printStackTrace();
                            }
                            i++;
                        }
                        if(captureActivity.getHandler() == null)
                        {
                            LogUtils.logVerbose("TAG", "Capture handler null");
                            return;
                        }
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

    public static MaterialDialog createMessageDialog(String s, StandardActivity standardactivity)
    {
        return(new MaterialDialog.Builder(standardactivity)).content(s).positiveText(GBApplication.getInstance().getSettings().getOkString()).negativeText(GBApplication.getInstance().getSettings().getCancelString()).cancelable(false).build();
    }

    public static MaterialDialog createTitleMessageDialog(String s, String s1, final StandardActivity activity)
    {
        return (new MaterialDialog.Builder(activity)).title(s).content(s1).positiveText(GBApplication.getInstance().getSettings().getOkString()).dismissListener(new android.content.DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialoginterface)
            {
                activity.enableButtons();
            }
        }).show();
    }

    public static void dismissSafely(DialogInterface dialoginterface)
    {
        try
        {
            dialoginterface.dismiss();
            return;
        }
        catch(Exception exception) { }
    }

    public static String getMessage(String s)
    {
        return getMessage(s, (Object[])null);
    }

    public static String getMessage(String s, Object... aobj)
    {
        return formatLabel((StyledLabel)UIUtils.getStyledView(-1, (new StringBuilder()).append(s).append("_message").toString()), aobj);
    }

    public static String getNegativeButtonText(String s)
    {
        return formatLabel((StyledLabel)UIUtils.getStyledView(-1, (new StringBuilder()).append(s).append("_negativebutton").toString()), null);
    }

    public static String getPositiveButtonText(String s)
    {
        return formatLabel((StyledLabel)UIUtils.getStyledView(-1, (new StringBuilder()).append(s).append("_positivebutton").toString()), null);
    }

    public static String getTitle(String s)
    {
        return getTitle(s, (Object[])null);
    }

    public static String getTitle(String s, Object... aobj)
    {
        return formatLabel((StyledLabel)UIUtils.getStyledView(-1, (new StringBuilder()).append(s).append("_title").toString()), aobj);
    }

    private static String formatLabel(StyledLabel styledlabel, Object aobj[])
    {
        String s = "";
        if(styledlabel != null && !ValidationUtils.isEmpty((CharSequence)styledlabel.getText()))
        {
            s = styledlabel.getText();
            if(aobj != null)
                return StringFormattingUtils.formatMessage(s, aobj);
        }
        return s;
    }

    private static String resolveStyledText(String s)
    {
        if(ValidationUtils.isEmpty((CharSequence)s))
            s = GBApplication.getInstance().getSettings().getDefaultLoadingMessage();
        try
        {
            String text = StyledViewUtils.getStyledLabelText(s.replace(" ", "_"));
            return ValidationUtils.isEmpty((CharSequence) text) ? s : text; // no label of that name: the text itself
        }
        catch(NullPointerException nullpointerexception)
        {
            return s;
        }
    }

    private static void styleInputView(StyledEditTextView stylededitedittextview)
    {
        stylededitedittextview.setInputType(0x80000);
        stylededitedittextview.setID("ManualScannerInput");
        ViewStyler.applyStyle(stylededitedittextview);
    }

    private static void styleScrollView(StyledScrollView styledscrollview)
    {
        styledscrollview.setBackgroundColor(-1);
        styledscrollview.setID("ManualInputScrolly");
        ViewStyler.applyStyle(styledscrollview);
    }

    private static void styleTitleView(StyledTextView styledtextview)
    {
        styledtextview.setStyleId("title");
        ViewStyler.applyStyle(styledtextview);
    }
}
