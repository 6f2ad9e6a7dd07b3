/*
 * Routes the page's JavaScript dialogs and geolocation requests to native dialogs, and logs
 * console output and load progress. Alerts and prompts are handed to the owning SFWebView, which
 * shows the dialog and settles the pending JsResult. The geolocation dialog answers the callback
 * on each of its three exits, and grants access only on OK.
 */
package com.solbetor.finder.screens.webviews.components;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.solbetor.finder.screens.webviews.WebViewActivity;
import com.solbetor.finder.utils.LogUtils;

public class SFWebChromeClient extends WebChromeClient {

    private WebViewActivity activity;
    private SFWebView webView;

    public SFWebChromeClient(WebViewActivity activity, SFWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Every console message is logged at error level, whatever level the page used.
        LogUtils.logError("onConsoleMessage", consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        webView.showAlert(message, result);
        // Returning true tells WebView that the app handles the dialog, so the page's alert()
        // stays blocked until showAlert settles the result.
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        webView.showPrompt(message, result, url);
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        LogUtils.logInfo("WebView Progress", String.valueOf(newProgress));
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        new AlertDialog.Builder(activity)
                .setMessage(origin + " would like to use your current location.")
                .setPositiveButton(activity.getAppSettings().getOkString(), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The third argument false means the grant is not retained, so the origin
                        // is asked again on its next request.
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(activity.getAppSettings().getCancelString(), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Closing the dialog with back or an outside tap counts as a denial, so
                        // the callback is never left unanswered.
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
    }
}
