/*
 * A WebView set up from a WebViewModel that either GETs the model's URL or POSTs the model's
 * request as a signed JSON body. The constructor copies the model fields, clears the in-memory
 * cache, wipes cookies if the model asks for it, installs SFWebViewClient and SFWebChromeClient,
 * and enables JavaScript, popups, DOM storage and geolocation storage. Callers then call load().
 * The chrome client calls back into showAlert and showPrompt, and isPageLoaded reports the web
 * client's page-finished flag.
 */
package com.solbetor.finder.screens.webviews.components;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.HttpRequestController;
import com.solbetor.finder.entities.queries.requests.WebViewRequest;
import com.solbetor.finder.interfaces.ReinitInterface;
import com.solbetor.finder.objects.models.WebViewModel;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.screens.webviews.WebViewActivity;
import com.solbetor.finder.utils.DeviceUtils;
import com.solbetor.finder.utils.HttpUtils;

public class SFWebView extends WebView implements ReinitInterface {

    private WebViewActivity activity;
    private WebViewModel model;
    private WebViewRequest request;
    private String url;
    private boolean clearCookies;
    private int reinitNumber;
    private GBApplication app;
    private SFWebViewClient webViewClient;

    public SFWebView(WebViewModel model) {
        super(model.getActivity());
        reinitNumber = 0;
        this.model = model;
        this.request = model.getRequest();
        this.url = model.getUrl();
        // The cookie-wipe flag is taken from model.isCacheEnabled(); clearSessionCookies below
        // reads it.
        this.clearCookies = model.isCacheEnabled();
        this.activity = model.getActivity();
        this.app = GBApplication.getInstance();
        // This is a static WebView setting, so it applies to every WebView in the process, not
        // just this one.
        this.setWebContentsDebuggingEnabled(false);
        // false clears only the RAM cache; cached files on disk are kept.
        this.clearCache(false);
        this.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // This must run after clearCookies and activity are assigned above; otherwise it would
        // return early or use a null context.
        this.clearSessionCookies();
        // initClients reads model and activity, so it must come after those fields are set.
        this.initClients();
        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.getSettings().setDomStorageEnabled(true);
        // Geolocation permission data is stored under the app's private files directory.
        getSettings().setGeolocationDatabasePath(activity.getFilesDir().getPath());
        if (DeviceUtils.isHardwareLayerEnabled()) {
            setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    public void load() {
        // With no request object, the URL is loaded with a plain GET; otherwise the request is
        // posted as a signed body.
        if (this.request == null) {
            this.loadUrl(this.url);
        } else
            this.postRequest();
    }

    private void initClients() {
        this.webViewClient = new SFWebViewClient(model);
        this.setWebViewClient(webViewClient);
        this.setWebChromeClient(new SFWebChromeClient(activity, this));
    }

    /**
     * The dialog has only an OK button. Every way it closes runs the dismiss listener, which
     * cancels the JsResult so the page's alert() call returns.
     */
    public void showAlert(String message, final JsResult result) {
        new MaterialDialog.Builder(activity)
                .content(message)
                .positiveText(activity.getAppSettings().getOkString())
                .dismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        cancelDialogResult(result);
                    }
                })
                .show();
    }

    public void showPrompt(String message, final JsPromptResult result, String defaultValue) {

        // The prompt's input field starts empty. OK passes the typed text to result.confirm
        // through onInput, and every way the dialog closes runs the dismiss listener, which
        // cancels the result.
        new MaterialDialog.Builder(activity)
                .content(message)
                .positiveText(activity.getAppSettings().getOkString())
                .negativeText(activity.getAppSettings().getCancelString())
                .dismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        cancelDialogResult(result);
                    }
                })
                .input("", "", new MaterialDialog.InputCallback() {

                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        result.confirm(input.toString());
                    }
                })
                .show();
    }

    /**
     * Exceptions from cancel are swallowed so that closing a dialog never throws into the dialog
     * code.
     */
    private void cancelDialogResult(JsResult result) {
        try {
            result.cancel();
        } catch (Exception e) {

        }
    }

    private void postRequest() {
        // The Gson JSON string is both signed and posted, so the server can recompute the HMAC
        // over the exact bytes it receives; any change to serialization must keep the two
        // identical.
        String body = BaseQuery.createGson().toJson(request);
        // buildUpon keeps any query parameters already in the URL and appends the signature after
        // them.
        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
        // The HMAC-SHA512 of the body, keyed with the current auth token, travels as a query
        // parameter rather than a header, because postUrl cannot set headers.
        uriBuilder.appendQueryParameter("X-OpenStore-Auth", HttpUtils.computeHmacSha512(body, HttpRequestController.getAuthToken()));

        this.postUrl(uriBuilder.build().toString(), body.getBytes());
    }

    private void clearSessionCookies() {
        if (!this.clearCookies)
            return;
        // The CookieSyncManager instance is created before CookieManager is used, which older
        // Android versions require.
        CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        // This removes every stored cookie, including persistent ones, not just session cookies.
        cookieManager.removeAllCookie();

    }

    @Override
    public int getReinitNumber() {
        return reinitNumber;
    }

    @Override
    public void reinit() {

    }

    public boolean isPageLoaded() {
        // The null check covers calls made before initClients has run; otherwise the result is the
        // client's flag, true after a finish and false after an error.
        return (webViewClient != null && webViewClient.isPageFinished());
    }
}
