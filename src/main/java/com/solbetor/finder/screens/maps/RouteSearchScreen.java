/*
 * Builds a route planner form: a column of address inputs that starts with origin and destination,
 * an add button for extra stops, a route button, and a row with a filters checkbox, its label and
 * a settings button. Each input is also kept in waypointInputs in screen order, and the route
 * check, saving and restoring all index into that list, with index 0 as the origin. Text changes
 * restyle the route label, which becomes active once the origin and any later input hold text.
 * Non-empty inputs are saved to preferences on stop and before routing, restored when the form is
 * built, and passed with the checkbox state to the routing map.
 */
package com.solbetor.finder.screens.maps;

import CymeRel.DrawableHolder;

import BradeVik.StyledButtonView;
import BradeVik.StyledCheckBox;
import BradeVik.StyledImageView;
import BradeVik.StyledLinearLayout;
import BradeVik.ViewStyler;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.Intents;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.interfaces.SearchInterface;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.SaferAutoCompleteTextView;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.DeviceUtils;
import com.solbetor.finder.utils.PermissionUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class RouteSearchScreen extends StandardActivity implements TextWatcher, SearchInterface {
    /**
     * Delete buttons of extra stops, checked against the clicked view in handleViewClick; an entry
     * is added when each removable stop is created.
     */
    private final List<StyledLinearLayout> waypointLayouts = new ArrayList<>();
    /**
     * Inputs in creation order; restoreWaypoints and hasRouteInput rely on index 0 being the
     * origin and index 1 the first destination.
     */
    private final List<SaferAutoCompleteTextView> waypointInputs = new ArrayList<>();

    private StandardLinearLayout inputPane;

    private StyledLinearLayout mapContent;
    private StyledLinearLayout waypointColumn;
    private StandardLinearLayout waypointList;
    private StyledLinearLayout filterRow;
    private StandardTextView routeLabel;
    private StandardLinearLayout routeLayout;
    private StandardLinearLayout addWaypointButton;

    private CheckBox searchPrefCheckBox;
    private StandardTextView applyFiltersText;
    private StyledButtonView settingsButton;

    /**
     * Hints and the current location label are read from settings in onInitExtras, before the form
     * is built.
     */
    private String originHint;
    private String destinationHint;
    private String currentLocationLabel;

    private Intents intents;

    @Override
    protected void onStop() {
        super.onStop();

        // Saving on stop keeps the typed stops for the next time the form is restored.
        saveWaypoints();
    }

    @Override
    protected void onInitExtras(Bundle b) {
        intents = new Intents(this);
        originHint = gbApplication.getSettings().getRoutingOrigin();
        destinationHint = gbApplication.getSettings().getRoutingDestination();
        currentLocationLabel = gbApplication.getSettings().getCurrentLocationLabel();
    }

    @Override
    protected void onNewExtras(Bundle newExtras) {
        buildInputPane();
    }

    /**
     * Order matters: each step adds views into a container made by an earlier step, the two fixed
     * inputs must exist before restoreWaypoints fills them, and the add button's visibility is set
     * only after restored stops are counted.
     */
    private void buildInputPane() {
        addInputPane();
        addMapContent();
        addWaypointColumn();
        addWaypointInputs();
        addRouteButton();
        addFilterRow();
        restoreWaypoints();

        updateAddWaypointVisibility();
    }

    private void addInputPane() {
        inputPane = new StandardLinearLayout("map_inputpane", gbApplication.getSettings().getSettingsId(), this);
        inputPane.setOrientation(LinearLayout.VERTICAL);
        inputPane.setBackgroundColor(Color.WHITE);

        scrollView.addView(inputPane);
    }

    private void addMapContent() {
        mapContent = UIUtils.addLinearLayout(true, "mapscreen_maincontent", gbApplication.getSettings().getSettingsId(), inputPane, this);
        mapContent.setGravity(Gravity.CENTER_VERTICAL);
    }

    private void addWaypointColumn() {
        // Weight 1 lets the input column take the width left beside the route button in the
        // horizontal mapContent row.
        final LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        waypointColumn = UIUtils.addLinearLayoutWithParams(false, "vert", gbApplication.getSettings().getSettingsId(), mapContent, listParams, this);
        waypointColumn.setGravity(Gravity.CENTER_VERTICAL);
        // 4dp right padding, converted to pixels with the display density.
        waypointColumn.setPadding(0, 0, (int)(displayMetrics.density * 4), 0);

        waypointList = UIUtils.addLinearLayoutWithParams(false, ".Waypoint", brandId, waypointColumn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), this);
    }

    private void addWaypointInputs() {
        // Origin and destination get no delete button, so these two inputs stay at indexes 0 and
        // 1.
        addWaypointInput(originHint, false);
        addWaypointInput(destinationHint, false);

        addAddWaypointButton();
    }

    private void addAddWaypointButton() {
        addWaypointButton = UIUtils.addLinearLayout(true, ".WayPointAdd", brandId, waypointColumn, this);
        addWaypointButton.setOnClickListener(this);
        addWaypointButton.setGravity(Gravity.CENTER_VERTICAL);
        // 10dp horizontal and 5dp vertical padding, in pixels.
        final int padding10 = (int)(10 * displayMetrics.density);
        final int padding5 = (int)(5 * displayMetrics.density);
        addWaypointButton.setPadding(padding10, padding5, padding10, padding5);

        final StyledImageView addImage = new StyledImageView(".Image", brandId, this);
        ViewStyler.applyImageDrawable(addImage, new DrawableHolder(AppSettings.waypointAddButtonIds, AppSettings.waypointAddButtonIds[0], "AddImage"));
        addImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addWaypointButton.addView(addImage);

        final StandardTextView addText = UIUtils.addText("Add Destination", ".AddDestination", brandId, addWaypointButton, this);
        addText.setPadding(padding5, 0, padding5, 0);
    }

    /**
     * Each waypoint is an item in waypointList that holds an inner horizontal row (the input plus
     * an optional delete button) and a divider below; removeWaypoint relies on this nesting.
     */
    private void addWaypointInput(String hint, boolean canRemove) {
        final LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final StandardLinearLayout waypointItem = UIUtils.addLinearLayoutWithParams(false, "", brandId, waypointList, listParams, this);

        final LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final StandardLinearLayout waypointInnerRow = UIUtils.addLinearLayoutWithParams(true, ".Inner", brandId, waypointItem, rowParams, this);
        waypointInnerRow.setGravity(Gravity.CENTER);

        attachInput(waypointInnerRow, hint);

        if (canRemove) {
            addDeleteButton(waypointInnerRow);
        }

        // Add a divider
        UIUtils.addColoredView(true, ".Divider", 1, 10, waypointItem, this);
    }

    private void addDeleteButton(StandardLinearLayout waypointInnerRow) {
        final LinearLayout.LayoutParams deleteParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final StandardLinearLayout deleteItem = UIUtils.addLinearLayoutWithParams(false, "", -1, waypointInnerRow, deleteParams, this);
        deleteItem.setPadding((int)(5 * displayMetrics.density), 0, 0, 0);
        deleteItem.setGravity(Gravity.CENTER);
        deleteItem.setOnClickListener(this);
        // Registered so handleViewClick can tell that this view is a delete button.
        waypointLayouts.add(deleteItem);

        UIUtils.addLayeredButton(deleteItem, ".Delete", AppSettings.waypointRemoveButtonIds, AppSettings.waypointRemoveButtonIds[0], brandId, null, this);
    }

    private void attachInput(StandardLinearLayout layout, String hint) {
        final SaferAutoCompleteTextView waypointInput = createWaypointInput(hint);
        waypointInput.setFocusable(true);
        // With fine location permission and a known location, the input is set to list the current
        // location first.
        if (PermissionUtils.hasFineLocationPermission(activity)) {
            Location location = getCurrentLocation(-9999);

            if (location != null) {
                waypointInput.setCurrentLocationFirst(true);
            }
        }
        layout.addView(waypointInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // Appended last, so its index matches its position in the column.
        waypointInputs.add(waypointInput);
    }

    private void addRouteButton() {
        UIUtils.addColoredView(false, ".RouteDivider", 1, 10, mapContent, this);

        final LinearLayout.LayoutParams routeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The route button sits right of the input column; its label starts in the disabled style
        // until updateRouteLabel finds enough input.
        routeLayout = UIUtils.addLinearLayoutWithParams(false, ".Route", brandId, mapContent, routeParams, this);
        routeLayout.setGravity(Gravity.CENTER);
        routeLayout.setOnClickListener(this);

        final int padding = UIUtils.dpToPx(10.0);
        final LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(padding, 0, padding, 0);
        routeLabel = UIUtils.addTextWithParams("Route", ".TextDisabled", brandId, routeLayout, textParams, this);
    }

    private void addFilterRow() {
        final LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

        filterRow = UIUtils.addLinearLayout(true, "horiz3", gbApplication.getSettings().getSettingsId(), waypointColumn, this);
        filterRow.setGravity(Gravity.CENTER_VERTICAL);
        filterRow.setLayoutParams(itemParams);

        addFiltersCheckBox();

        addApplyFiltersText();

        addSettingsButton();
    }

    private void restoreWaypoints() {
        // Example: a saved list ["A","B","C","D"] fills origin and destination with A and B, then
        // creates two removable stops holding C and D at indexes 2 and 3. A list with one or no
        // entries leaves the inputs empty.
        ArrayList<String> list = preferenceManager.getRoutingWaypoints();
        // The replacement runs before resolveWaypointText, so that method compares against the
        // configured label.
        replaceCurrentLocation(list);

        if (list.size() == 2) {
            for (int index = 0; index < list.size(); index++) {
                waypointInputs.get(index).setText(resolveWaypointText(list.get(index)));
            }
        } else if (list.size() > 2) {
            for (int index = 0; index < 2; index++) {
                waypointInputs.get(index).setText(resolveWaypointText(list.get(index)));
            }

            for (int index = 2; index < list.size(); index++) {
                // Each new input is appended to waypointInputs, so index here points at the input
                // just created.
                addWaypointInput(destinationHint, true);
                waypointInputs.get(index).setText(resolveWaypointText(list.get(index)));
            }
        }
    }

    private String resolveWaypointText(String value) {
        Location location = PermissionUtils.hasFineLocationPermission(activity) ? getCurrentLocation(-9999) : null;

        // A saved current-location entry is shown as empty text when permission is missing or no
        // location is known.
        if (currentLocationLabel.equals(value) && (location == null)) {
            value = "";
        }

        return value;
    }

    private void replaceCurrentLocation(ArrayList<String> list) {
        for (int index = 0; index < list.size(); index++) {
            // Matches "Current Location" in any letter case and swaps in the label from settings.
            if (list.get(index).equalsIgnoreCase("Current Location")) {
                list.set(index, currentLocationLabel);
            }
        }
    }

    private SaferAutoCompleteTextView createWaypointInput(String hint) {
        final SaferAutoCompleteTextView waypointInput = new SaferAutoCompleteTextView(false, this);
        waypointInput.setHint(hint);
        waypointInput.setSingleLine();
        waypointInput.setAutoCompleteType(2);
        waypointInput.setGravity(Gravity.CENTER_VERTICAL);
        waypointInput.setHolder(this);
        waypointInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        // This screen watches every input, so any edit calls afterTextChanged.
        waypointInput.addTextChangedListener(this);

        return waypointInput;
    }

    private void addFiltersCheckBox() {
        searchPrefCheckBox = new StyledCheckBox(this, "Checkbox");

        setupCheckBoxReorder();

        // The checkbox starts from the saved preference.
        searchPrefCheckBox.setChecked(preferenceManager.isRoutingApplyFilters());

        filterRow.addView(searchPrefCheckBox);
    }

    private void addApplyFiltersText() {
        applyFiltersText = new StandardTextView("applyfiltersmessage", -1, this);
        applyFiltersText.setGravity(Gravity.LEFT);
        filterRow.addView(applyFiltersText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        applyFiltersText.setOnClickListener(this);
    }

    private void addSettingsButton() {
        UIUtils.addColoredView(false, ".Divider", 1, 4, filterRow, this);

        // 20dp side margins and 2dp top and bottom margins, in pixels, set on the button's
        // existing layout params.
        final int padding = (int)(20 * displayMetrics.density);
        final int smallPadding = (int)(2 * displayMetrics.density);

        settingsButton = UIUtils.addLayeredButton(filterRow, ".Button", new int[]{R.drawable.routing_settings}, R.drawable.routing_settings, brandId, this, this);
        ((LinearLayout.LayoutParams)(settingsButton.getLayoutParams())).setMargins(padding, smallPadding, padding, smallPadding);
    }

    private void setupCheckBoxReorder() {
        if (DeviceUtils.needsCheckBoxReorder()) {
            searchPrefCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // On devices that need reordering, unchecking removes the checkbox and inserts
                    // it again at index 0 of the filter row.
                    if (!isChecked) {
                        // Move the checkbox back to the first spot
                        filterRow.removeView(searchPrefCheckBox);
                        filterRow.addView(searchPrefCheckBox, 0);
                    }
                }
            });
        }
    }

    @Override
    public boolean handleViewClick(View v) {
        if (v == routeLayout) {
            // Routing goes ahead only when hasRouteInput holds; otherwise the click falls through
            // to the base class. The waypoints are saved before the routing map starts.
            if (hasRouteInput()) {
                // Only proceed for valid values
                saveWaypoints();
                intents.startRoutingMap(buildRoutingArgs());

                return true;
            }
        } else if (v == applyFiltersText) {
            // Clicking the label toggles the checkbox.
            searchPrefCheckBox.setChecked(!searchPrefCheckBox.isChecked());
            return false;
        } else if (v == settingsButton) {
            intents.startSettings(true);

            return true;
        } else if (v == addWaypointButton) {
            addDestination();
            return false;
        } else {
            // Delete one of the waypoints
            for (StyledLinearLayout deleteItem : waypointLayouts) {
                if (v == deleteItem) {
                    removeWaypoint(v);
                    return false;
                }
            }
        }

        return super.handleViewClick(v);
    }

    private void saveWaypoints() {
        final ArrayList<String> values = collectWaypoints();
        preferenceManager.setRoutingWaypoints(values);
    }

    private Bundle buildRoutingArgs() {
        final Bundle b = new Bundle();
        // The bundle carries the non-empty waypoint texts in order along with the checkbox state.
        b.putStringArrayList("list_waypoints", collectWaypoints());
        b.putBoolean("search_pref_box_checked", searchPrefCheckBox.isChecked());

        return b;
    }

    private ArrayList<String> collectWaypoints() {
        // Empty inputs are skipped, so the result can be shorter than the column: inputs "A", "",
        // "B" give ["A","B"], which is later restored as origin A and destination B.
        final ArrayList<String> values = new ArrayList<>();

        for (SaferAutoCompleteTextView waypointInput : waypointInputs) {
            final String value = waypointInput.getText().toString();

            if (!ValidationUtils.isEmpty(value)) {
                values.add(value);
            }
        }

        return values;
    }

    private void addDestination() {
        addWaypointInput(destinationHint, true);
        updateAddWaypointVisibility();
    }

    private void removeWaypoint(View v) {
        // The delete button sits in the inner row, whose parent is the waypoint item inside
        // waypointList, so that grandparent item is removed.
        waypointList.removeView((StandardLinearLayout)(v.getParent().getParent()));
        // Remove the input that sits in the same row as the delete button
        for (int index = waypointInputs.size() - 1; index >= 0; index--) {
            // The input that shares the delete button's inner row is removed, and the loop stops
            // at the first match.
            if (waypointInputs.get(index).getParent() == v.getParent()) {
                waypointInputs.remove(index);
                break;
            }
        }
        updateAddWaypointVisibility();
    }

    /**
     * Hide the add button if the maximum number of stops is reached
     */
    private void updateAddWaypointVisibility() {
        // Seven inputs means origin, destination and five extra stops; at that count the add
        // button hides, and it shows again after a removal.
        if (waypointInputs.size() >= 7) {
            ViewUtils.hide(addWaypointButton);
        } else {
            ViewUtils.show(addWaypointButton);
        }
    }

    private void updateRouteLabel() {
        if (hasRouteInput()) {
            routeLabel.setStyleId(".Text");
        } else {
            routeLabel.setStyleId(".TextDisabled");
        }

        ViewStyler.applyStyle(routeLabel);
    }

    private boolean hasRouteInput() {
        // Example: origin "A" with an empty destination and a stop "B" counts as valid, while an
        // empty origin never does.
        String origin = waypointInputs.get(0).getText().toString();

        if (ValidationUtils.isEmpty(origin)) {
            return false;
        }

        for (int index = 1; index < waypointInputs.size(); index++) {
            if (!ValidationUtils.isEmpty(waypointInputs.get(index).getText().toString())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every text edit re-checks the input and restyles the route label.
        updateRouteLabel();
    }

    @Override
    public void submitSearch() {
    }

    @Override
    public String getStyleId() {
        return "RouteSearchScreen";
    }

    @Override
    public int getAppSectionId() {
        return 13;
    }

    @Override
    protected String getScreenName() {
        return "Route Planner Search";
    }
}
