/*
 * Shows an HTML string from the extras in a WebView that replaces the scroll view. onInitExtras
 * reads the string, or finishes when there is none, and onNewExtras loads it.
 */
package com.solbetor.finder.screens.webviews;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.solbetor.finder.screens.StandardActivity;

/** Shows a piece of HTML the app holds (Intents.startPlainWeb: extras "html" and its "id"), without loading a page. */
public class PlainWebActivity extends StandardActivity {
    private String html;

    @Override
    protected void onInitExtras(Bundle extras) {
        // Null extras are handled like a missing "html" extra.
        html = extras == null ? null : extras.getString("html");
        if (html == null) {
            finish();
        }
    }

    @Override
    protected void onNewExtras(Bundle extras) {
        // The WebView takes the scroll view's place with height 0 and weight 1, so it fills the
        // rest of the screen.
        screenLayout.removeView(scrollView);
        WebView webView = new WebView(this);
        // The string is loaded as UTF-8 text/html with no base URL, so no page is fetched.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        screenLayout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
    }

    @Override
    protected boolean hasDrawer() {
        return false;
    }

    @Override
    public String getStyleId() {
        return "PlainWeb";
    }

    @Override
    protected String getScreenName() {
        // The "id" extra is added to the name, so each piece of HTML is reported under its own
        // screen name.
        return "Plain Web " + getIntent().getStringExtra("id");
    }
}
