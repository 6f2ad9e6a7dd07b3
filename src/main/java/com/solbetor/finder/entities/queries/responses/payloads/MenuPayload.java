/*
 * A read-only menu answer: with no setters, only reflective deserialization fills its fields, and
 * any missing list stays null.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.promotions.Deal;
import com.solbetor.finder.entities.stations.menus.MenuSection;

import java.io.Serializable;
import java.util.List;

/** A food menu of a station: title, icon, opening hours, phone number, deals and sections. */
public class MenuPayload extends BasePayload implements Serializable {
    /**
     * Java serialization of this object also needs Deal and MenuSection to be Serializable, since
     * both sit in its lists.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String menuTitle;
    private String icon;
    /**
     * Arrives from the answer as its own flag rather than being worked out from sections, and
     * nothing here keeps the two consistent.
     */
    private boolean hasSections;
    private String phoneNumber;
    private List<String> hoursStrings;
    private List<Deal> deals;
    private List<MenuSection> sections;

    public int getId() {
        return id;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isHasSections() {
        return hasSections;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public List<String> getHoursStrings() {
        return hoursStrings;
    }

    public List<Deal> getDeals() {
        return deals;
    }

    public List<MenuSection> getSections() {
        return sections;
    }
}
