/*
 * Lists each available social network from the init payload as a tappable row with an icon chosen
 * by sign-in state, a name and a status. All rows are rebuilt after every change. Tapping a
 * network the user is signed in to asks for confirmation and then sends a sign-out query, whose
 * result marks the networks it lists as signed out. Tapping any other row opens that network's
 * sign-in page through Intents, and the outcome comes back in onActivityResult. The tapped network
 * is kept in selectedMedia so the dialog and the activity result both know which network to
 * update.
 */
package com.solbetor.finder.screens.settings;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solbetor.finder.Intents;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.controllers.factories.DialogFactory;
import com.solbetor.finder.entities.queries.requests.SocialMediaSignoutRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.SocialMediaSignOutPayload;
import com.solbetor.finder.entities.unsorted.SocialMedia;
import com.solbetor.finder.queries.SocialMediaSignoutQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.screens.webviews.WebViewActivity;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.UIUtils;

import java.util.Collections;

/**
 * The social networks the backend offers, each with whether the user is signed in: a tap signs in to one
 * (the network's sign-in page) or, after asking, signs out of it.
 */
public class SocialNetworksScreen extends StandardActivity {

    /**
     * Vertical container inside the scroll view that holds every row, so addRows can clear it and
     * fill it again.
     */
    private StandardLinearLayout listLayout;
    /**
     * The network of the last tapped row. The sign-out dialog and the sign-in result both read it,
     * so it is set before either of them can start.
     */
    private SocialMedia selectedMedia;

    @Override
    protected void onInitExtras(Bundle extras) {
    }

    @Override
    protected void onNewExtras(Bundle extras) {
        listLayout = UIUtils.addLinearLayout(false, "list", brandId, scrollView, this);
        addRows();
    }

    private void addRows() {
        // Clearing first means a rebuild after sign-in or sign-out replaces the rows instead of
        // appending. With no init payload or no network list, the list stays empty.
        listLayout.removeAllViews();
        if (!hasInitPayload() || getInitPayload().getSocialMedia() == null) {
            return;
        }
        for (SocialMedia media : getInitPayload().getSocialMedia()) {
            // Null entries and networks that are not available get no row.
            if (media != null && media.isAvailable()) {
                addRow(media);
            }
        }
    }

    private void addRow(SocialMedia media) {
        StandardLinearLayout row = UIUtils.addLinearLayoutWithGravity(true, "row", brandId, listLayout, Gravity.CENTER_VERTICAL, this);
        int padding = UIUtils.dpToPx(5);
        row.setPadding(padding, padding, padding, padding);
        // The tag carries the network to handleViewClick, which uses it to tell these rows apart
        // from other clicks.
        row.setTag(media);
        row.setOnClickListener(this);
        // The icon is looked up by network id in the check-in icon arrays, so only ids inside the
        // range of checkinEnabledIds get an icon, and other rows show just their labels. The
        // sign-in state chooses between the enabled and disabled arrays.
        if (media.getId() >= 0 && media.getId() < AppSettings.checkinEnabledIds.length) {
            ImageView icon = new ImageView(this);
            icon.setImageResource(media.isLoggedIn() ? AppSettings.checkinEnabledIds[media.getId()] : AppSettings.checkinDisabledIds[media.getId()]);
            icon.setPadding(padding, 0, padding, 0);
            row.addView(icon);
        }
        StandardLinearLayout labels = UIUtils.addLinearLayout(false, "labels", brandId, row, this);
        UIUtils.addText(media.getName(), "name", brandId, labels, this).setTypeface(Typeface.DEFAULT_BOLD);
        UIUtils.addText(media.isLoggedIn() ? "Signed In_Unstyled" : "Sign In Required_Unstyled", "status", brandId, labels, this);
    }

    @Override
    protected boolean handleViewClick(View view) {
        // Only rows carry a SocialMedia tag, so any other view goes to the base class's handling.
        if (!(view.getTag() instanceof SocialMedia)) {
            return super.handleViewClick(view);
        }
        // Both sign-in and sign-out need the network. When offline, the click is consumed with an
        // error and selectedMedia is left as it was.
        if (!hasConnection()) {
            showInternetError();
            return true;
        }
        selectedMedia = (SocialMedia) view.getTag();
        if (selectedMedia.isLoggedIn()) {
            showSignOutDialog();
        } else {
            // Passes the backend's grant URL and the network id. The page's outcome is handled in
            // onActivityResult.
            new Intents(this).startSocialNetworkSignIn(getInitPayload().getGrantSocialMediaUrl(), selectedMedia.getId());
        }
        return true;
    }

    private void showSignOutDialog() {
        new MaterialDialog.Builder(this)
                .content(DialogFactory.getMessage("SocialNetworkSignOutDialog"))
                .positiveText(getAppSettings().getYes())
                .negativeText(getAppSettings().getNo())
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        SocialMediaSignoutRequest request = new SocialMediaSignoutRequest();
                        // The request names only the selected network, as a single-element list of
                        // ids.
                        request.setSocialMediaNetworks(Collections.singletonList(selectedMedia.getId()));
                        showEmptyProgress();
                        new SocialMediaSignoutQuery(SocialNetworksScreen.this, SocialNetworksScreen.this, request).execute();
                    }
                })
                .show();
    }

    @Override
    public void onQueryResult(int code, BaseResponse<? extends BasePayload> response) {
        super.onQueryResult(code, response);
        // Each network whose id the response lists is marked signed out locally, then all rows are
        // rebuilt with the new icon and status. A null payload or null list changes nothing, but
        // the rows are still rebuilt.
        SocialMediaSignOutPayload payload = (SocialMediaSignOutPayload) response.getPayload();
        for (SocialMedia media : getInitPayload().getSocialMedia()) {
            if (payload != null && payload.getSignedOutSocialMediaList() != null
                    && payload.getSignedOutSocialMediaList().contains(media.getId())) {
                media.setLoggedIn(false);
            }
        }
        addRows();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The social network's sign-in page
        if (resultCode == WebViewActivity.RESULT_WEBVIEW && data != null && selectedMedia != null) {
            if (data.getBooleanExtra("webview_success", false)) {
                selectedMedia.setLoggedIn(true);
                addRows();
            } else {
                DialogFactory.createDismissDialog(UIUtils.formatString(getAppSettings().getSocialMediaSignInError(), selectedMedia.getName()), this);
            }
        }
    }

    @Override
    protected boolean hasDrawer() {
        return false;
    }

    @Override
    public String getStyleId() {
        return "SocialNetworksScreen";
    }

    @Override
    protected String getScreenName() {
        return "Social Networks";
    }
}
