/*
 * Collects a feedback comment with optional name, phone and email, and sends it as a
 * FeedbackRequest. The request is about either the station passed in the "station" extra or, when
 * there is none, a department or nearby station picked from a spinner. Without a station,
 * populateContent starts a StationListQuery, and its result fills the spinner with the instruction
 * text, then the department names from the init response, then one "name - address" label per
 * station. onSubmit runs the validators in order and sends the query. A successful result stores
 * the contact details, clears the comment and finishes the screen.
 */
package com.solbetor.finder.screens;

import BradeVik.StyledCheckBox;
import BradeVik.StyledEditTextView;
import BradeVik.StyledLinearLayout;
import BradeVik.StyledSpinnerContainer;
import BradeVik.StyledTableLayout;
import BradeVik.StyledTableRow;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.Intents;
import com.solbetor.finder.controllers.factories.DialogFactory;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.entities.queries.requests.FeedbackRequest;
import com.solbetor.finder.entities.queries.requests.StationListRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationListPayload;
import com.solbetor.finder.entities.unsorted.FeedbackDepartment;
import com.solbetor.finder.interfaces.LocationPermissionsCallback;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.objects.models.events.idling.FeedbackScreenVisibleEvent;
import com.solbetor.finder.objects.models.events.idling.FeedbackSubmissionSuccessfulEvent;
import com.solbetor.finder.queries.FeedbackQuery;
import com.solbetor.finder.queries.station.StationListQuery;
import com.solbetor.finder.ui.StandardButton;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.StationHeaderCell;
import com.solbetor.finder.utils.DeviceUtils;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.utils.support.DebugEspressoUtility;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FeedbackScreen extends CommentScreen implements StyledSpinnerContainer.StyledSpinnerListener,
        com.solbetor.finder.interfaces.Callback, LocationPermissionsCallback, QueryCallback {
    private StyledEditTextView nameField;
    private StyledEditTextView phoneField;

    private CheckBox replyCheckBox;
    /**
     * Read from the "station" extra. When non-null, the spinner and station list query are
     * skipped, and the request takes its department and id from this payload.
     */
    private StationDetailsPayload stationDetails;
    private StationHeaderCell stationHeader;

    /**
     * Set to an empty payload before each station list query and replaced by the query result, so
     * getStationLabels sees no stations until the result arrives.
     */
    private StationListPayload stationList;
    private StationListQuery stationListQuery;
    private StyledSpinnerContainer departmentSpinner;
    /**
     * -1 means nothing chosen, which validateDepartment rejects when no station was given. The
     * resolve methods read it as department positions first, then station positions.
     */
    private int selectedDepartmentIndex;
    private StyledEditTextView emailField;
    private StyledLinearLayout replyLayout;

    /**
     * Registering as the permissions callback lets onLocationPermissionResult rerun the
     * nearby-station query once permission is answered.
     */
    @Override
    protected void onStart() {
        super.onStart();

        DebugEspressoUtility.postIdlingEvent(new FeedbackScreenVisibleEvent());

        setLocationPermissionsCallback(this);
    }

    /**
     * Cancels a pending station list query so it does not keep running after the screen closes.
     */
    @Override
    public void finish() {
        if (stationListQuery != null) {
            stationListQuery.cancel();
        }
        super.finish();
    }

    /**
     * extras may be null; stationDetails then stays null and the screen builds the department and
     * station picker.
     */
    @Override
    protected void onInitExtras(Bundle extras) {
        super.onInitExtras(extras);
        if (extras != null) {
            stationDetails = (StationDetailsPayload) extras.getSerializable("station");
        }
    }

    /**
     * The header must be built before addCallStationButton, which only adds its button when
     * stationHeader is non-null. requestNearbyStations may already call finish here when there is
     * no connection.
     */
    @Override
    protected void populateContent(StyledLinearLayout container) {
        applyBackground();

        addSubmitButton((LinearLayout) container);
        addCallStationButton();
        if (stationDetails == null) {
            requestNearbyStations();
        }
        addFeedbackFieldsIfNoStation(container);

        addCommentField(container);
    }

    /**
     * The reply checkbox row goes in the footer rather than with the text fields.
     */
    @Override
    public void populateFooter(StyledLinearLayout container) {
        buildReplyRow(container);
    }

    /**
     * Sizes are given in dp and scaled by density; at density 2.0, the 5dp margins become 10
     * pixels.
     */
    private void buildReplyRow(StyledLinearLayout container) {
        LinearLayout.LayoutParams checkboxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        checkboxParams.setMargins((int) (5 * displayMetrics.density), 0, 0, 0);
        replyLayout = UIUtils.createLinearLayout(true, "feedback_screen_horiz", brandId, container,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT),
                Gravity.TOP, this);
        ((LinearLayout.LayoutParams) replyLayout.getLayoutParams()).setMargins(0, 0, 0, (int) (5 * displayMetrics.density));
        replyCheckBox = new StyledCheckBox(this, "Checkbox");

        setupReplyCheckBoxRelayout();
        replyCheckBox.setPadding(0, 0, 0, (int) (5 * displayMetrics.density));
        // The initial reply state comes from the isFeedbackReplyDefaultOn setting, not from the
        // last submission.
        replyCheckBox.setChecked(getGBApplication().getSettings().isFeedbackReplyDefaultOn());
        replyCheckBox.setGravity(Gravity.CENTER_VERTICAL);
        StandardTextView replyLabel = new StandardTextView("reply", brandId, this);
        replyLabel.setPadding(0, (int) (5 * displayMetrics.density), 0, (int) (5 * displayMetrics.density));
        replyLabel.setGravity(Gravity.CENTER);

        replyLayout.addView(replyCheckBox, checkboxParams);
        replyLayout.addView(replyLabel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        DebugEspressoUtility.registerView(this.replyCheckBox, "FeedBackCheckbox");
    }

    /**
     * Only devices for which DeviceUtils.needsCheckBoxRelayout returns true get this listener.
     * Moving the box to index 0 keeps it before the label.
     */
    private void setupReplyCheckBoxRelayout() {
        if (DeviceUtils.needsCheckBoxRelayout()) {
            // Re-add the checkbox at the front of the row whenever it gets unchecked
            replyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!isChecked) {
                        replyLayout.removeView(replyCheckBox);
                        replyLayout.addView(replyCheckBox, 0);
                    }
                }
            });
        }
    }

    /**
     * Does nothing unless the settings enable a feedback background. Otherwise it uses the
     * background image, the default colour when there is no station, or a colour resource looked
     * up by brand through reflection.
     */
    private void applyBackground() {
        if (!getGBApplication().getSettings().hasBackgroundInFeedback()) {
            return;
        }

        if (getGBApplication().getSettings().hasBackgroundImage()) {
            screenLayout.setBackgroundDrawable(getBackgroundImage());
            screenLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (this.stationDetails == null) {
            screenLayout.setBackgroundColor(getResources().getColor(R.color.background_color));
        } else {
            try {
                // Brand specific color, looked up by name
                screenLayout.setBackgroundColor(getResources().getColor(R.color.class.getField("background_color_" + stationDetails.getBrandId()).getInt(null)));
            } catch (Exception e) {
                LogUtils.logError(getClass().getSimpleName(), "Couldn't set background color: " + e.getMessage());
            }
        }

    }

    /**
     * Builds the StationHeaderCell from stationDetails, which may be null, and keeps it for the
     * call button and for onClick.
     */
    private void addSubmitButton(LinearLayout container) {
        stationHeader = new StationHeaderCell(this, container, stationDetails, this);
        stationHeader.buildLayout();
    }

    /**
     * The button text is the "FeedbackPhone" label formatted with the configured number. onClick
     * dials whatever text the button shows.
     */
    private void addCallStationButton() {
        // Add the station call button if we have a phone number.
        if (!ValidationUtils.isEmpty(getGBApplication().getSettings().getMainFeedbackPhoneNumber())
                && stationHeader != null) {
            StandardButton callStationButton = new StandardButton("phonebutton", this);
            callStationButton.setDefaultText(UIUtils.getLabelText("FeedbackPhone",
                    getGBApplication().getSettings().getMainFeedbackPhoneNumber()));
            callStationButton.setOnClickListener(this);
            callStationButton.setGravity(Gravity.CENTER);
            stationHeader.setCallStationButton(callStationButton);
        }
    }

    /**
     * Adds the focusable "regarding" label with 10dp left and top margins above the department
     * spinner.
     */
    private void addFormSection(LinearLayout container) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins((int) (10 * displayMetrics.density), (int) (10 * displayMetrics.density), 0, 0);

        StandardTextView regarding = new StandardTextView("regarding", brandId, this);
        regarding.setFocusable(true);
        regarding.setFocusableInTouchMode(true);
        container.addView(regarding, params);
    }

    /**
     * The selection is forced to -1 whatever index the constructor got, so validateDepartment
     * fails until onItemChosen stores a choice.
     */
    private void addSpacer(LinearLayout container) {
        // The spinner starts disabled with only a placeholder item until the station list arrives
        departmentSpinner = new StyledSpinnerContainer(this, "FeedBackSpinner",
                Lists.newArrayList(new String[]{getAppSettings().getFeedbackDropdownInstructions()}),
                selectedDepartmentIndex);
        departmentSpinner.setSelectedIndex(-1);
        selectedDepartmentIndex = -1;
        DebugEspressoUtility.registerView(departmentSpinner, "FeedBackSpinner");
        departmentSpinner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) departmentSpinner.getLayoutParams()).setMargins((int) (2 * displayMetrics.density),
                0, (int) (2 * displayMetrics.density), (int) (10 * displayMetrics.density));

        container.addView(departmentSpinner);
        departmentSpinner.setViewEnabled(false);
    }

    /**
     * Builds a two-column stretchable table of 55dp-high rows for name, phone and email.
     * commentField itself is not created here.
     */
    private void addCommentField(LinearLayout container) {
        StyledTableLayout feedbackLayout = new StyledTableLayout("textfieldlayout", this);
        feedbackLayout.setColumnStretchable(1, true);
        container.addView(feedbackLayout);
        feedbackLayout.setColumnStretchable(0, true);

        TableRow.LayoutParams cellParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, UIUtils.dpToPx(55.0));
        cellParams.setMargins((int) (5 * displayMetrics.density), 0, (int) (5 * displayMetrics.density), 0);

        addNameRow(feedbackLayout, cellParams);
        addPhoneRow(feedbackLayout, cellParams);
        addEmailRow(feedbackLayout, cellParams);

    }

    private void addNameRow(LinearLayout feedbackLayout, TableRow.LayoutParams cellParams) {
        StyledTableRow nameRow = new StyledTableRow("name_row", this);
        feedbackLayout.addView(nameRow);

        nameField = new StyledEditTextView(".NameField", this);
        DebugEspressoUtility.registerView(this.nameField, "FeedBackName");
        nameField.setSingleLine();
        // Prefilled with the name saved by saveContactDetails after an earlier successful
        // submission.
        nameField.setDefaultText(preferenceManager.getName());
        nameRow.addView(UIUtils.createHintedInput(nameField, this, "TextInputLayout.NameField"), cellParams);
    }

    private void addPhoneRow(LinearLayout feedbackLayout, TableRow.LayoutParams cellParams) {
        StyledTableRow nameRow = new StyledTableRow("phone_row", this);
        feedbackLayout.addView(nameRow);

        phoneField = new StyledEditTextView(".PhoneField", this);
        DebugEspressoUtility.registerView(this.phoneField, "FeedBackPhone");
        phoneField.setSingleLine();
        // Uses the phone keyboard type; the stored phone is prefilled the same way as the name.
        phoneField.setDefaultText(preferenceManager.getPhone());
        phoneField.setInputType(InputType.TYPE_CLASS_PHONE);
        nameRow.addView(UIUtils.createHintedInput(phoneField, this, "TextInputLayout.PhoneField"), cellParams);
    }

    private void addEmailRow(LinearLayout feedbackLayout, TableRow.LayoutParams cellParams) {
        StyledTableRow nameRow = new StyledTableRow("email_row", this);
        feedbackLayout.addView(nameRow);

        emailField = new StyledEditTextView("Feedback.EmailField", this);
        DebugEspressoUtility.registerView(this.emailField, "FeedBackEmail");
        // The email input type combines the text class with the email-address variation.
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailField.setSingleLine();
        emailField.setDefaultText(preferenceManager.getEmail());
        nameRow.addView(UIUtils.createHintedInput(emailField, this, "TextInputLayout.EmailField"), cellParams);
    }

    /**
     * The "regarding" label and the spinner exist only when no station was passed in.
     */
    private void addFeedbackFieldsIfNoStation(LinearLayout container) {
        if (stationDetails != null) {
            return;
        }
        addFormSection(container);
        addSpacer(container);
    }

    /**
     * A failed dial is only logged. Every click, including the call button, is still passed to the
     * superclass, which handles the remaining views.
     */
    @Override
    public void onClick(View v) {
        if (v == stationHeader.getCallStationButton()) {
            try {
                Intents.dialPhone(this, stationHeader.getCallStationButton().getText().toString());
            } catch (Exception e) {
                LogUtils.logErrorWithCause("TAG", "Failed to invoke call", e);
            }
        }
        super.onClick(v);
    }

    @Override
    public void onQueryResult(int id, BaseResponse<? extends BasePayload> queryResponse) {
        super.onQueryResult(id, queryResponse);

        // Station list results replace stationList and rebuild the spinner items. Feedback results
        // close the screen.
        switch (id) {
            case 7489748: // feedback submitted
                finishAfterSubmit();
                break;
            case 123423421: // station list loaded
                stationList = (StationListPayload) queryResponse.getPayload();
                populateDepartmentSpinner();
                break;
        }
    }

    /**
     * Only feedback submission errors are shown to the user. Station list errors go to the
     * superclass alone.
     */
    @Override
    public void onQueryError(int id, BaseResponse<? extends BasePayload> queryResponse) {
        super.onQueryError(id, queryResponse);
        switch (id) {
            case 7489748: // feedback submission failed
                showMessage(queryResponse.getMessage());
                break;
        }
    }

    private void sendFeedback() {
        FeedbackQuery query = new FeedbackQuery(this, this, createFeedbackRequest());
        query.execute();
    }

    /**
     * Returns false without sending when offline. The progress overlay is skipped in Espresso
     * builds.
     */
    private boolean submitFeedback() {
        if (!hasConnection()) {
            return false;
        }
        if (!UIUtils.isEspressoBuild()) showEmptyProgress();
        sendFeedback();
        return true;
    }

    /**
     * With no connection the error is shown and the screen closes, since the picker cannot be
     * filled.
     */
    private void requestNearbyStations() {
        if (!hasConnection()) {
            showInternetError();
            finish();
        } else {
            stationList = new StationListPayload();
            stationListQuery = new StationListQuery(this, this, buildNearbyStationsRequest());
            stationListQuery.execute();
        }
    }

    /**
     * The contact details are saved before the comment is cleared and the screen finishes.
     * submitInProgress is set just before finish.
     */
    private void finishAfterSubmit() {
        saveContactDetails();
        clearComment();
        postSubmittedEventForTests();
        showSuccessToast();
        submitInProgress = true;
        finish();
    }

    private void postSubmittedEventForTests() {
        if (UIUtils.isEspressoBuild()) {
            EventBus.getDefault().post(new FeedbackSubmissionSuccessfulEvent());
        }
    }

    private void showMessage(String message) {
        showDismissDialog(message);
    }

    private void showDismissDialog(String message) {
        DialogFactory.createDismissDialog(message, this);
    }

    private void showSuccessToast() {
        // The key names two entries separated by a bar and is resolved with the current settings
        // id.
        ToastFactory.showFormattedToast(this, "internet_error|feedback_succesful",
                getGBApplication().getSettings().getSettingsId());
    }

    /**
     * Returns early if there is no init response or department list, leaving the spinner with only
     * its placeholder. getDepartmentNames relies on this check because it dereferences both
     * without one.
     */
    private void populateDepartmentSpinner() {
        if (getGBApplication().getGlobalVars().initResponse == null
                || getGBApplication().getGlobalVars().initResponse.getPayload().getFeedbackDepartments() == null) {
            return;
        }
        List<String> spinnerItems = buildSpinnerItems(getDepartmentNames(), getStationLabels());
        departmentSpinner.setItems(spinnerItems, Optional.of(true));
        departmentSpinner.setDialogTitle(Optional.fromNullable(getGBApplication().getSettings().getFeedbackDropdownInstructions()));
    }
    
    private void clearComment() {
        commentField.setDefaultText("");
    }

    /**
     * The list type and the location argument are passed through unchanged. When no location is
     * known, latitude and longitude 0.0 are sent.
     */
    private StationListRequest buildNearbyStationsRequest() {
        StationListRequest stationListRequest = new StationListRequest();
        stationListRequest.setRequestListType(3);

        Location lastKnownLocation = getCurrentLocation(-9999);
        if (lastKnownLocation == null) {
            stationListRequest.setLongitude(0.0);
            stationListRequest.setLatitude(0.0);
        } else {
            stationListRequest.setLongitude(lastKnownLocation.getLongitude());
            stationListRequest.setLatitude(lastKnownLocation.getLatitude());
        }

        return stationListRequest;
    }

    /**
     * departments stays empty when there is no init payload, so every spinner index then resolves
     * to department 0 and is read as a station position. The station id is set only when the
     * department id is 0 or a station was passed in.
     */
    private FeedbackRequest createFeedbackRequest() {
        FeedbackRequest feedbackRequest = new FeedbackRequest();
        List<FeedbackDepartment> departments = new ArrayList<FeedbackDepartment>();

        if (hasInitPayload()) {
            departments = getInitPayload().getFeedbackDepartments();
        }

        feedbackRequest.setComment(commentField.getText().toString());
        feedbackRequest.setDepartmentId(resolveDepartmentId(departments));
        feedbackRequest.setEmail(emailField.getText().toString());
        feedbackRequest.setFirstName(getFirstName());
        feedbackRequest.setLastName(getLastName());
        feedbackRequest.setPhoneNumber(phoneField.getText().toString());
        feedbackRequest.setReplyRequested(replyCheckBox.isChecked());
        // Example: with 3 departments and 2 stations, index 4 gives department id 0 (4 is not
        // below 3) and station position 4 - 3 = 1, so the second station's id is sent. Index 1
        // sends that department's id and no station id, unless that id is 0.
        if (resolveDepartmentId(departments) == 0 || stationDetails != null) {
            feedbackRequest.setStationId(resolveStationId(departments));
        }
        return feedbackRequest;
    }

    /**
     * A passed-in station wins over the list. Any other case, including a position past the end of
     * the station list, returns 0.
     */
    private int resolveStationId(List<FeedbackDepartment> departments) {
        if (stationDetails == null && stationList != null && !ListUtils.isNullOrEmpty(stationList.getStations())) {
            // Stations follow the departments in the spinner
            int stationIndex = selectedDepartmentIndex - departments.size();
            int stationsSize = stationList.getStations().size();
            if (stationIndex < stationsSize) {
                return stationList.getStations().get(stationIndex).getId();
            } else {
                return 0;
            }
        } else if (stationDetails != null) {
            return stationDetails.getId();
        } else {
            return 0;
        }
    }

    /**
     * When no station was passed in, an index below the department count maps directly to that
     * department's id. Higher indexes return 0 and leave the choice to resolveStationId.
     */
    private int resolveDepartmentId(List<FeedbackDepartment> departments) {
        if (stationDetails != null) {
            return stationDetails.getDepartment();
        } else if (selectedDepartmentIndex < departments.size()) {
            return departments.get(selectedDepartmentIndex).getId();
        } else {
            return 0;
        }
    }

    /**
     * Splits at the first space after trimming: "a b c" gives first name "a" and last name "b c".
     * A single word gives that word and an empty last name.
     */
    private String getFirstName() {
        String nameWithSpace = nameField.getText().toString().trim();
        if (nameWithSpace.contains(" ")) {
            return nameWithSpace.substring(0, nameWithSpace.indexOf(' '));
        } else {
            return nameWithSpace;
        }
    }

    private String getLastName() {
        String nameWithSpace = nameField.getText().toString().trim();
        if (nameWithSpace.contains(" ")) {
            return nameWithSpace.substring(nameWithSpace.indexOf(' ') + 1);
        } else {
            return "";
        }
    }

    /**
     * Runs the full form validation. Because && short-circuits, only the first failing check shows
     * its dialog.
     */
    @Override
    protected boolean isCommentRequired() {
        return validateDepartment() && validateComment() && validateEmail() && validatePhone() && validateReplyContact();
    }

    private boolean validateDepartment() {
        if (stationDetails == null && (departmentSpinner == null || selectedDepartmentIndex == -1)) {
            showNoSelectionError();
            return false;
        }
        return true;
    }

    /**
     * An empty comment always blocks submission, whatever else is filled in.
     */
    private boolean validateComment() {
        if (ValidationUtils.isEmpty(commentField.getText().toString())) {
            showNoCommentError();
            return false;
        }
        return true;
    }

    /**
     * Called only after a successful submission, so rejected or failed attempts do not overwrite
     * the stored details.
     */
    private void saveContactDetails() {
        preferenceManager.setName(nameField.getText().toString());
        preferenceManager.setEmail(emailField.getText().toString());
        preferenceManager.setPhone(phoneField.getText().toString());
    }

    /**
     * An empty email passes. A non-empty one is trimmed before the format check, while
     * validatePhone checks the raw text.
     */
    private boolean validateEmail() {
        if (!ValidationUtils.isEmpty(emailField.getText().toString()) &&
                !ValidationUtils.isValidEmail(emailField.getText().toString().trim())) {
            showBadEmailError();
            return false;
        }
        return true;
    }

    private boolean validatePhone() {
        if (!ValidationUtils.isEmpty(phoneField.getText().toString()) &&
                !ValidationUtils.isValidPhone(phoneField.getText().toString())) {
            showInvalidPhoneError();
            return false;
        }
        return true;
    }

    /**
     * Requesting a reply needs at least one of phone or email. Their formats are checked
     * separately above.
     */
    private boolean validateReplyContact() {
        if (replyCheckBox.isChecked() && ValidationUtils.isEmpty(phoneField.getText().toString())
                && ValidationUtils.isEmpty(emailField.getText().toString())) {
            showNoEmailError();
            return false;
        }
        return true;
    }

    private void showNoSelectionError() {
        showValidationDialog(getAppSettings().getFeedbackNoSelectionDialogMessage());
    }

    private void showNoCommentError() {
        showValidationDialog(getAppSettings().getFeedbackNoCommentError());
    }

    private void showBadEmailError() {
        showValidationDialog(getAppSettings().getFeedbackBadEmailError());
    }

    private void showInvalidPhoneError() {
        showValidationDialog(getAppSettings().getFeedbackInvalidPhoneNumberError());
    }

    private void showNoEmailError() {
        showValidationDialog(getAppSettings().getFeedbackNoEmailError());
    }

    /**
     * Every validation message is shown as a dismiss-only dialog built by DialogFactory.
     */
    private void showValidationDialog(String message) {
        DialogFactory.createDismissDialog(message, this);
    }

    private List<String> getDepartmentNames() {
        List<FeedbackDepartment> departments =
                getGBApplication().getGlobalVars().initResponse.getPayload()
                        .getFeedbackDepartments();
        List<String> departmentNames = new ArrayList<String>();

        for (FeedbackDepartment department : departments) {
            departmentNames.add(department.getName());
        }

        return departmentNames;
    }

    /**
     * Each label is the station name and address joined by " - ". A missing or empty list gives no
     * labels.
     */
    private List<String> getStationLabels() {
        if (stationList == null || ListUtils.isNullOrEmpty(stationList.getStations())) {
            return new ArrayList<String>();
        }
        List<String> stationLabels = new ArrayList<String>();
        for (StationDetailsPayload payload : stationList.getStations()) {
            stationLabels.add(payload.getName() + " - " + payload.getAddress());
        }
        return stationLabels;
    }

    /**
     * The instruction text comes first, then departments, then stations, matching the order that
     * resolveDepartmentId and resolveStationId assume.
     */
    private List<String> buildSpinnerItems(List<String> departmentNames, List<String> recentStations) {
        return ListUtils.concatLists(Lists.newArrayList(getGBApplication().getSettings().getFeedbackDropdownInstructions()),
                departmentNames, recentStations);
    }

    /**
     * Returns false when validation fails or there is no connection, and true once the query has
     * been sent.
     */
    @Override
    protected boolean onSubmit() {
        return isCommentRequired() && submitFeedback();
    }

    @Override
    protected CharSequence getSubmitLabel() {
        return getString(R.string.feedback_submit);
    }

    @Override
    public int getAppSectionId() {
        // Uses one section id for the general form and another when a specific station was passed
        // in.
        return stationDetails == null ? 2 : -1000;
    }

    /**
     * Stores the raw spinner index that createFeedbackRequest later resolves, and shows the chosen
     * text.
     */
    @Override
    public void onItemChosen(int selectedIndex, String item) {
        selectedDepartmentIndex = selectedIndex;
        departmentSpinner.setSelectedIndex(selectedDepartmentIndex);
        departmentSpinner.getDefaultSpinnerItemTextView().setText(item);
    }

    /**
     * A confirmed -1 restores the instruction text as the visible item.
     */
    @Override
    public void onIndexConfirmed(int index) {
        if (index == -1) {
            departmentSpinner.getDefaultSpinnerItemTextView().setText(getGBApplication().getSettings().getFeedbackDropdownInstructions());
        }
    }

    /**
     * Cancels the earlier station query before starting a new one that uses the location now
     * available.
     */
    @Override
    public void onLocationPermissionResult() {
        if (stationDetails == null) {
            if (stationListQuery != null) {
                stationListQuery.cancel();
            }
            requestNearbyStations();
        }
    }

    /**
     * Supplies this activity as the context required by the callback interfaces.
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getStyleId() {
        return "Feedback";
    }

    @Override
    protected String getScreenName() {
        return "Feedback";
    }
}
