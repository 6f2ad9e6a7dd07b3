/*
 * Serializable description of a web page to show, with its title, subtitle, icon URLs and URL. It
 * also records where the page is placed, the HTTP method to load it with, and flags for opening
 * externally, stacking navigation and showing a title bar. displayLocation and httpMethod are
 * plain ints meant to hold the constants declared at the top, but their setters accept any int.
 */
package com.solbetor.finder.entities.unsorted;

import java.io.Serializable;

public class WebViewDescription implements Serializable {

    private static final long serialVersionUID = 6442597475599912627L;

    /**
     * Placement codes for displayLocation; a new object holds 0, which matches none of them.
     */
    public static final int MORE_SCREEN = 1;
    public static final int TAB_BAR = 2;
    public static final int REWARDS_LOGGED_OUT = 3;
    public static final int REWARDS_LOGGED_IN = 4;
    public static final int MAIN_SCREEN = 5;
    public static final int SIDE_BAR = 6;
    public static final int STATION_DETAIL = 8;

    /**
     * Codes for httpMethod. They share the values 1 and 2 with MORE_SCREEN and TAB_BAR, so only
     * the field that holds them tells them apart.
     */
    public static final int POST = 1;
    public static final int GET = 2;

    private String title;
    private String url;
    private int displayLocation;
    private boolean openUrlExternally;
    /**
     * Starts at 0, which is neither POST nor GET, until set.
     */
    private int httpMethod;
    private boolean navigationShouldStack;
    private boolean showTitleBar;
    private String subtitle;
    /**
     * The field is not transient, so IconImageUrls must itself be Serializable for an instance
     * with this field set to serialize.
     */
    private IconImageUrls iconImageUrls;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDisplayLocation() {
        return displayLocation;
    }

    public void setDisplayLocation(int displayLocation) {
        this.displayLocation = displayLocation;
    }

    public boolean isOpenUrlExternally() {
        return openUrlExternally;
    }

    public void setOpenUrlExternally(boolean openUrlExternally) {
        this.openUrlExternally = openUrlExternally;
    }

    public int getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(int httpMethod) {
        this.httpMethod = httpMethod;
    }

    public boolean isNavigationShouldStack() {
        return navigationShouldStack;
    }

    public void setNavigationShouldStack(boolean navigationShouldStack) {
        this.navigationShouldStack = navigationShouldStack;
    }

    public boolean isShowTitleBar() {
        return showTitleBar;
    }

    public void setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public IconImageUrls getIconImageUrls() {
        return iconImageUrls;
    }

    public void setIconImageUrls(IconImageUrls iconImageUrls) {
        this.iconImageUrls = iconImageUrls;
    }
}
