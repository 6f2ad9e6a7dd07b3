/*
 * Lets the user toggle amenity filters, one checkbox per filter, grouped under gray section
 * headers. The groups come from the amenity filter groups of the init response held in global
 * vars. Each checkbox starts from the state stored in preferenceManager under the filter's display
 * name. The checkboxRows list, filled while rows are built, lets onCheckedChanged map a toggled
 * CompoundButton back to its text, store the new state, flag the change globally and replace the
 * default RESULT_CANCELED set in onCreate with result 5.
 */
package com.solbetor.finder.screens.settings;

import BradeVik.StyledLinearLayout;
import BradeVik.ViewStyler;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.solbetor.finder.entities.filters.FeatureFilter;
import com.solbetor.finder.entities.filters.FilterGroup;
import com.solbetor.finder.objects.models.CheckBoxRowModel;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.components.CheckboxRow;
import com.solbetor.finder.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class AmenityFiltersScreen extends StandardActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Pixel padding for edges and margins. It stays 0 until onInitExtras sets it to 5dp, which is
     * 10px at density 2.
     */
    private int padding = 0;
    /**
     * Created in onInitExtras. addFilterRows appends to it, so it must exist before rows are
     * built.
     */
    private ArrayList<CheckboxRow> checkboxRows;
    private StyledLinearLayout filtersLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default result, so leaving without toggling anything reports cancellation;
        // onCheckedChanged replaces it.
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onNewExtras(Bundle savedInstanceState) {
        setWhiteBackground();
        filtersLayout = UIUtils.addLinearLayout(false, "amenity_filters_vert", brandId, scrollView, this);
        // Uses whatever padding holds at this point, which is zero if onInitExtras has not yet set
        // it.
        filtersLayout.setPadding(0, padding, 0, padding);
        StandardTextView selectedAmenitiesWarningTextView = UIUtils.addUnstyledText("selectedamenitieswarning", brandId, filtersLayout, this);
        selectedAmenitiesWarningTextView.setPadding(padding, 0, padding, 0);
        addFilterRows();
        enableDrawer();
    }

    @Override
    protected void onInitExtras(Bundle savedInstanceState) {
        padding = (int) (5 * displayMetrics.density);
        checkboxRows = new ArrayList<CheckboxRow>();

    }

    private void setWhiteBackground() {
        screenLayout.setBackgroundColor(Color.WHITE);
        screenLayout.setWillNotDraw(false);
    }

    private void addFilterRows() {
        FilterGroup filter;
        LinearLayout.LayoutParams layoutMargins;
        List<FilterGroup> amenities = getGBApplication().getGlobalVars().initResponse.getPayload().getFilterGroups().getAmenities();
        for (int i = 0; i < amenities.size(); i++) {
            filter = getGBApplication().getGlobalVars().initResponse.getPayload().getFilterGroups().getAmenities().get(i);
            // Groups with no filters get no header either, so empty sections never appear.
            if (filter.getFilters().size() < 1) {
                continue;
            }
            addSectionHeader(filter.getName());
            for (int j = 0; j < filter.getFilters().size(); j++) {
                CheckboxRow checkbox = new CheckboxRow(createRowModel(filter.getFilters().get(j)));
                layoutMargins = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Side margins inset each checkbox row by padding on the left and right only.
                layoutMargins.setMargins(padding, 0, padding, 0);
                checkboxRows.add(checkbox);
                filtersLayout.addView(checkbox, layoutMargins);
            }
        }
    }

    private void addSectionHeader(String header) {
        addSectionTitle(createSectionHeaderLayout(), header);
    }

    private StyledLinearLayout createSectionHeaderLayout() {
        // The header is created with the settings id as its style position and later re-styled
        // with brandId through applyStyleAtIndex.
        StyledLinearLayout header = UIUtils.addLinearLayout(false, "SectionHeader", getGBApplication().getSettings().getSettingsId(), filtersLayout, this);
        // A fixed light gray band with 6dp vertical padding, plus a 10dp top margin that separates
        // it from the previous section.
        header.setBackgroundColor(Color.parseColor("#eaeaea"));
        header.setPadding(padding, (int) (6 * displayMetrics.density), padding, (int) (6 * displayMetrics.density));
        LinearLayout.LayoutParams layoutMargins = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutMargins.setMargins(0, (int) (10 * displayMetrics.density), 0, 0);
        header.setLayoutParams(layoutMargins);
        ViewStyler.applyStyleAtIndex(header, brandId);
        return header;
    }

    private void addSectionTitle(StyledLinearLayout senction_header, String title) {
        // The title is upper-cased before display, so "Parking" shows as "PARKING".
        // setTextSize(14) is in scaled pixels.
        StandardTextView sectionTitle = UIUtils.addText(title.toUpperCase(), "Title", getGBApplication().getSettings().getSettingsId(), senction_header, this);
        sectionTitle.setTextColor(Color.parseColor("#6b6b6b"));
        sectionTitle.setTextSize(14);
        sectionTitle.setTypeface(null, Typeface.BOLD);
        // The header is styled again after its title has been added.
        ViewStyler.applyStyleAtIndex(senction_header, brandId);
    }

    private CheckBoxRowModel createRowModel(FeatureFilter filter) {
        CheckBoxRowModel crm = new CheckBoxRowModel();
        crm.setPosition(brandId);
        crm.setContext(this);
        crm.setText(filter.getDisplayName());
        crm.setScale(displayMetrics.density);
        // Checked state is keyed by display name, so two filters sharing a name share one stored
        // value.
        crm.setChecked(preferenceManager.isChecked(filter.getDisplayName()));
        crm.setOnCheckedChangeListener(this);

        return crm;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The flag is set before the row lookup, so the global changed marker is set even when no
        // row matches.
        getGBApplication().getGlobalVars().filtersChanged = true;
        for (int i = 0; i < checkboxRows.size(); i++) {
            // Compares each row's checkbox by identity; the first match stores the state under
            // that row's text and stops the search.
            if (checkboxRows.get(i).getCheckBox() == buttonView) {
                preferenceManager.setChecked(checkboxRows.get(i).getText(), isChecked);

                // Result 5 replaces the RESULT_CANCELED default once a row's state has been
                // stored.
                setResult(5);
                return;
            }
        }
    }

    @Override
    protected boolean handleViewClick(View v) {
        return super.handleViewClick(v);
    }

    @Override
    public boolean onCreatePanelMenu(
            int featureID,
            Menu menu) {
        // Returning false suppresses the options panel for this screen.
        return false;
    }

    @Override
    protected boolean hasDrawer() {
        return false;
    }

    @Override
    public String getStyleId() {
        return "AmenityScreen";
    }

    @Override
    protected String getScreenName() {
        return "Amenity Filters";
    }
}
