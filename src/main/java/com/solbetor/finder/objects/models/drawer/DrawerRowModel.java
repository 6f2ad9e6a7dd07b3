/*
 * A mutable bean that describes one drawer row. It holds the row's title, subtitle, badge, icon
 * and styling, plus a click listener and an opaque tag. Each field is read and written through a
 * plain getter and setter. The one exception is the drawer name, whose setter adds a prefix.
 */
package com.solbetor.finder.objects.models.drawer;

import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;

public class DrawerRowModel {
    private String title;
    private String badgeText;
    /**
     * Subtitle and icon URL start as empty strings rather than null, so readers get an empty
     * string until a setter runs; the other references start as null.
     */
    private String subtitle = "";
    private String iconUrl = "";
    /**
     * Defaults to 0 until set; the meaning of each value is left to whoever reads the row.
     */
    private int rowType;
    private boolean badgeAllowed;
    /**
     * Opaque payload of any type, so callers must cast it back to what they stored.
     */
    private Object tag;
    private String drawerName;
    private RoundedCorner roundedCorner;
    private Border border;


    private View.OnClickListener clickListener;

    private StateListDrawable icon;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getRowType() {
        return rowType;
    }

    public void setRowType(int rowType) {
        this.rowType = rowType;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getDrawerName() {
        return drawerName;
    }

    /**
     * The stored name always gets the "Drawer" prefix. For example, "Search" becomes
     * "DrawerSearch", and passing the getter's result back in would give "DrawerDrawerSearch".
     */
    public void setDrawerName(String drawerName) {
        this.drawerName = "Drawer" + drawerName;
    }

    public boolean isBadgeAllowed() {
        return badgeAllowed;
    }

    public void setBadgeAllowed(boolean badgeAllowed) {
        this.badgeAllowed = badgeAllowed;
    }

    public String getBadgeText() {
        return badgeText;
    }

    public void setBadgeText(String badgeText) {
        this.badgeText = badgeText;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public StateListDrawable getIcon() {
        return icon;
    }

    /**
     * The icon is a state list drawable, so it can change with view states such as pressed or
     * selected, separately from the icon URL string.
     */
    public void setIcon(StateListDrawable icon) {
        this.icon = icon;
    }

    public RoundedCorner getRoundedCorner() {
        return roundedCorner;
    }

    public void setRoundedCorner(RoundedCorner roundedCorner) {
        this.roundedCorner = roundedCorner;
    }

    public Border getBorder() {
        return border;
    }

    public void setBorder(Border border) {
        this.border = border;
    }
}
