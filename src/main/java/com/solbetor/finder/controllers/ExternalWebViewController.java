/*
 * Opens a URL with an ACTION_VIEW intent that carries the custom tab extras. A browser that
 * supports them shows the page in a tab tinted with the navigation bar color, with slide
 * animations on entry and exit. Empty URLs are ignored, and a missing handling activity is logged
 * rather than thrown.
 */
package com.solbetor.finder.controllers;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.ValidationUtils;

public final class ExternalWebViewController {
    public static void openInCustomTab(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (!ValidationUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                addTabExtras(intent, context);
                intent.setData(uri);
                // The animation bundle serves as the start options for the entering transition;
                // the exit animation travels separately as an extra.
                context.startActivity(intent, makeAnimationBundle(context));
            } catch (ActivityNotFoundException e) {
                LogUtils.logErrorWithCause("ActivityNotFoundException",
                        e.getMessage(), e);
            }
        }
    }

    private static void addTabExtras(Intent intent, Context context) {
        Bundle extras = new Bundle();

        // Custom tabs require the session extra to be present, even as null, before the intent is
        // treated as a tab request.
        extras.putBinder("android.support.customtabs.extra.SESSION", null);

        extras.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", GBApplication.getInstance()
                .getSettings().getNavigationBarColor());

        Bundle animation = ActivityOptions.makeCustomAnimation(context,
                R.anim.slide_in_right, R.anim.slide_out_left).toBundle();
        intent.putExtra("android.support.customtabs.extra.EXIT_ANIMATION_BUNDLE", animation);
        intent.putExtras(extras);
    }

    private static Bundle makeAnimationBundle(Context context) {
        return ActivityOptions.makeCustomAnimation(context, R.anim.slide_in_right,
                R.anim.slide_out_left).toBundle();
    }
}
