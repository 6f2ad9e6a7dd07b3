package com.solbetor.finder.controllers;

import android.app.Activity;
import android.content.Intent;

import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.ExternalShareObject;

/** Shares the app: a chooser of the apps that send text, with the configured subject, text and SMS body. */
public final class ShareController {

    public static void shareApp(Activity activity) {
        AppSettings settings = GBApplication.getInstance().getSettings();
        ExternalShareObject share = settings.getShareObject();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, share.getShareAppEmailSubject());
        intent.putExtra(Intent.EXTRA_TEXT, share.getShareAppEmailBody());
        intent.putExtra("sms_body", share.getShareAppSmsBody());
        activity.startActivity(Intent.createChooser(intent, settings.getShareAppDialogTitle()));
    }
}
