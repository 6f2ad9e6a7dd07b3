/*
 * Shows one section of a food menu passed in the extras, chosen by its "page" index. onInitExtras
 * checks the menu and the index, then keeps the section and the brand used for styling.
 * onNewExtras adds the section title and one text per item.
 */
package com.solbetor.finder.screens.station.food;

import BradeVik.StyledLinearLayout;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.solbetor.finder.entities.queries.responses.payloads.MenuPayload;
import com.solbetor.finder.entities.stations.menus.MenuSection;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.UIUtils;

/**
 * One section of a food menu (the page the menu index opened): its title and its items.
 */
public class MenuScreen extends StandardActivity {

    private MenuSection section;
    private int menuBrandId;

    @Override
    protected void onInitExtras(Bundle extras) {
        // Null extras are treated like a missing menu.
        MenuPayload menu = extras == null ? null : (MenuPayload) extras.getSerializable("menu");
        // An index past the end finishes the screen: with 3 sections, page 3 finishes and page 2
        // shows the last section. A missing "page" key reads as 0.
        if (menu == null || menu.getSections() == null || extras.getInt("page") >= menu.getSections().size()) {
            finish();
            return;
        }
        section = menu.getSections().get(extras.getInt("page"));
        // The menu's brand, not the screen's, styles the texts below.
        menuBrandId = extras.getInt("brand");
    }

    @Override
    protected void onNewExtras(Bundle extras) {
        final StyledLinearLayout layout = UIUtils.addLinearLayoutWithParams(false, "menu_super", menuBrandId, scrollView,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT), this);
        UIUtils.addText(section.getSectionTitle(), "sectiontitle", menuBrandId, layout, this);
        // A section without items shows only its title.
        if (section.getItems() != null) {
            for (String item : section.getItems()) {
                UIUtils.addText(item, "menuitem", menuBrandId, layout, this);
            }
        }
    }

    @Override
    protected String getScreenName() {
        return "Food Menu";
    }

    @Override
    public String getStyleId() {
        return "MenuScreen";
    }
}
