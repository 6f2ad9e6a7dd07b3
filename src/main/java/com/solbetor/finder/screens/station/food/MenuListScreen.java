/*
 * Lists the food menus for a station, one row per menu separated by dividers, under an optional
 * configured subtitle. A row shows the menu's icon image when it has one, otherwise its title.
 * Only menus flagged as having sections get a click listener. Tapping such a row opens the menu
 * index screen with that menu, the station id and the brand id. rowLayouts holds one row per menu
 * in menu order, so handleViewClick matches a tapped row to its menu by index.
 */
package com.solbetor.finder.screens.station.food;

import BradeVik.StyledLinearLayout;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.Intents;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.entities.queries.responses.payloads.MenuPayload;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.WebImageView;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuListScreen extends StandardActivity {

    /**
     * Read from the "menu" extra, which must hold an ArrayList of menu payloads.
     */
    private List<MenuPayload> menus;
    private int menuBrandId;
    /**
     * Holds a row for every menu, clickable or not, so indexes line up with menus.
     */
    private List<StyledLinearLayout> rowLayouts;
    private int stationId;

    @Override
    protected void onInitExtras(Bundle extras) {
        if (extras == null) {
            finish();
            return;
        }

        // addDivider reads resources, so it is assigned before any row is built.
        resources = getResources();
        menuBrandId = extras.getInt("brand");
        menus = (ArrayList<MenuPayload>) extras.getSerializable("menu");
        stationId = extras.getInt("stationId");
        rowLayouts = new ArrayList<StyledLinearLayout>();
    }

    @Override
    protected void onNewExtras(Bundle extras) {
        // No extras means nothing is built.
        if (extras == null) {
            return;
        }

        applyBackground();

        final StyledLinearLayout main = UIUtils.addLinearLayoutWithParams(false, "menulist_vert", menuBrandId, scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), this);
        main.setGravity(Gravity.CENTER_HORIZONTAL);

        if (!ValidationUtils.isNullOrEmpty(getGBApplication().getSettings().getMenuSubtitle())) {
            addSubtitle(main);
        }

        addDivider(main);
        addMenuRows(main);
    }

    private void applyBackground() {
        if (getGBApplication().getSettings().hasBackgroundImage())
        {
            // Settings choose between the background image and plain white.
            screenLayout.setBackgroundDrawable(getBackgroundImage());
            screenLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        else {
            screenLayout.setBackgroundColor(Color.WHITE);
        }
    }

    private void addSubtitle(LinearLayout layout) {
        final TextView txt = UIUtils.addText(getGBApplication().getSettings().getMenuSubtitle(), "menusubtitle", menuBrandId, layout, this);
        txt.setPadding((int) (10 * displayMetrics.density), (int) (10 * displayMetrics.density), 0, (int) (10 * displayMetrics.density));
        txt.setGravity(Gravity.CENTER);
    }

    private void addMenuRows(LinearLayout layout) {
        for (int i = 0; i < menus.size(); i++) {
            final MenuPayload menu = menus.get(i);

            final StyledLinearLayout horizontalLayout = addRowContainer(layout);
            rowLayouts.add(horizontalLayout);

            // An icon takes priority; a menu with an icon shows only the image, not its title.
            if (ValidationUtils.isNullOrEmpty(menu.getIcon()))
                addMenuTitle(horizontalLayout, menu.getMenuTitle());
            else {
                addMenuImage(horizontalLayout, menu.getIcon());
            }

            // Menus without sections still appear but get no click listener or analytics tag.
            if (menu.isHasSections()) {
                horizontalLayout.setOnClickListener(this);
                Analytics.setViewTag(horizontalLayout, "Open ", menu.getMenuTitle());
            }

            addDivider(layout);
        }
    }

    private StyledLinearLayout addRowContainer(LinearLayout layout) {
        final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        final StyledLinearLayout horizontalLayout = UIUtils.addLinearLayoutWithParams(true, "horiz", menuBrandId, layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), this);
        horizontalLayout.setGravity(Gravity.CENTER_VERTICAL);
        horizontalLayout.setPadding(0, margin, 0, margin);
        return horizontalLayout;
    }

    private void addMenuTitle(LinearLayout menuItem, String menuTitle) {
        final StandardTextView txt = new StandardTextView("menutitle", menuBrandId, this);
        txt.setDefaultText(menuTitle);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
        txt.setPadding((int) (10 * displayMetrics.density), (int) (10 * displayMetrics.density), 0, (int) (10 * displayMetrics.density));
        menuItem.addView(txt);
    }

    private void addMenuImage(StyledLinearLayout layout, String iconUrl) {
        // The style's row height fixes the image height when it is positive; otherwise the image
        // layout wraps its content.
        int imageHeight = layout.getRowHeight() > 0 ? layout.getRowHeight() : LayoutParams.WRAP_CONTENT;
        final StyledLinearLayout imageLayout = UIUtils.addLinearLayoutWithParams(false, "image", menuBrandId, layout, new LayoutParams(LayoutParams.MATCH_PARENT, imageHeight), this);
        imageLayout.setGravity(Gravity.CENTER);

        // The icon is a path relative to the configured base URL. With a row height of 120 the
        // request becomes base + "/" + icon + "?height=120".
        iconUrl = BaseQuery.getConfiguredBaseUrl() + "/" + iconUrl;
        // Ask the server for an image scaled to the row height when one is set
        if (imageHeight > 0){
            iconUrl += "?height=" + imageHeight;
        }

        final WebImageView imageView = new WebImageView.Builder(this, iconUrl).setImageHeight(imageHeight).build();
        imageLayout.addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private void addDivider(LinearLayout layout) {
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        final View dividerBar = new View(this);
        dividerBar.setLayoutParams(dividerParams);
        dividerBar.setBackgroundColor(resources.getColor(R.color.separator_color));
        layout.addView(dividerBar);
    }

    @Override
    protected boolean handleViewClick(View v) {
        for (int i = 0; i < rowLayouts.size(); i++) {
            // The sections check repeats the listener rule, so a row without sections is never
            // opened here even if a click reaches it.
            if (menus.get(i).isHasSections() && v == rowLayouts.get(i)) {
                // The menu index screen receives this menu, station id and brand id. Argument
                // order differs from the field order.
                new Intents(this).startMenuIndex(menus.get(i), stationId, menuBrandId);
                return true;
            }
        }
        // Any other view goes to the base handler.
        return super.handleViewClick(v);
    }

    @Override
    protected String getScreenName() {
        return "Food Menu List";
    }

    @Override
    public String getStyleId() {
        return "MenuListScreen";
    }
}
