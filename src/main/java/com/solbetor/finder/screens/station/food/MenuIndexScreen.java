/*
 * Shows the sections of one food menu for a station: an optional deal block, opening hours, a call
 * button, and one tappable row per section. The extras supply the menu payload, brand id and
 * station id. If the payload has no sections, a menu query runs and onQueryResult builds the
 * screen; otherwise showMenu builds it at once. Section rows go into sectionLayouts in the
 * payload's section order, so a tapped row's position in that list is the section index handed to
 * the next screen.
 */
package com.solbetor.finder.screens.station.food;

import BradeVik.StyledLinearLayout;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.Intents;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.entities.promotions.Deal;
import com.solbetor.finder.entities.queries.requests.MenuRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.MenuPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.MenuResponse;
import com.solbetor.finder.entities.stations.menus.MenuSection;
import com.solbetor.finder.interfaces.Callback;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.queries.station.MenuQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.WebImageView;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuIndexScreen extends StandardActivity implements Callback {

    /**
     * The menu being shown, taken from the "menu" extra. It is replaced by the fetched payload
     * when a query result carries one.
     */
    private MenuPayload menuPayload;
    /**
     * Stays null unless the payload has a phone number. handleViewClick identifies the call tap by
     * comparing the clicked view to this field.
     */
    private Button phoneButton;
    private int menuBrandId;
    /**
     * Width in pixels of each section icon, a quarter of the screen width; a 1080 px wide screen
     * gives 270.
     */
    private int iconSize;
    private int stationId;
    /**
     * One row per section, kept in the same order as menuPayload's sections so that list index
     * equals section index.
     */
    private List<StyledLinearLayout> sectionLayouts;

    @Override
    protected void onInitExtras(Bundle extras) {
        if (extras == null){
            finish();
            return;
        }

        menuPayload = (MenuPayload) extras.getSerializable("menu");
        menuBrandId = extras.getInt("brand");
        stationId = extras.getInt("stationId");
        sectionLayouts = new ArrayList<StyledLinearLayout>();

        // The cast truncates; for example, 1079 * 0.25 = 269.75 becomes 269.
        iconSize = (int) (DisplayUtils.getScreenWidth(this) * 0.25);
    }

    @Override
    protected void onNewExtras(Bundle extras) {
        // Reads the menuPayload set in onInitExtras. An empty section list triggers a fetch by
        // that payload's id; otherwise the passed sections are drawn directly.
        if (menuPayload.getSections().size() == 0) {
            requestMenu();
        } else {
            showMenu();
        }
    }

    private void requestMenu() {
        // Without a connection the screen shows the configured internet error toast and closes
        // rather than waiting on a query.
        if (!hasConnection()){
            ToastFactory.showFormattedLabeledToast(this, "internet_error", getGBApplication().getSettings().getInternetErrorText(), -1);
            finish();
        } else {
            // The progress view stays up until showMenu dismisses it after a result arrives.
            showEmptyProgress();
            // This screen is both context and callback, so the answer comes back through
            // onQueryResult or onQueryError.
            new MenuQuery(this, this, buildMenuRequest()).execute();
        }
    }

    private MenuRequest buildMenuRequest(){
        MenuRequest request = new MenuRequest();
        request.setStationId(stationId);
        request.setFoodMenuId(menuPayload.getId());
        return request;
    }

    /**
     * Children are added in this order: deal, hours, optional call button, a divider, then the
     * section rows, each followed by its own divider.
     */
    private void showMenu() {
        final StyledLinearLayout layout =
                UIUtils.addLinearLayoutWithParams(false, "menuindex_super", menuBrandId, scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0), this);
        // ViewGroups skip their own onDraw by default; clearing the flag lets this styled layout
        // draw itself.
        layout.setWillNotDraw(false);

        addDealSection(layout);
        addHours(layout);

        if (!ValidationUtils.isNullOrEmpty(menuPayload.getPhoneNumber())) {
            addPhoneButton(layout);
        }

        addDivider(layout);
        addSections(layout);
        dismissProgressDialog();
    }

    private void addPhoneButton(LinearLayout layout) {
        // The label joins the configured prefix and the number, but handleViewClick dials
        // menuPayload's raw number, not this label.
        final String phoneNumber = getGBApplication().getSettings().getPhonePrepend() + " " + menuPayload.getPhoneNumber();
        phoneButton = new Button(this);
        phoneButton.setText(phoneNumber);
        phoneButton.setOnClickListener(this);
        Analytics.setViewTag(phoneButton, "", "Phone");
        layout.addView(phoneButton);
    }

    private void addDivider(LinearLayout layout) {
        // A full-width bar exactly 1 px high, not scaled by density.
        final LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        final View dividerBar = new View(this);
        dividerBar.setLayoutParams(dividerParams);
        dividerBar.setBackgroundColor(resources.getColor(R.color.separator_color));
        layout.addView(dividerBar);
    }

    private void addDealSection(LinearLayout layout) {
        // A missing or empty deal list adds nothing. Otherwise only the first deal is shown.
        if (menuPayload.getDeals() == null || menuPayload.getDeals().size() == 0) {
            return;
        }

        // 12 dp in pixels. At density 2.0 this gives 24 px, and the side padding of twice that is
        // 48 px.
        final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());

        final StyledLinearLayout dealLayout = UIUtils.addLinearLayoutWithParams(false, "deal", menuBrandId, layout, new LayoutParams(LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT), this);
        dealLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        dealLayout.setPadding(margin * 2, 0, margin * 2, 0);

        final Deal deal = menuPayload.getDeals().get(0);

        final int smallestDimen = Math.min(DisplayUtils.getScreenHeight(this), DisplayUtils.getScreenWidth(this));
        // Two thirds of the shorter screen side, so the width is the same in either orientation. A
        // 1080x1920 screen gives 720 px.
        final int width = smallestDimen * 2 / 3;
        dealLayout.addView(new WebImageView. Builder(this, deal.getImageUrl())
                .setImageWidth(width).build());

        addDealTitle(dealLayout, deal, margin);
        addDealSubtitle(dealLayout, deal, margin);
        // The description goes into the outer layout, not dealLayout, so it sits below the padded,
        // centred deal block instead of inside it.
        addDealDescription(layout, deal, margin);

    }

    private void addDealTitle(LinearLayout dealLayout, Deal deal, int margin) {
        final TextView dealTitle = UIUtils.addText(deal.getTitle(), "title", menuBrandId, dealLayout, this);
        dealTitle.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        dealTitle.setPadding(margin * 2, 0, margin * 2, 0);
        dealTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        dealTitle.setTextColor(getGBApplication().getSettings().textBlackColor);
        dealTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        dealTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }

    private void addDealSubtitle(LinearLayout dealLayout, Deal deal, int margin) {
        final TextView dealSubtitle = UIUtils.addText(deal.getSubtitle(), "subtitle", menuBrandId, dealLayout, this);
        dealSubtitle.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        dealSubtitle.setPadding(margin * 2, 0, margin * 2, 0);
        dealSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        dealSubtitle.setGravity(Gravity.CENTER_HORIZONTAL);
        dealSubtitle.setTypeface(Typeface.DEFAULT_BOLD);
    }

    private void addDealDescription(LinearLayout layout, Deal deal, int margin) {
        final TextView dealDescription = UIUtils.addText(deal.getDescription(), "desc", menuBrandId, layout, this);
        dealDescription.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        dealDescription.setGravity(Gravity.CENTER_HORIZONTAL);
        dealDescription.setPadding(margin * 2, 0, margin * 2, 0);
    }

    private void addHours(LinearLayout layout) {
        final List<String> hoursStrings = menuPayload.getHoursStrings();
        // With no hour entries, neither the 24/7 text nor any rows are added.
        if (hoursStrings == null || hoursStrings.size() <= 0) {
            return;
        }

        // One params object is shared by every day and time view, giving each weight 1 within its
        // horizontal row.
        final LayoutParams textViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewParam.weight = 1.0f;

        // A list holding only the marker entry shows the configured 24/7 text instead of per-day
        // rows.
        if (ListUtils.isNullOrEmpty(hoursStrings) || (hoursStrings.size() == 1 && hoursStrings.get(0).equals("Open 24/7_Unstyled"))) {
            addHoursHeader(layout, textViewParam);
            return;
        }

        for (String hours : hoursStrings) {
            final LinearLayout horizontalList = UIUtils.addLinearLayoutWithParams(true, "horiz", menuBrandId, layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), this);
            ((LayoutParams)horizontalList.getLayoutParams()).setMargins((int) (10 * displayMetrics.density), 0, (int) (10 * displayMetrics.density), 0);
            // Each entry holds the day name, a space, then the hours
            int dayEnd = hours.indexOf(' ');
            // For example, "Mon 6am-10pm" splits into the day "Mon" and the times "6am-10pm".
            addHoursDay(horizontalList, textViewParam, hours.substring(0, dayEnd));
            addHoursTimes(horizontalList, textViewParam, hours.substring(dayEnd + 1));
        }
    }

    private void addHoursHeader(LinearLayout mainLayout, LinearLayout.LayoutParams textViewParam) {
        // "Hours" is the style key. setStyledText below replaces the shown text with the settings'
        // 24/7 text.
        final StandardTextView hoursHeading = new StandardTextView("Hours", menuBrandId, this);
        hoursHeading.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        hoursHeading.setPadding((int) (10 * displayMetrics.density), 0, (int) (10 * displayMetrics.density), 0);
        hoursHeading.setStyledText(getGBApplication().getSettings().getOpen247Text());
        hoursHeading.setGravity(Gravity.LEFT);
        mainLayout.addView(hoursHeading, textViewParam);
    }

    private void addHoursDay(LinearLayout horizontalList, LinearLayout.LayoutParams textViewParam, String day) {
        final StandardTextView hoursDay = new StandardTextView("HoursNameList", menuBrandId, this);
        hoursDay.setStyledText(day);
        hoursDay.setGravity(Gravity.LEFT);
        horizontalList.addView(hoursDay, textViewParam);
    }

    private void addHoursTimes(LinearLayout horizontalList, LinearLayout.LayoutParams textViewParam, String hrs) {
        final StandardTextView hoursTime = new StandardTextView("HoursHourList", menuBrandId, this);
        hoursTime.setStyledText(hrs);
        hoursTime.setGravity(Gravity.LEFT);
        horizontalList.addView(hoursTime, textViewParam);
    }

    private void addSections(LinearLayout layout) {
        // Each section gets a clickable row followed by a divider in the outer layout.
        for(int i=0; i < menuPayload.getSections().size(); i++) {
            final MenuSection section = menuPayload.getSections().get(i);
            final StandardLinearLayout sectionLayout = UIUtils.addLinearLayout(true, "menu", menuBrandId, layout, this);

            styleSectionRow(sectionLayout);
            // The row is recorded before its icon and title are added. Its list position always
            // equals i.
            sectionLayouts.add(sectionLayout);

            // The icon is optional; the title is added in every case.
            if (!ValidationUtils.isNullOrEmpty(section.getIcon())) {
                addSectionIcon(sectionLayout, section.getIcon());
            }
            addSectionTitle(sectionLayout, section.getSectionTitle());
            addDivider(layout);
        }
    }

    private void styleSectionRow(StyledLinearLayout sectionLayout) {
        final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        // Taps reach this activity's listener and are matched in handleViewClick.
        sectionLayout.setOnClickListener(this);
        sectionLayout.setGravity(Gravity.CENTER_VERTICAL);
        sectionLayout.setPadding(margin, margin, margin, margin);
        Analytics.setViewTag(sectionLayout, "Open ", "Menu Section");
    }

    private void addSectionIcon(LinearLayout sectionLayout, String icon) {
        // The section icon is a path relative to the configured server base URL.
        String iconUrl = BaseQuery.getConfiguredBaseUrl() + "/" + icon;

        final WebImageView imageView = new WebImageView.Builder(this, iconUrl)
                .setImageWidth(iconSize).build();
        sectionLayout.addView(imageView);
    }

    private void addSectionTitle(LinearLayout layout, String sectionTitle) {
        final StandardTextView txt = new StandardTextView("sectiontitle", menuBrandId, activity);
        txt.setDefaultText(sectionTitle);
        txt.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        txt.setPadding((int) (10 * displayMetrics.density), (int) (10 * displayMetrics.density), 0, (int) (10 * displayMetrics.density));

        // Weight 1 lets the title take the row width left over beside the icon.
        final LayoutParams textViewParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        textViewParam.leftMargin = UIUtils.dpToPx(2.0);
        layout.addView(txt, textViewParam);
    }

    @Override
    public void onQueryResult(int queryId, BaseResponse<? extends BasePayload> response) {
        super.onQueryResult(queryId, response);

        if (queryId == MenuQuery.requestCode) {
            final MenuResponse wrapper = (MenuResponse)response;
            // If the response has no payload, the payload passed in is kept, and showMenu still
            // runs, which also dismisses the progress view.
            if (response.getPayload() != null) {
                menuPayload = wrapper.getPayload();
            }
            showMenu();
        }
    }

    @Override
    public void onQueryError(int queryId, BaseResponse<? extends BasePayload> response) {
        super.onQueryError(queryId, response);

        if (queryId == MenuQuery.requestCode) {
            ToastFactory.showToast(this, response.getMessage());
        }
    }

    @Override
    protected boolean handleViewClick(View v) {
        // The call button is checked before the section rows.
        if (v == phoneButton) {
            try {
                Intents.dialPhone(this, menuPayload.getPhoneNumber());
                return true;
            } catch (Exception e) {
                LogUtils.logErrorWithCause("TAG", "Failed to invoke call", e);
                // A failed dial is logged and returns false directly, without passing the view to
                // the base handler.
                return false;
            }
        }

        for (int i = 0; i < sectionLayouts.size(); i++) {
            if (v == sectionLayouts.get(i)) {
                // Opens the menu at section i. Clearing the pressed state removes the row's
                // highlight when the user comes back.
                new Intents(this).startMenu(menuPayload, menuBrandId, i);
                v.setPressed(false);
                return true;
            }
        }

        // Views that are neither the call button nor a section row go to the base handler.
        return super.handleViewClick(v);
    }

    @Override
    protected String getScreenName() {
        return "Food Menu Index";
    }

    @Override
    public String getStyleId() {
        return "MenuIndexScreen";
    }
}
