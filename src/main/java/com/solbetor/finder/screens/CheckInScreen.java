/*
 * Runs the check-in screen. The user picks a station, writes a comment, may attach a photo, and
 * chooses social networks to share the check-in with. If a station was restored from saved state,
 * populateContent shows a header for it. Otherwise it builds a station spinner and asks for nearby
 * stations. populateFooter builds the comment box, the network toggles and the photo slot. Query
 * results come back through onQueryResult and onQueryError, keyed by tag. Submitting runs
 * onSubmit, trySubmitCheckIn, submitCheckIn and then CheckInQuery. Several arrays and lists are
 * indexed by a network's position in socialMedias and must stay aligned: networkButtons,
 * networkLabels, socialMediaIds, selectedNetworks and stationNetworkFlags.
 */
package com.solbetor.finder.screens;

import BradeVik.StyledButtonView;
import BradeVik.StyledLinearLayout;
import BradeVik.StyledSpinnerContainer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.EZMartFinder.finder.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solbetor.finder.Intents;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.SocialMediaUpdateStatusController;
import com.solbetor.finder.controllers.factories.DialogFactory;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.entities.queries.requests.CheckInRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.CheckInPayload;
import com.solbetor.finder.entities.queries.responses.payloads.SocialMediaUpdateStatusPayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationListPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.CheckInResponse;
import com.solbetor.finder.entities.queries.responses.wrappers.SocialMediaUpdateStatusResponse;
import com.solbetor.finder.entities.styledviewdata.ExternalCheckinObject;
import com.solbetor.finder.entities.unsorted.SocialMedia;
import com.solbetor.finder.interfaces.CameraPermissionsCallback;
import com.solbetor.finder.interfaces.LocationPermissionsCallback;
import com.solbetor.finder.objects.models.WebViewModel;
import com.solbetor.finder.queries.checkin.CheckInNearbyStationsQuery;
import com.solbetor.finder.queries.checkin.CheckInQuery;
import com.solbetor.finder.screens.webviews.WebViewActivity;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.StationHeaderCell;
import com.solbetor.finder.utils.CameraUtils;
import com.solbetor.finder.utils.DeviceUtils;
import com.solbetor.finder.utils.FileUtils;
import com.solbetor.finder.utils.ImageUtils;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.SocialMediaUtils;
import com.solbetor.finder.utils.TransitionsUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.utils.ViewUtils;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CheckInScreen extends CommentScreen
        implements StyledSpinnerContainer.StyledSpinnerListener, SocialMediaUpdateStatusController.SocialMediaUpdateStatusQueryCallback,
        com.solbetor.finder.interfaces.Callback, CameraPermissionsCallback, LocationPermissionsCallback {

    /**
     * Image shown on the photo button when no photo is set. addImagesSection loads it before
     * addImageButton uses it, and clearPhoto reuses it.
     */
    private Drawable placeholderDrawable;
    /**
     * Holds the chosen photo as Base64 text produced by ImageUtils.bitmapToBase64, not a file
     * path. It is null or empty when there is no photo. It decides which photo options are
     * offered, feeds the request image and makes shouldConfirmExit ask before leaving.
     */
    private String imagePath;

    private StyledButtonView imageButton;
    private StyledSpinnerContainer stationSpinner;
    /**
     * Last payload from a check-in response. The partial-success paths read its list of failed
     * social media ids.
     */
    private CheckInPayload checkInPayload;
    /**
     * socialMedias has no initializer and stays null until initSocialMediaLists runs; positions in
     * it index all the per-network arrays. statusSocialMedias starts as an empty list and is
     * replaced by each status update.
     */
    private List<SocialMedia> socialMedias, statusSocialMedias = Lists.newArrayList();
    private StandardLinearLayout imagesLayout, imageBackLayout;
    /**
     * pendingNetworkIndex is the position of the network whose grant web view is open, read back
     * when that web view returns. selectedStationIndex is a position in the nearby-station list;
     * it starts at 0, and -1 means no choice.
     */
    private int pendingNetworkIndex, selectedStationIndex;
    private StationHeaderCell stationHeader;
    private StationDetailsPayload selectedStation;
    private StationListPayload stationListPayload;
    private LinearLayout commentLayout;
    /**
     * selectedNetworks holds what the user switched on. stationNetworkFlags holds what the current
     * station supports. A network goes into the request only when both are true at its position.
     */
    private boolean[] selectedNetworks, stationNetworkFlags;
    private View photoDivider;
    /**
     * Network ids in position order, filled by addSocialNetworkButtons. They index the icon arrays
     * in AppSettings and form the social_network parameter of the grant URL.
     */
    private List<Integer> socialMediaIds;
    private List<ImageButton> networkButtons;
    private List<StandardTextView> networkLabels;
    /**
     * Cleared just before finish() after a successful check-in or after the no-stations dialog, so
     * shouldConfirmExit returns false and no exit prompt blocks closing.
     */
    private boolean allowExit = true;
    /**
     * noNearbyStations stops loadNearbyStationsIfNeeded from asking again after the station query
     * failed. noStationsDialogShown keeps a second no-stations dialog from opening while one is
     * up.
     */
    private boolean noNearbyStations = false, noStationsDialogShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen for permission results. The camera result opens the photo picker
        // and the location result goes straight to submitCheckIn.
        this.setCameraPermissionsCallback(this);
        this.setLocationPermissionsCallback(this);
        if (getIntent().getExtras() != null) {
            // Reads back a photo kept under "saved_image", the same extra that scalePhoto writes
            // into this activity's intent each time it runs.
            imagePath = getIntent().getExtras().getString("saved_image");
        }
    }

    @Override
    protected void onResume() {
        // Runs each time the screen returns, for example after the photo picker or the grant web
        // view. It redraws the network icons for the current station and the photo preview.
        refreshSelectedStation();
        restorePhotoPreview();
        super.onResume();
    }

    @Override
    protected void onInitExtras(Bundle savedInstanceState) {
        super.onInitExtras(savedInstanceState);
        if (savedInstanceState != null) {
            // A station restored here makes hasChosenStation true, so populateContent builds the
            // station header instead of the spinner and skips the nearby-station query.
            selectedStation = (StationDetailsPayload) savedInstanceState.getSerializable("station");
        }
    }

    @Override
    protected void populateContent(StyledLinearLayout mainLayout) {
        applyBackgroundImage();
        // Two layouts: a restored station gets its header cell, while no station means the spinner
        // path, which starts the nearby-stations request.
        if (hasChosenStation()) {
            addSubmitButton(mainLayout);
        } else {
            loadNearbyStationsIfNeeded();
        }
        addFormSection(mainLayout);
    }

    @Override
    protected void populateFooter(StyledLinearLayout mainLayout) {

        // Must run first: every later footer step indexes socialMedias and the lists created here.
        initSocialMediaLists();

        addCommentsLayout(mainLayout);
        addShareLabel(mainLayout);
        addSocialNetworkButtons(mainLayout);

        // Runs after the network buttons and labels exist, because updateNetworkIconForStation
        // indexes networkButtons and networkLabels by position.
        refreshSelectedStation();

        // Needs commentLayout, so it must follow addCommentsLayout. The photo divider and image
        // section are then appended inside the same box.
        setupCommentField();

        addPhotoDivider();

        addImagesSection(commentLayout);
    }

    private void applyBackgroundImage() {
        if (getGBApplication().getSettings().hasBackgroundImage()) {
            screenLayout.setBackgroundDrawable(getBackgroundImage());
            // A hardware layer keeps the background bitmap from being redrawn on every frame of
            // the scrolling content.
            screenLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    private void addSubmitButton(LinearLayout mainLayout) {
        // Builds the header for the station that is already chosen. Its call button is the first
        // thing matched in handleViewClick.
        stationHeader = new StationHeaderCell(this, mainLayout, selectedStation, this);
        stationHeader.buildLayout();
    }

    private void addFormSection(LinearLayout formLayout) {
        // Only the spinner path gets the label and spinner. A preselected station needs neither.
        if (hasChosenStation()) {
            return;
        }

        addSpacer(formLayout);
        addCommentField(formLayout);
    }

    private void addSpacer(LinearLayout formLayout) {
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Converts 5 dp to pixels. For example, a density of 2.0 gives 10 px for the left, top and
        // right margins, with no bottom margin.
        final int dp = (int) (5.0f * displayMetrics.density);
        lp.setMargins(dp, dp, dp, 0);

        StandardTextView comment = new StandardTextView("spinnerlabel", brandId, this);
        // The station label takes the configured singular station word in lower case as its format
        // argument.
        comment.setArgs(getGBApplication().getSettings().stationSingularText.toLowerCase());
        formLayout.addView(comment, lp);
    }

    private void addCommentField(LinearLayout formLayout) {
        // Builds the station spinner with no items and selectedStationIndex preselected.
        // populateStationSpinner fills it once the nearby-stations result arrives.
        stationSpinner = new StyledSpinnerContainer(this, "CheckInSpinner", Lists.<String>newArrayList(), selectedStationIndex);

        LinearLayout.LayoutParams spinnerContainerParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        spinnerContainerParams.setMargins(0, UIUtils.dpToPx(5), 0, UIUtils.dpToPx(10));
        stationSpinner.setLayoutParams(spinnerContainerParams);

        // Starts disabled.
        stationSpinner.setEnabled(false);

        formLayout.addView(stationSpinner);
    }

    private void addCommentsLayout(StyledLinearLayout mainLayout) {
        commentLayout = UIUtils.createLinearLayout(true, "CommentsAndPhotoLayout", brandId, mainLayout,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT),
                Gravity.CENTER, this);
    }

    private void addShareLabel(StyledLinearLayout mainLayout) {
        TextView shareLabel = UIUtils.addUnstyledText("sharewith", brandId, mainLayout, this);
        int dp10 = (int)(10 * displayMetrics.density);
        int dp5 = (int)(5 * displayMetrics.density);
        shareLabel.setPadding(dp10, dp10, 0, dp5);

        // The "share with" label is hidden unless at least one network lists location 1, as
        // checked by hasLocationNetwork.
        if (!hasLocationNetwork()) {
            shareLabel.setVisibility(View.GONE);
        }
    }

    private void addImageButton(ViewGroup imageBackLayout, LinearLayout.LayoutParams lp) {
        // Init image button
        imageButton = new StyledButtonView("_SetImage", this);
        // Starts with the placeholder. Clicks go through handleViewClick, which opens the photo
        // options.
        imageButton.setBackground(placeholderDrawable);
        imageButton.setLayoutParams(lp);
        imageButton.setOnClickListener(this);
        imageBackLayout.addView(imageButton);
    }

    private void addSocialNetworkButtons(LinearLayout mainLayout) {
        StyledLinearLayout horizontalLayout = UIUtils.createLinearLayout(true, "horiz", brandId, mainLayout,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT),
                Gravity.TOP, this);
        LinearLayout.LayoutParams hLp = (LinearLayout.LayoutParams) horizontalLayout.getLayoutParams();
        hLp.setMargins(0, 0, 0, (int) (5 * displayMetrics.density));

        // Adding network icons
        final int networks = application.getGlobalVars().initResponse.getPayload().getSocialMedia().size();
        int counter = 0;

        while (counter < networks) {
            socialMediaIds.add(socialMedias.get(counter).getId());
            addSocialNetworkColumn(counter, horizontalLayout);
            counter++;
        }
    }

    private void addSocialNetworkColumn(int counter, StyledLinearLayout horizontalLayout) {
        // The weight of 1.0 on every column splits the row width equally between visible networks.
        StyledLinearLayout iconBackLayout = UIUtils.addLinearLayoutWithParams(false, "vert", brandId,
                horizontalLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f), this);

        iconBackLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        addNetworkButton(iconBackLayout);

        addNetworkLabel(iconBackLayout);

        // Check if preferences/login changed for network
        setNetworkChecked(counter, socialMedias.get(counter).isLoggedIn());
        updateLoggedInLabel(counter);

        // check if social network supports this check-in action
        if (!isNetworkAvailable(counter)) {
            iconBackLayout.setVisibility(View.GONE);
        }
    }

    private void addNetworkButton(LinearLayout iconBackLayout) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ImageButton networkIcon = new ImageButton(this);
        networkIcon.setOnClickListener(this);
        networkIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.social_network_back));
        // A button's position in networkButtons is the network position that handleViewClick
        // passes to onSocialNetworkClicked.
        networkButtons.add(networkIcon);
        iconBackLayout.addView(networkIcon, lp);
    }

    private void addNetworkLabel(LinearLayout iconBackLayout) {
        StandardTextView network = UIUtils.addUnstyledText("signin", brandId, iconBackLayout, this);
        // The sign-in hint starts hidden. updateLoggedInLabel and updateNetworkIconForStation show
        // it for networks that are not logged in.
        network.setVisibility(View.GONE);
        network.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        network.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        networkLabels.add(network);
    }

    private void setupCommentField() {
        // The hidden text view exists only to resolve the styled hint text, which is copied into
        // the field's hint and content description.
        StandardTextView commentHint = new StandardTextView("commentHint", brandId, this);
        commentHint.setDefaultText(getString(R.string.comment_hint));
        commentLayout.addView(commentHint);

        commentHint.setVisibility(View.GONE);
        commentField.setHint(commentHint.getText());
        commentField.setContentDescription(commentHint.getText());

        // Moves the field's background onto commentLayout, so the field, divider and photo slot
        // appear as one box. The field itself is then drawn without a background.
        commentLayout.setBackground(commentField.getBackground());
        commentLayout.setPadding(
                (int)(2 * displayMetrics.density),
                UIUtils.dpToPx(8),
                (int)(12 * displayMetrics.density),
                UIUtils.dpToPx(2));

        // The field is detached from its current parent, since a view can have only one parent,
        // before it is wrapped in a TextInputLayout that shows the floating hint.
        commentField.setBackground(null);
        ((ViewGroup) commentField.getParent()).removeView(commentField);

        LinearLayout.LayoutParams commentFieldLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        TextInputLayout commentFieldLayout = UIUtils.createHintedInput(commentField, this, null);
        commentFieldLayout.setBackground(null);
        commentLayout.addView(commentFieldLayout, commentFieldLayoutParams);
    }

    private void addPhotoDivider() {
        // A thin divider between the comment text and the photo slot, drawn at 35% opacity.
        photoDivider = UIUtils.addColoredView(false, "photodivider", 1, UIUtils.dpToPx(8), commentLayout, this);
        photoDivider.setAlpha(0.35f);
    }

    private void addImagesSection(LinearLayout layout) {
        imagesLayout = UIUtils.createLinearLayout(false, "Images", brandId, layout,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT),
                Gravity.CENTER, this);
        imagesLayout.setPadding(UIUtils.dpToPx(12), 0, 0, 0);

        // Loaded before addImageButton, which sets it as the button background.
        placeholderDrawable = getResources().getDrawable(R.drawable.signin_social_media_placeholder);

        // A 50 dp square. The same size bounds the thumbnail in thumbnailOf.
        LinearLayout.LayoutParams leftLp = new LinearLayout.LayoutParams(
                (int)(50 * displayMetrics.density),
                (int)(50 * displayMetrics.density));

        imageBackLayout = UIUtils.createLinearLayout(true, "_ImageBack", brandId, imagesLayout,
                leftLp, Gravity.CENTER, this);

        // Applies the current visibility rule to the divider, the photo slot and the image row
        // before the button is added.
        updatePhotoSectionVisibility();

        addImageButton(imageBackLayout, leftLp);

        // Runs after the button exists, because restorePhotoPreview sets a new background on
        // imageButton.
        restorePhotoPreview();

        TransitionsUtils.disableLayoutTransition(imagesLayout, imageBackLayout);
    }

    @Override
    public boolean handleViewClick(View v) {
        // stationHeader is null in spinner mode, so the null check keeps the call button test from
        // failing there.
        if (stationHeader != null && v == stationHeader.getCallStationButton()) {
            callStation();
            return true;
        } else if (v == imageButton) {
            showPhotoOptions();
            // Returns false after opening the photo options.
            return false;
        } else {
            // A network button's position in networkButtons is the network position. The result
            // tells whether the click changed anything.
            for (int i = 0; i < networkButtons.size(); i++) {
                if (v == networkButtons.get(i)) {
                    return onSocialNetworkClicked(i);
                }
            }
        }

        return super.handleViewClick(v);
    }

    @Override
    public void onQueryResult(int tag, BaseResponse<? extends BasePayload> response) {
        super.onQueryResult(tag, response);
        // Tags tell the two results apart: the first case receives a station list and the second
        // receives a check-in response.
        switch (tag) {

            case 89889789:
                stationListPayload = (StationListPayload) response.getPayload();
                showNearbyStations();
                break;

            case 3466734:
                checkInPayload = ((CheckInResponse) response).getPayload();
                // Every check-in result, successful or not, passes through handleCheckInError,
                // which then shows the outcome through handleCheckInResponse.
                handleCheckInError(response);
                break;

            default:
                break;
        }
    }

    @Override
    public void onQueryError(int tag, BaseResponse<? extends BasePayload> response) {
        super.onQueryError(tag, response);
        switch (tag) {

            case 89889789:
                // Set before the dialog so loadNearbyStationsIfNeeded does not ask for stations
                // again.
                noNearbyStations = true;
                showNoNearbyStationsDialog();
                break;

            case 3466734:
                handleCheckInFailure(response);
                break;

            default:
                break;
        }
    }

    private void handleCheckInError(BaseResponse<? extends BasePayload> response) {
        // When the server reports that social media access was not granted, a status refresh
        // starts; the response is still shown afterwards.
        if (response.getErrorCode() == BaseResponse.ErrorCodes.SOCIAL_MEDIA_NOT_GRANTED.getValue()) {
            startSocialMediaStatusUpdate();
        }

        handleCheckInResponse((CheckInResponse)response);
    }

    private void startSocialMediaStatusUpdate() {
        SocialMediaUpdateStatusController socialMediaUpdateStatusController
                = new SocialMediaUpdateStatusController(this, this);
        socialMediaUpdateStatusController.startUpdate();
    }

    private void handleCheckInResponse(CheckInResponse response) {
        // Decides the outcome. A non-empty server message is shown as a toast and the screen stays
        // open. Otherwise failed networks in checkInPayload give the partial-success toast.
        // Otherwise the success toast shows and the screen closes without an exit prompt.
        dismissProgressDialog();

        String errorMessage = "";
        if (!ValidationUtils.isEmpty(response.getMessage())) {
            errorMessage = response.getMessage();
        }

        if (!ValidationUtils.isEmpty(errorMessage)) {
            ToastFactory.showToast(this, errorMessage);
        } else {
            if (checkInPayload != null &&
                    checkInPayload.getErrorSocialMedias() != null &&
                    checkInPayload.getErrorSocialMedias().size() > 0) {
                showPartialSuccessToast();
            } else {

                ToastFactory.showFormattedToast(this, "checkinscreen|successful_checkin", application.getSettings().getSettingsId());
                allowExit = false;
                finish();
            }
        }
    }

    private void showNearbyStations() {
        // Shows the stations when the list is non-empty; a null payload or an empty list leads to
        // the no-stations dialog.
        if (stationListPayload != null && ListUtils.isNotEmpty(stationListPayload.getStations())) {
            populateStationSpinner();
        } else {
            showNoNearbyStationsDialog();
        }
    }

    private void handleCheckInFailure(BaseResponse<? extends BasePayload> response) {
        String errorMessage = "";
        // The message is used when stations are loaded, or when it is non-empty. A partial-success
        // toast takes precedence over it, and an empty message shows nothing.
        if (stationListPayload != null && ListUtils.isNotEmpty(stationListPayload.getStations())) {
            errorMessage = response.getMessage();
        } else if (!ValidationUtils.isEmpty(response.getMessage())) {
            errorMessage = response.getMessage();
        }

        if (checkInPayload != null && ListUtils.isNotEmpty(checkInPayload.getErrorSocialMedias())) {
            showPartialSuccessToast();
        } else if (!ValidationUtils.isEmpty(errorMessage)) {
            ToastFactory.showToast(this, errorMessage);
        }
    }

    private void callStation() {
        try {
            // The number dialed is whatever text the call button shows. Any failure is logged
            // rather than thrown.
            Intents.dialPhone(this, stationHeader.getCallStationButton().getText().toString());
        } catch (Exception ex) {
            LogUtils.logErrorWithCause("CheckInScreen", "Failed to invoke a phone call to station", ex);
        }
    }

    private void showPhotoOptions() {
        List<String> options = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();

        // options and ids are parallel by position. With no photo they are [select] and [73]. With
        // a photo they are [remove, select] and [74, 73], so the dialog's chosen position maps
        // straight to an id.
        if (imagePath == null) {
            options.add(application.getSettings().getCheckInSelectPhotoText());
        } else {
            options.add(application.getSettings().getRemovePhotoText());
            options.add(application.getSettings().getCheckInSelectPhotoText());
            ids.add(74);
        }
        ids.add(73);
        showActionDialog(options, ids);
    }

    private boolean onSocialNetworkClicked(int networkId) {
        // With no station yet, this takes the one picked in the spinner and keeps it in
        // selectedStation. getActiveStation then returns it until onItemChosen clears it.
        if (selectedStation == null) {
            selectedStation = getActiveStation();
            if (selectedStation == null) {
                return false;
            }
        }

        // Clicks on networks the station does not support change nothing. The id, not the
        // position, is compared.
        if (!stationSupportsNetwork(selectedStation, socialMedias.get(networkId).getId())) {
            return false;
        }

        toggleNetwork(networkId);
        // Switching a network can change whether photos are allowed, so the photo section is
        // re-evaluated.
        updatePhotoSectionVisibility();
        return true;
    }

    private void updatePhotoSectionVisibility() {
        // Shows or hides the divider, the photo slot and the image row together.
        if (isPhotoUploadAllowed()) {
            ViewUtils.show(photoDivider);
            ViewUtils.show(imageBackLayout);
            ViewUtils.show(imagesLayout);
        } else {
            ViewUtils.hide(photoDivider);
            ViewUtils.hide(imageBackLayout);
            ViewUtils.hide(imagesLayout);
        }
    }

    private boolean isPhotoUploadAllowed() {
        // Order of rules: photo upload switched off in settings always wins. The open-store flag
        // then allows photos regardless of networks. Otherwise a photo is allowed only if a
        // selected network supports check-in images. For example, with only a non-image network
        // selected this returns false.
        if (!application.getSettings().isCheckInPhotoUploadEnabled()) {
            return false;
        }

        if (application.getSettings().isCheckinImageForOpenStoreLogin()) {
            return true;
        }

        for (int i = 0; i < socialMedias.size(); i++) {
            // Check if social media supports images and is selected
            if (socialMedias.get(i).supportsCheckinImage() && selectedNetworks[i]) {
                return true;
            }
        }
        return false;
    }

    private void populateStationSpinner() {
        List<String> stationList = new ArrayList<>();

        for(StationDetailsPayload station : stationListPayload.getStations()){
            // Addresses are added in station-list order, so a spinner index is also the index into
            // stationListPayload.getStations().
            stationList.add(station.getAddress());
        }

        stationSpinner.setItems(stationList, Optional.absent());

        refreshSelectedStation();
    }

    private void loadNearbyStationsIfNeeded() {

        // Asks for stations when the spinner or the list is missing, unless an earlier query
        // already failed.
        if ((stationSpinner == null
                || stationListPayload == null || stationListPayload.getStations() == null) && !noNearbyStations) {

            if (!hasConnection()) {
                showInternetError();
            } else {
                requestNearbyStations();
            }
        }
    }

    private boolean trySubmitCheckIn() {
        if (!hasConnection()) {
            showInternetError();
            return false;
        }

        // The progress view is shown before submitting. Each early return in submitCheckIn
        // dismisses it through refreshAfterDelay.
        showEmptyProgress();
        submitCheckIn();
        return true;
    }

    private void requestNearbyStations() {
        // request stations data
        showEmptyProgress();
        new CheckInNearbyStationsQuery(this, this).execute();
    }

    private void submitCheckIn() {
        // Checks run in order: a station, then a location, then enough networks. Each failure
        // dismisses the progress view after a delay and calls enableButtons.
        if (!hasStationToCheckIn()) {
            refreshAfterDelay();
            enableButtons();
            return;
        }

        // The request is built before the location check. Its network list is needed for the
        // minimum-count check.
        CheckInRequest request = buildCheckInRequest();

        // Check for location
        if (getCurrentLocation(-9999) == null) {
            refreshAfterDelay();
            showGpsErrorToast();
            enableButtons();
            return;
        }

        // Counts only networks that are both selected and supported by the station. For example,
        // with a minimum of 2 and one eligible network, the minimum message is shown instead.
        if (request.getSocialMediaNetworks().size() < application.getSettings().getMinCheckinTypes()) {
            refreshAfterDelay();
            enableButtons();
            showMinCheckInTypesMessage();
            return;
        }
        
        new CheckInQuery(this, this, request).execute();
    }

    private boolean isNetworkAvailable(int index) {
        // Reads the network at this position straight from the init payload, using the same screen
        // argument 1 that stationSupportsNetwork uses.
        return ((SocialMedia) getGBApplication().getGlobalVars().initResponse.getPayload().getSocialMedia().get(index)).isAvailableInScreen(
                1);
    }

    private void showMinCheckInTypesMessage() {
        // Delayed 300 ms, the same delay refreshAfterDelay uses. The template is singular or
        // plural by the minimum, filled with it; a minimum of 2 inserts "2".
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogFactory.createMessageDialog(UIUtils.formatString(getCheckInMessage(),
                        new Object[]{String.valueOf(getAppSettings().getMinCheckinTypes())}), CheckInScreen.this);
            }
        }, 300);
    }

    private void showNoNearbyStationsDialog() {
        // Keeps a second copy of the dialog from opening while one is shown.
        if (noStationsDialogShown) {
            return;
        }

        this.noStationsDialogShown = true;

        new MaterialDialog.Builder(this)
                .content(DialogFactory.getMessage("CheckIn.Label.NoNearbyStations"))
                .positiveText(GBApplication.getInstance().getSettings().getOkString())
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        enableButtons();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Clears allowExit before finishing so shouldConfirmExit does not stop the
                        // close.
                        allowExit = false;
                        finish();
                    }
                })
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override public void onDismiss(DialogInterface dialog) {
                        noStationsDialogShown = false;
                        finish();
                    }
                })
                .show();
    }

    private void showGpsErrorToast() {
        // Shown after a 300 ms delay with no format arguments.
        ToastFactory.showDelayedToast(this, "check_in|gps_error", getGBApplication().getSettings().getSettingsId(), 300, new Object[0]);
    }

    private void showPartialSuccessToast() {
        ToastFactory.showToast(this, buildPartialSuccessMessage());
    }

    private CheckInRequest buildCheckInRequest() {
        final CheckInRequest request = new CheckInRequest();

        request.setComment(commentField.getText().toString());
        // A preselected station wins. Otherwise the station at the spinner position is used.
        if (selectedStation == null) {
            request.setStationID(stationListPayload.getStations().get(selectedStationIndex).getId());
        } else {
            request.setStationID(selectedStation.getId());
        }

        List<Integer> networks = new ArrayList<>();
        // A network is added only if it is both selected and supported. For example, selected
        // [true, true, false] and supported [true, false, true] send only the id at position 0.
        for (int x = 0; x < selectedNetworks.length; x++) {
            if (selectedNetworks[x] && stationNetworkFlags[x]) {
                networks.add(socialMedias.get(x).getId());
            }
        }
        request.setSocialMediaNetworks(networks);

        // set image property
        if (imageBackLayout.getVisibility() == View.VISIBLE) {
            request.setImage(imagePath);
        }

        return request;
    }

    private void initSocialMediaLists() {
        if (!hasInitPayload()) {
            return;
        }

        // Load social media networks from the init payload
        socialMedias = application.getGlobalVars().initResponse.getPayload().getSocialMedia();

        // Init empty array lists
        networkButtons = new ArrayList<>();
        socialMediaIds = new ArrayList<>();
        // Starts all false. setNetworkChecked sets the real states while the columns are built.
        selectedNetworks = new boolean[socialMedias.size()];
        networkLabels = new ArrayList<>();
    }

    private void openGrantSocialMediaWebView(int networkId) {
        // Builds the query string appended to the grant URL, in the form
        // ?device_id=…&device_type_id=…&gas_network_id=…&social_network=<network id>.
        String token = "?device_id=" + application.getGlobalVars().getDeviceId(this);
        token += "&device_type_id=" + getString(R.string.device_type);
        token += "&gas_network_id=" + application.getSettings().getNetworkId();
        token += "&social_network=" + String.valueOf(socialMediaIds.get(networkId));

        // Remembered so that onActivityResult knows which network the web view result belongs to.
        pendingNetworkIndex = networkId;

        // Title and subtitle carry the configured success and error page names to the web view.
        WebViewModel model = new WebViewModel.Builder(application.getGlobalVars().initResponse.getPayload().getGrantSocialMediaUrl() + token)
                .setTitle(application.getGlobalVars().initResponse.getPayload().getGrantSocialMediaSuccessPageName())
                .setSubtitle(application.getGlobalVars().initResponse.getPayload().getGrantSocialMediaErrorPageName())
                .setShowTitleBar(false)
                .build();
        new Intents(this).startWebView(model);
    }

    // Enables a network
    private void enableNetwork(int pos) {
        setNetworkChecked(pos, true);
        updateLoggedInLabel(pos);
    }

    // Disables a network
    private void disableNetwork(int pos) {
        setNetworkChecked(pos, false);
        updateLoggedInLabel(pos);
    }

    // pos = social media position - checked is network state
    private void setNetworkChecked(int pos, boolean checked) {
        SocialMedia socialMediaNetwork = socialMedias.get(pos);
        ImageButton networkIcon = networkButtons.get(pos);

        if (checked) {
            // The icon is chosen by network id, not position, so each id must be a valid index
            // into the AppSettings icon arrays.
            networkIcon.setImageDrawable(ContextCompat.getDrawable(this, AppSettings.checkinCheckmarkIds[socialMediaIds.get(pos)]));
            selectedNetworks[pos] = true;
            Analytics.setViewTag(networkIcon, "", socialMediaNetwork.getName() + " On");
        } else {
            networkIcon.setImageDrawable(ContextCompat.getDrawable(this, AppSettings.checkinEnabledIds[socialMediaIds.get(pos)]));
            selectedNetworks[pos] = false;
            Analytics.setViewTag(networkIcon, "", socialMediaNetwork.getName() + " Off");
        }

        networkIcon.setContentDescription(socialMediaNetwork.getName());
        // Stores the state per network name. updateNetworkIconForStation reads it back to choose
        // the checkmark icon.
        preferenceManager.setCheckedIn(socialMediaNetwork.getName(), selectedNetworks[pos]);
    }

    private void updateLoggedInLabel(int pos) {
        StandardTextView signIn = networkLabels.get(pos);
        // The sign-in hint is shown only for networks that are not logged in.
        if (!socialMedias.get(pos).isLoggedIn()) {
            signIn.setVisibility(View.VISIBLE);
        } else {
            signIn.setVisibility(View.GONE);
        }
    }

    private String buildPartialSuccessMessage() {

        StringBuilder partialSuccessMessage = new StringBuilder();
        partialSuccessMessage.append(getGBApplication().getSettings().getCheckinPartialSuccess());

        // For each failed id, appends the matching network name, with ", " between entries and a
        // final ".". For example, failed ids [3, 5] give prefix + "NameOf3, NameOf5.". An id with
        // no match adds no name but still gets its separator.
        for (int i = 0; i < checkInPayload.getErrorSocialMedias().size(); i++) {
            for (int r = 0; r < socialMedias.size(); r++) {
                if (socialMedias.get(r).getId() == checkInPayload.getErrorSocialMedias().get(i)) {
                    partialSuccessMessage.append(socialMedias.get(r).getName());
                    break;
                }
            }
            if (i + 1 < checkInPayload.getErrorSocialMedias().size()) {
                partialSuccessMessage.append(", ");
            }
        }
        partialSuccessMessage.append(".");

        return partialSuccessMessage.toString();

    }

    protected void refreshSelectedStation() {

        // Does nothing until there is a preselected station or a spinner choice among loaded
        // stations.
        if (!hasStationToCheckIn()) {
            return;
        }

        final StationDetailsPayload activeStation = getActiveStation();

        // Only overwrites selectedStation when a station was found, so a known station is not lost
        // to a null.
        if (activeStation != null) {
            selectedStation = activeStation;
        }

        if (selectedStation != null && socialMedias != null) {

            // Rebuilt on every refresh, so the support flags always match the current station.
            stationNetworkFlags = new boolean[socialMedias.size()];

            for (int x = 0; x < socialMedias.size(); x++) {
                updateNetworkIconForStation(activeStation, x);
            }
        }
    }

    private void updateNetworkIconForStation(StationDetailsPayload activeStation, int x) {
        final SocialMedia socialMedia = socialMedias.get(x);
        final int id = socialMedia.getId();
        final int[] iconSet;

        // Picks one of three icon sets by id. Supported and checked before gets the checkmark set,
        // supported gets the enabled set, and unsupported gets the disabled set with its sign-in
        // hint hidden. Only the icon follows the stored preference here; selectedNetworks is left
        // unchanged.
        if (stationSupportsNetwork(activeStation, id)) {

            stationNetworkFlags[x] = true;

            if (preferenceManager.hasCheckedIn(socialMedia.getName())) {
                iconSet = AppSettings.checkinCheckmarkIds;
                networkButtons.get(x).setImageDrawable(ContextCompat.getDrawable(this, AppSettings.checkinCheckmarkIds[id]));
            } else {
                iconSet = AppSettings.checkinEnabledIds;
            }

            if (isNetworkLoggedIn(x)) {
                networkLabels.get(x).setVisibility(View.GONE);
            } else {
                networkLabels.get(x).setVisibility(View.VISIBLE);
            }
        } else {
            iconSet = AppSettings.checkinDisabledIds;
            stationNetworkFlags[x] = false;
            networkLabels.get(x).setVisibility(View.GONE);
        }

        networkButtons.get(x).setImageDrawable(ContextCompat.getDrawable(this, iconSet[id]));
    }

    private void toggleNetwork(int pos) {
        // Not selected yet
        if (!isNetworkSelected(pos)) {

            // A logged-out network is not selected yet. The grant web view opens first, and
            // onNetworkSignedIn selects it when the web view reports success.
            if (!isNetworkLoggedIn(pos)) {

                openGrantSocialMediaWebView(pos);

            } else {
                enableNetwork(pos);
                enableButtons();
            }

            // Selected
        } else {
            disableNetwork(pos);
            enableButtons();
        }
    }

    private boolean hasLocationNetwork() {
        if (getGBApplication().getGlobalVars().initResponse == null || socialMedias == null) {
            return false;
        }

        for (SocialMedia network : socialMedias) {
            // Location value 1 is the one that makes the share label visible.
            if (network.getLocations().contains(1)) {
                return true;
            }
        }
        return false;
    }

    private StationDetailsPayload getActiveStation() {
        final StationDetailsPayload activeStation;

        if (selectedStation != null) {
            activeStation = selectedStation;
        } else if (stationSpinner != null && stationListPayload != null && stationListPayload.getStations() != null
                && !(stationListPayload.getStations().isEmpty())) {
            // A negative spinner index means nothing is chosen, so no station is returned.
            if (selectedStationIndex < 0) {
                return null;
            }
            activeStation = stationListPayload.getStations().get(selectedStationIndex);
        } else {
            return null;
        }

        return activeStation;
    }

    /**
     * Here x is a network id, not a position. Each id linked to the station is looked up in the
     * global list and must also be available on screen 1.
     */
    private boolean stationSupportsNetwork(StationDetailsPayload activeStation, int x) {
        if (activeStation == null || activeStation.getAssociatedSocialMedia() == null) {
            return false;
        }

        for (Integer id : activeStation.getAssociatedSocialMedia()) {
            final SocialMedia stationNetwork = SocialMediaUtils.findSocialMediaById(id);
            if (stationNetwork != null && stationNetwork.getId() == x && stationNetwork.isAvailableInScreen(
                    1)) {
                return true;
            }
        }

        return false;

    }

    private boolean hasChosenStation() {
        return (selectedStation != null);
    }

    private boolean hasStationToCheckIn() {
        final boolean isUserChosenStation = selectedStation != null;
        final boolean hasNearbyStations =
                stationListPayload != null && stationListPayload.getStations() != null
                        && stationListPayload.getStations().size() >= 1;
        // A spinner choice counts only when the spinner exists and the index is not -1.
        final boolean isSpinnerStationChosen = stationSpinner != null && selectedStationIndex != -1;

        return (isUserChosenStation || (hasNearbyStations && isSpinnerStationChosen));
    }

    private boolean isNetworkSelected(int pos) {
        return selectedNetworks[pos];
    }

    private boolean isNetworkLoggedIn(int pos) {
        return socialMedias.get(pos).isLoggedIn();
    }

    private void onNetworkSignedIn() {
        // Marks the pending network as logged in and checks it. It then clears its sign-in hint
        // text and rechecks photo visibility, since the new network may support images.
        socialMedias.get(pendingNetworkIndex).setLoggedIn(true);
        setNetworkChecked(pendingNetworkIndex, true);
        if (networkLabels.get(pendingNetworkIndex) != null) {
            networkLabels.get(pendingNetworkIndex).setDefaultText("");
        }
        updatePhotoSectionVisibility();
    }

    private void showNetworkSignInError() {
        ToastFactory.showFormattedToast(
                this,
                "socialnetworkscreen|socialNetworksSigningErrorMessage",
                getGBApplication().getSettings().getSettingsId(),
                new Object[]{socialMedias.get(pendingNetworkIndex).getName()});
    }

    private void showActionDialog(final List<String> options, final List<Integer> ids) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_list_item_1,
                options
        );

        new MaterialDialog.Builder(this)
                .items(options)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dlg, View view, final int which, CharSequence text) {
                        // Sets the global actionPending flag before closing the dialog and acting
                        // on the chosen option.
                        getGBApplication().getGlobalVars().actionPending = true;
                        DialogFactory.dismissSafely(dlg);
                        // The dialog position maps to the parallel ids list built in
                        // showPhotoOptions.
                        onPhotoOptionChosen(ids.get(which));
                    }
                })
                .show();
    }

    protected void onPhotoOptionChosen(int optionId) {
        switch (optionId) {
            case 73:
                // When the permission check returns false, nothing opens here.
                // onCameraPermissionResult later opens the same picker with the same request code
                // 73.
                if (CameraUtils.checkCameraPermission(this, 8)) {
                    startActivityForResult(createImagePickerIntent(application.getSettings().getCheckInSelectPhotoText()), 73);
                }
                break;

            case 74:
                clearPhoto();
                break;

            default:
                break;
        }
    }

    private Intent createImagePickerIntent(String title) {
        Intent getContentIntent = new Intent();
        // The chooser offers JPEG content pickers, with camera capture added as an extra first
        // choice.
        getContentIntent.setType("image/jpeg");
        getContentIntent.setAction(Intent.ACTION_GET_CONTENT);
        getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);

        Intent chooser = Intent.createChooser(getContentIntent, title);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{createCameraIntent()});

        return chooser;
    }

    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes to the temp file tempcheckin.png, the same name processCameraPhoto
        // reads back. If no temp file is available, the camera intent has no output target.
        Optional<File> file = FileUtils.getTempFile(this, "tempcheckin.png");
        if (file.isPresent()) {
            Uri fileUri = Uri.fromFile(file.get());
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        }

        return cameraIntent;
    }

    private void clearPhoto() {
        // With imagePath null, showPhotoOptions offers only "select", and shouldConfirmExit stops
        // counting a photo.
        imagePath = null;
        imageButton.setBackground(placeholderDrawable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 73:
                    // Picks the photo source. A file URI on devices that restrict file URIs is
                    // read from the camera temp file and skips the super call. Any other returned
                    // URI is decoded as a picked image. No data at all means the camera wrote the
                    // temp file.
                    if (DeviceUtils.restrictsFileUris() && data != null && data.getData() != null
                            && data.getData().toString().contains("file")) {
                        processCameraPhoto();
                        return;
                    } else if (data != null && data.getData() != null) {
                        processPickedPhoto(data);
                    } else {
                        processCameraPhoto();
                    }
                    break;
            }
        } else if (resultCode == WebViewActivity.RESULT_WEBVIEW) {
            // The web view's success flag decides between completing the pending network sign-in
            // and showing an error naming it.
            if (data.getBooleanExtra("webview_success", false)) {
                onNetworkSignedIn();
            } else {
                showNetworkSignInError();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void processPickedPhoto(Intent data) {
        ExternalCheckinObject checkinSettings = application.getSettings().getCheckinObject();
        // Decoding is bounded by the configured image width and height. A null result shows the
        // bad-photo dialog instead of changing the photo.
        Bitmap photo = CameraUtils.decodeBitmap(data, checkinSettings.getImageWidth(), checkinSettings.getImageHeight(),
                this);
        if (photo == null) {
            DialogFactory.createMessageDialog(DialogFactory.getMessage("badphotodialog"), this);
        } else {
            setPhoto(photo);
        }
    }

    private void processCameraPhoto() {
        ExternalCheckinObject checkinSettings = application.getSettings().getCheckinObject();
        Bitmap photo = CameraUtils.decodeBitmapFile(this, "tempcheckin.png", checkinSettings.getImageWidth(),
                checkinSettings.getImageHeight());

        if (photo != null) {
            Log.e("Photo", "processPhotoTakenWithCamera: Photo is not null");
        } else {
            Log.e("Photo", "processPhotoTakenWithCamera: Photo is null");
            DialogFactory.createMessageDialog(DialogFactory.getMessage("badphotodialog"), this);
            return;
        }

        setPhoto(photo);
    }

    private void setPhoto(Bitmap photo) {
        ExternalCheckinObject checkinSettings = application.getSettings().getCheckinObject();
        // The full photo is encoded first, because scalePhoto measures the length of imagePath to
        // decide how far to shrink it.
        imagePath = ImageUtils.bitmapToBase64(photo);
        photo = scalePhoto(photo, checkinSettings.getMaxFileSize());
        // The button shows only a thumbnail, while imagePath keeps the possibly scaled full image.
        photo = thumbnailOf(photo);
        if (photo != null) {
            Log.e("Photo", "photoBitmap: Photo is not null");
        } else {
            Log.e("Photo", "photoBitmap: Photo is null");
        }
        application.getImageCache().addContext(photo, this);
        imageButton.setBackground(new BitmapDrawable(getResources(), photo));
    }

    private void restorePhotoPreview() {
        // Returns early with no photo. Otherwise it decodes the stored Base64 and builds the
        // thumbnail again. scalePhoto can shrink it once more if it is still over the size limit.
        if (ValidationUtils.isEmpty(imagePath)) {
            return;
        }

        Log.e("Photo", imagePath);
        Bitmap photo = ImageUtils.decodeBase64Bitmap(imagePath);
        boolean hasPhoto = photo != null;
        Log.e("Photo", "Value of photo is null" + String.valueOf(hasPhoto));
        photo = scalePhoto(photo, application.getSettings().getCheckinObject().getMaxFileSize());
        photo = thumbnailOf(photo);
        application.getImageCache().addContext(photo, this);
        Log.e("Photo", "Value of photo is null" + String.valueOf(hasPhoto));
        imageButton.setBackground(new BitmapDrawable(getResources(), photo));
    }

    private Bitmap scalePhoto(Bitmap photo, int maxSize) {
        // Ratio is maxSize divided by the byte length of the Base64 text. For example, a maxSize
        // of 100000 and text of 400000 bytes give 0.25, so the photo is scaled and encoded again.
        // A maxSize of 0 or less gives 1, so no scaling happens.
        double ratio = maxSize > 0 ? (float) maxSize / imagePath.getBytes().length : 1;
        if (ratio > 0 && ratio < 1) {
            photo = ImageUtils.scaleBitmapByRatio(photo, ratio);
            imagePath = ImageUtils.bitmapToBase64(photo);
        }
        // Always stores the current Base64 under "saved_image", which onCreate reads back.
        getIntent().putExtra("saved_image", imagePath);
        return photo;
    }

    private Bitmap thumbnailOf(Bitmap photo) {
        // Fits the photo into the 50 dp button square. For example, a density of 3.0 gives a 150 ×
        // 150 px target.
        return ImageUtils.scaleBitmapByRatio(photo,
                ImageUtils.computeScaleFactor(photo, (int) (50 * displayMetrics.density), (int) (50 * displayMetrics.density)));
    }

    private String getCheckInMessage() {
        AppSettings settings = getGBApplication().getSettings();
        // A minimum of exactly 1 uses the singular text; any other value uses the plural.
        if (settings.getMinCheckinTypes() == 1) {
            return settings.getMinimumCheckinTypesSingular();
        } else {
            return settings.getMinimumCheckinTypesPlural();
        }
    }

    public void refreshAfterDelay() {
        handler.postDelayed(new Runnable() { // Dismisses the progress dialog after a short delay
            @Override
            public void run() {
                // Calls the base class's dismissProgressDialog after 300 ms.
                CheckInScreen.super.dismissProgressDialog();
            }
        }, 300);
    }

    @Override
    protected String getScreenName() {
        return "Check In";
    }

    @Override
    public boolean shouldConfirmExit() {
        // A cleared allowExit skips the prompt entirely. Otherwise the prompt appears if the base
        // class asks for it or a photo is attached.
        return allowExit && (super.shouldConfirmExit() || imagePath != null);
    }

    @Override
    protected boolean onSubmit() {
        // isCommentRequired returns true here, so this always tries to submit and reports the
        // submit as handled.
        if (!isCommentRequired()) {
            return false;
        }
        trySubmitCheckIn();

        return true;
    }

    @Override
    public void onItemChosen(final int index, String station) {
        // Clears the preselected station so getActiveStation reads the new spinner position
        // instead of an earlier choice.
        selectedStation = null;
        selectedStationIndex = index;
        stationSpinner.getDefaultSpinnerItemTextView().setText(station);
        stationSpinner.setSelectedIndex(selectedStationIndex);

        refreshSelectedStation();
    }

    @Override
    public void onIndexConfirmed(int i) {
        refreshSelectedStation();
    }

    @Override
    public void onStatusUpdated(SocialMediaUpdateStatusResponse response) {
        statusSocialMedias = ((SocialMediaUpdateStatusPayload) response.getPayload()).getSocialMedias();

        // A null or empty status list leaves the current networks unchanged.
        if (!ListUtils.isNullOrEmpty(statusSocialMedias)) {

            // Replaces the network list that the existing buttons were built for, so the status
            // list's order must match the original positions.
            socialMedias = statusSocialMedias;
            logNetworkStates(socialMedias);
            updateLoggedInFlags(socialMedias);

            // Writes the refreshed list back into the init payload, which isNetworkAvailable and
            // addSocialNetworkButtons read.
            application.getGlobalVars().initResponse.getPayload().setSocialMedia(socialMedias);

            refreshSelectedStation();
        }
    }

    @Override
    public void onStatusError(SocialMediaUpdateStatusResponse response) {
        // A status refresh failure is shown the same way as a failed check-in.
        handleCheckInFailure((BaseResponse) response);
    }

    private void updateLoggedInFlags(List<SocialMedia> statusSocialMedias) {

        for (int i = 0; i < statusSocialMedias.size(); i++) {
            SocialMedia socialMedia = statusSocialMedias.get(i);
            // Selection follows login state. The loop runs to the new list's length, while
            // selectedNetworks was sized from the list at setup.
            selectedNetworks[i] = socialMedia.isLoggedIn();
        }
    }

    private void logNetworkStates(List<SocialMedia> statusSocialMedias) {
        for (int i = 0; i < statusSocialMedias.size(); i++) {
            SocialMedia socialMedia = statusSocialMedias.get(i);
            // Stores each network's login state as its checked preference, which
            // updateNetworkIconForStation then uses to pick icons.
            preferenceManager.setCheckedIn(socialMedia.getName(), socialMedia.isLoggedIn());
        }
    }

    @Override
    public void onCameraPermissionResult() {
        startActivityForResult(createImagePickerIntent(application.getSettings().getCheckInSelectPhotoText()), 73);
    }

    @Override
    public void onLocationPermissionResult() {
        // Calls submitCheckIn directly, without the connection check or progress view that
        // trySubmitCheckIn adds.
        submitCheckIn(); // launch check-in call
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getStyleId() {
        return "checkin";
    }

    @Override
    public boolean isCommentRequired() {
        return true;
    }

    @Override
    protected int getMaxLength() {
        return 140;
    }

    @Override
    protected CharSequence getSubmitLabel() {
        return "Unstyled";
    }

    @Override
    public int getAppSectionId() {
        return 8;
    }
}
