/*
 * Shows a game's terms in a WebView and, when asked to, adds Decline and Agree buttons under it.
 * onInitExtras reads the page, the terms version and the show_buttons flag and sets the starting
 * result. onNewExtras builds the page from those fields. A tap on Agree sends
 * GamesAgreeToTermsAndConditionsQuery, and its answer in onQueryResult turns the result into
 * RESULT_OK and closes the screen. A tap on Decline closes the screen with the result set earlier.
 */
package com.solbetor.finder.screens.games;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.solbetor.finder.entities.queries.requests.GamesAgreeToTermsAndConditionsRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.objects.models.WebViewModel;
import com.solbetor.finder.queries.games.GamesAgreeToTermsAndConditionsQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardButton;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.utils.UIUtils;

/**
 * A game's terms and conditions page. Opened to be agreed to (show_buttons), it answers RESULT_OK once the
 * backend has recorded the agreement to this version, and RESULT_CANCELED when the user declines or leaves.
 */
public class AgreementScreen extends StandardActivity {

    private WebViewModel model;
    private int version;
    private boolean showButtons;
    private StandardButton agreeButton;
    private StandardButton declineButton;

    @Override
    protected void onInitExtras(Bundle extras) {
        // The canceled result is set before anything else, so finishing here on missing extras
        // reports RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        if (extras == null) {
            finish();
            return;
        }
        model = (WebViewModel) extras.getSerializable("webview");
        version = extras.getInt("version");
        showButtons = extras.getBoolean("show_buttons");
        // only read, there is nothing to agree to: the game goes on
        setResult(showButtons ? RESULT_CANCELED : RESULT_OK);
    }

    @Override
    protected void onNewExtras(Bundle extras) {
        // The scroll view is replaced by a WebView with height 0 and weight 1, so the page fills
        // the height the buttons leave. This relies on onInitExtras having set model.
        screenLayout.removeView(scrollView);
        WebView webView = new WebView(this);
        screenLayout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        webView.loadUrl(model.getUrl());
        if (showButtons) {
            // Without show_buttons both button fields stay null, so the Agree and Decline branches
            // of handleViewClick never match.
            StandardLinearLayout buttons = UIUtils.addLinearLayout(true, "buttons", brandId, screenLayout, this);
            declineButton = addButton(buttons, ".DeclineButton", "Decline_Unstyled");
            agreeButton = addButton(buttons, ".AgreeButton", "Agree_Unstyled");
        }
    }

    private StandardButton addButton(StandardLinearLayout buttons, String styleId, String text) {
        StandardButton button = new StandardButton(styleId, this);
        button.setDefaultText(text);
        button.setOnClickListener(this);
        // Each button has width 0 and weight 1, so the two buttons split the row equally.
        buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    @Override
    protected boolean handleViewClick(View view) {
        if (view == agreeButton) {
            // Without a connection only the error is shown; the buttons stay enabled so the user
            // can try again.
            if (!hasConnection()) {
                showInternetError();
                return true;
            }
            // The buttons are disabled and a progress view is shown before sending, so a second
            // tap cannot send another request.
            disableButtons("agree");
            showEmptyProgress();
            GamesAgreeToTermsAndConditionsRequest request = new GamesAgreeToTermsAndConditionsRequest(this);
            // The version read from the extras is sent, so the agreement is tied to the terms
            // version the screen showed.
            request.setVersionNumber(version);
            new GamesAgreeToTermsAndConditionsQuery(this, this, request).execute();
            return true;
        }
        if (view == declineButton) {
            // Closes with the RESULT_CANCELED set in onInitExtras.
            finish();
            return true;
        }
        return super.handleViewClick(view);
    }

    @Override
    public void onQueryResult(int code, BaseResponse<? extends BasePayload> response) {
        // The superclass handles the response first; then the screen reports RESULT_OK and closes.
        super.onQueryResult(code, response);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected boolean hasDrawer() {
        return false;
    }

    @Override
    public String getStyleId() {
        return "AgreementScreen";
    }

    @Override
    protected String getScreenName() {
        return "Game Terms";
    }
}
