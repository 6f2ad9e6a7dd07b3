/*
 * Reads a WebViewModel from the extras and gives it this activity as both its activity and its
 * callback. It then replaces the scroll view with an SFWebView that fills the remaining height and
 * loads it. The callback ends the activity: onLoadStarted finishes with success and onLoadFailed
 * with failure, both under RESULT_WEBVIEW with the outcome in the webview_success extra.
 */
package com.solbetor.finder.screens.webviews;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.solbetor.finder.interfaces.IWebviewCallback;
import com.solbetor.finder.objects.models.WebViewModel;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.screens.webviews.components.SFWebView;
import com.solbetor.finder.utils.ValidationUtils;

/**
 * Shows the page of a WebViewModel (opened by Intents.startWebView) in an SFWebView. A sign-in page ends it
 * when it reaches the model's success page (onLoadStarted) or error page (onLoadFailed), with a result that
 * says which.
 */
public class WebViewActivity extends StandardActivity implements IWebviewCallback {
    public static final int RESULT_WEBVIEW = 45646511;

    private WebViewModel model;
    private SFWebView webView;

    @Override
    protected void onInitExtras(Bundle extras) {
        // Without a model the activity finishes at once, and the return skips the setters that
        // would fail on null.
        model = extras == null ? null : (WebViewModel) extras.getSerializable("webview");
        if (model == null) {
            finish();
            return;
        }
        // SFWebView is built from the model in onNewExtras, so the activity and callback have to
        // be set on the model before then.
        model.setActivity(this);
        model.setCallback(this);
    }

    @Override
    protected void onNewExtras(Bundle extras) {
        if (model.isShowTitleBar()) {
            // The footer is used as the title when it is not empty, and the fallback title
            // otherwise.
            applyTitle(ValidationUtils.isEmpty(model.getFooter()) ? model.getFallbackTitle() : model.getFooter());
        } else {
            hideToolbarView();
        }
        screenLayout.removeView(scrollView);
        webView = new SFWebView(model);
        screenLayout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        webView.load();
    }

    @Override
    public void onBackPressed() {
        // Back moves through the page history only when the model allows it and there is history
        // to go back to; otherwise the activity closes as usual.
        if (model != null && model.isAllowBack() && webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onLoadStarted() {
        finishWithResult(true);
    }

    @Override
    public void onLoadFinished() {
    }

    @Override
    public void onLoadFailed() {
        finishWithResult(false);
    }

    private void finishWithResult(boolean success) {
        // Callers such as SocialNetworksScreen check this result code first and then read
        // webview_success.
        setResult(RESULT_WEBVIEW, new Intent().putExtra("webview_success", success));
        finish();
    }

    @Override
    protected boolean hasDrawer() {
        return false;
    }

    @Override
    public String getStyleId() {
        return "WebView";
    }

    @Override
    protected String getScreenName() {
        // This checks for null because onInitExtras finishes the activity without setting a model
        // when none was passed.
        return model == null ? "WebView" : model.getFallbackTitle();
    }
}
