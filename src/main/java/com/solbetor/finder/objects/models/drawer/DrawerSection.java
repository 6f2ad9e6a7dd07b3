/*
 * A mutable bean for one drawer section, holding a title, a subtitle, an icon resource id, an
 * analytics name and an icon URL.
 */
package com.solbetor.finder.objects.models.drawer;

public class DrawerSection {

    private String title;

    private String subtitle;

    /**
     * Stays 0 until set, and Android treats 0 as no resource.
     */
    private int iconResId;

    private String analyticsName;

    /**
     * Defaults to an empty string, while the title, subtitle and analytics name start as null.
     */
    private String iconUrl = "";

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

    public int getIconResId() {
        return this.iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public String getAnalyticsName() {
        return analyticsName;
    }

    public void setAnalyticsName(String analyticsName) {
        this.analyticsName = analyticsName;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
