/*
 * Decides how navigations inside the web view are handled and reports page-load events to the
 * model's IWebviewCallback. shouldOverrideUrlLoading sends app-scheme links to TapCommandFactory,
 * sends non-http links to an outside handler, and acts on marker query strings that trigger
 * re-login, opening a link externally or closing the activity. On each page start, two substring
 * patterns taken from the model's title and subtitle decide whether the callback gets onLoadFailed
 * or onLoadStarted. A progress dialog is used only when the model's clear-history flag is set, and
 * pageFinished feeds SFWebView.isPageLoaded.
 */
package com.solbetor.finder.screens.webviews.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solbetor.finder.Intents;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.factories.TapCommandFactory;
import com.solbetor.finder.interfaces.IWebviewCallback;
import com.solbetor.finder.objects.models.WebViewModel;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.dialogs.EmptyProgressDialog;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.StringUtils;
import com.solbetor.finder.utils.ValidationUtils;

import java.net.URI;
import java.net.URISyntaxException;

public class SFWebViewClient extends WebViewClient {

    private final WebViewModel model;
    private final GBApplication app;

    private String popupUrlPattern;
    private String unauthorizedUrlPattern;

    private final StandardActivity activity;
    private final IWebviewCallback callback;
    private boolean pageFinished = false;
    private EmptyProgressDialog progressDialog;

    public SFWebViewClient(WebViewModel model) {
        this.model = model;
        this.app = GBApplication.getInstance();
        // The title and subtitle serve as URL substrings to match against. An empty value turns
        // its match off.
        popupUrlPattern = StringUtils.normalize(model.getTitle());
        unauthorizedUrlPattern = StringUtils.normalize(model.getSubtitle());
        this.activity = model.getActivity();
        this.callback = model.getCallback();
        // Showing the dialog from the constructor puts the spinner up before the first
        // onPageStarted.
        showProgress();
    }

    private void openLoginScreen() {
        new Intents(activity).startInitScreenWithMessage(false, true, app.getSettings().getReinitMessage());
    }

    private void openLink(String url) {
        Intents i = new Intents(activity);
        i.openExternalWebView(url);
    }

    private boolean matchesUnauthorizedUrl(String url) {
        // The emptiness check matters because contains("") is true for every URL, so an empty
        // pattern would flag every page as unauthorized.
        return !ValidationUtils.isEmpty(unauthorizedUrlPattern) && url.contains(unauthorizedUrlPattern);
    }

    private boolean matchesPopupUrl(String url) {
        // The OpenStorePopView marker counts as a popup URL even when no title pattern is set.
        return (!ValidationUtils.isEmpty(popupUrlPattern) && url.contains(popupUrlPattern))
                || (url.contains("OpenStorePopView=true"));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean openExternally = url.contains("OpenStoreOpenExternally=true");
        if(isCustomScheme(url)) {
            TapCommandFactory.openUrl(url, activity);
            return true;
        } else if(!url.startsWith("http")) {
            Intents intents = new Intents(activity);
            intents.openUrlWithFallback(url, "");
            return true;
        } else if (url.contains("OpenStoreUnauthorized=true")) {
            openLoginScreen();
            return true;
        } else if (url.startsWith("mailto:") || url.startsWith("tel:")) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(i);
            return true;
        } else if (openExternally) {
            // When both markers are present, the web activity is closed and the link is still
            // opened externally.
            if (url.contains("OpenStorePopView=true")) {
                model.getActivity().finish();
            }

            openLink(url);
            return true;
        } else if (url.contains("OpenStorePopView=true")) {
            model.getActivity().finish();
            return true;
        }
        // false lets WebView load the URL itself.
        return false;
    }

    private boolean isCustomScheme(final String input) {
        if (ValidationUtils.isEmpty(input)) return false;
        try {
            final URI uri = new URI(input);
            String scheme = uri.getScheme().toLowerCase();
            if (ValidationUtils.isEmpty(scheme)) return false;

            return (scheme.contains(app.getSettings().getUriScheme().toLowerCase()));
        } catch (URISyntaxException e) {
            // A URL that cannot be parsed is treated as non-custom and falls through to the other
            // checks.
            return false;
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showProgress() {
        // The spinner is used only when the model's clear-history flag is set.
        if (!model.isClearHistory()) {
            return;
        }
        // Skipping when a dialog is already showing avoids stacking a second spinner on redirects.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        // The callback must also be an Activity, or this cast throws a ClassCastException.
        progressDialog = new EmptyProgressDialog.Builder((Activity) callback).build();
        progressDialog.show();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap icon) {
        super.onPageStarted(view, url, icon);
        // The spinner is shown again on every page start, including redirects, if an earlier
        // finish dismissed it.
        showProgress();
        // The URL is lowercased before the substring checks, so a mixed-case URL still matches.
        String lowerUrl = url.toLowerCase();

        // The unauthorized pattern is checked first, so a URL that matches both patterns reports
        // only onLoadFailed.
        if (matchesUnauthorizedUrl(lowerUrl))
            callback.onLoadFailed();
        else if (matchesPopupUrl(lowerUrl))
            callback.onLoadStarted();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // An error sets the flag to false, and any later finish sets it back to true.
        pageFinished = true;
        callback.onLoadFinished();
        dismissProgress();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LogUtils.logError(this.getClass().getSimpleName(), errorCode + ": " + description + " :" + failingUrl);
        pageFinished = false;
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    public boolean isPageFinished() {
        return pageFinished;
    }
}
