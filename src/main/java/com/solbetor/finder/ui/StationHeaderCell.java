/*
 * Builds a centred header block for one station inside a parent layout supplied by the caller. The
 * constructor only stores the activity, parent, details and click listener, and nothing is drawn
 * until buildLayout runs. buildLayout creates a nested pair of styled layouts and fills the inner
 * one with these rows: name, address, an optional alternate address, a city line and an optional
 * phone button. The phone button uses the stored listener, and setCallStationButton can later put
 * a different button in its slot.
 */
package com.solbetor.finder.ui;

import BradeVik.StyledButtonView;
import BradeVik.StyledLinearLayout;
import BradeVik.ViewStyler;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;

public class StationHeaderCell extends StyledLinearLayout {

    private StandardActivity standardActivity;
    private LinearLayout parentLayout;
    /**
     * Both layouts are set by buildLayout and stay null until then, so the add helpers and
     * setCallStationButton only work after buildLayout has run.
     */
    StyledLinearLayout horizontalLayout;
    StyledLinearLayout verticalLayout;
    /**
     * Stays null unless buildLayout found a non-empty phone number or setCallStationButton
     * supplied a button.
     */
    private StyledButtonView callStationButton;
    private View.OnClickListener listener;
    private final StationDetailsPayload stationDetails;
    private final GBApplication application;

    public StationHeaderCell(final StandardActivity standardActivity, final LinearLayout parentLayout,
                             final StationDetailsPayload stationDetails, final View.OnClickListener listener) {
        super(standardActivity);
        this.standardActivity = standardActivity;
        this.parentLayout = parentLayout;
        this.stationDetails = stationDetails;
        this.listener = listener;
        application = GBApplication.getInstance();
    }

    /**
     * The outer layout is created with parentLayout as its parent and the inner one with the outer
     * as its parent, both through UIUtils. The fields assigned here are the ones every add helper
     * writes into.
     */
    public void buildLayout() {
        horizontalLayout = UIUtils.addLinearLayoutWithGravity(true, "station_horiz", super.brand, parentLayout,
                LinearLayout.VERTICAL, this.standardActivity);
        verticalLayout = UIUtils.addLinearLayoutWithGravity(false, "vert", super.brand, horizontalLayout,
                LinearLayout.VERTICAL, this.getContext());
        // Adds 5 density-independent pixels of padding above and below, converted to pixels by the
        // screen density. Density 2.0 gives 10px, and at density 1.5 the int cast truncates 7.5 to
        // 7.
        verticalLayout.setPadding(0, (int) (standardActivity.getDisplayMetrics().density * 5),
                                  0, (int) (standardActivity.getDisplayMetrics().density * 5));

        // With null details only the empty layouts are built. The order of these calls sets the
        // top-to-bottom order of the rows.
        if (stationDetails != null) {
            addNameView();
            addAddressView();
            addAlternateAddressView();
            addCityView();
            addPhoneIfPresent();
        }
    }

    private void addNameView() {
        StandardTextView stationName =
                UIUtils.addText(this.stationDetails.getName(), "stationname", super.brand,
                        this.verticalLayout,
                        this.getContext());
        stationName.setFocusable(true);
        stationName.setFocusableInTouchMode(true);

        // getTextSize is in pixels, so the enlarged size is set back with COMPLEX_UNIT_PX to avoid
        // scaling it by density a second time. For example, 32px becomes 40px.
        final double increaseTextSize = stationName.getTextSize() * 1.25;
        stationName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) increaseTextSize);
        stationName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        stationName.setGravity(Gravity.CENTER_HORIZONTAL);
        stationName.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void addAddressView() {
        StandardTextView stationAddress =
                UIUtils.addText(this.stationDetails.getAddress(), "stationaddress", super.brand,
                        this.verticalLayout,
                        this.getContext());
        stationAddress.setGravity(Gravity.CENTER_HORIZONTAL);
        stationAddress.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void addAlternateAddressView() {
        // When ValidationUtils reports the alternate address as empty, no row is added for it at
        // all.
        if (ValidationUtils.isEmpty(this.stationDetails.getAlternateAddress())) {
            return;
        }

        StandardTextView stationAlternateAddress =
                UIUtils.addText(this.stationDetails.getAlternateAddress(), "stationalternateaddress", super.brand,
                        verticalLayout,
                        this.getContext());
        stationAlternateAddress.setGravity(Gravity.CENTER_HORIZONTAL);
        stationAlternateAddress.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void addCityView() {
        // The city row is always added as "city, state zip"; for example, Springfield, IL and
        // 62701 give "Springfield, IL 62701".
        StandardTextView stationLocation =
                UIUtils.addText(this.stationDetails.getCity() + ", " + this.stationDetails.getState() + " " +
                        this.stationDetails.getZip(), "stationcity", super.brand, this.verticalLayout,
                        this.getContext());
        stationLocation.setGravity(Gravity.CENTER_HORIZONTAL);
        stationLocation.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void addPhoneIfPresent() {
        // When there is no phone number, callStationButton stays null, and getCallStationButton
        // returns null.
        if (ValidationUtils.isEmpty(this.stationDetails.getPhone())) {
            return;
        }

        addPhoneButton();
    }

    private void addPhoneButton() {
        // The button shows the phone string as it is and sends clicks to the listener held at this
        // point. It is appended below the text rows.
        callStationButton = new StandardButton("phonebutton", this.standardActivity);
        this.callStationButton.setDefaultText(this.stationDetails.getPhone());
        this.callStationButton.setOnClickListener(listener);
        this.callStationButton.setGravity(Gravity.CENTER);

        Analytics.setViewTag(this.callStationButton, "", "Call Station");
        verticalLayout.addView(callStationButton,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public StandardActivity getStandardActivity() {
        return standardActivity;
    }

    public void setStandardActivity(StandardActivity standardActivity) {
        this.standardActivity = standardActivity;
    }

    public StyledButtonView getCallStationButton() {
        return callStationButton;
    }

    public void setCallStationButton(StyledButtonView callStationButton) {
        // When a current button is attached, the new one is inserted at that button's child index
        // so it keeps its place. For example, a button at index 4 is removed and the new button
        // goes in at 4. Otherwise the new button is appended as the last row.
        if (this.callStationButton != null && this.callStationButton.getParent() != null) {
            final int index = this.verticalLayout.indexOfChild(this.callStationButton);
            this.verticalLayout.removeView(this.callStationButton);
            this.verticalLayout.addView(callStationButton, index, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            this.callStationButton = callStationButton;
        } else {
            this.callStationButton = callStationButton;
            this.verticalLayout.addView(callStationButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        ViewStyler.applyStyle(callStationButton);
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    /**
     * Only stores the listener. A button that already exists keeps the listener it was given, so
     * set this before buildLayout for it to take effect.
     */
    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public LinearLayout getParentLayout() {
        return parentLayout;
    }

    /**
     * Only a later buildLayout uses this; layouts that were already built stay where they are.
     */
    public void setParentLayout(LinearLayout parentLayout) {
        this.parentLayout = parentLayout;
    }
}
