/*
 * A BasePayload that carries app configuration as lists of MobileAppConfiguration grouped into
 * strings, styles, settings, fonts, external settings and slide styles, plus a list of slide
 * template ids. It only stores and returns these lists. The getters hand back the same list
 * instances that were set, so changes made through a returned list show up in this object. Any
 * list that was not set is null.
 */
package com.solbetor.finder.entities.styledviewdata;

import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;

import java.util.List;

public class MobileAppConfigurations extends BasePayload {
    private List<MobileAppConfiguration> strings;
    private List<MobileAppConfiguration> styles;
    private List<MobileAppConfiguration> settings;
    private List<MobileAppConfiguration> fonts;
    private List<MobileAppConfiguration> externalSettings;
    private List<MobileAppConfiguration> slideStyles;
    /**
     * Unlike the other lists, this one holds plain integer ids rather than MobileAppConfiguration
     * entries.
     */
    private List<Integer> slideTemplateIds;

    public List<MobileAppConfiguration> getStrings() {
        return strings;
    }

    public void setStrings(List<MobileAppConfiguration> strings) {
        this.strings = strings;
    }

    public List<MobileAppConfiguration> getStyles() {
        return styles;
    }

    public void setStyles(List<MobileAppConfiguration> styles) {
        this.styles = styles;
    }

    public List<MobileAppConfiguration> getSettings() {
        return settings;
    }

    public void setSettings(List<MobileAppConfiguration> settings) {
        this.settings = settings;
    }

    public List<MobileAppConfiguration> getFonts() {
        return fonts;
    }

    public void setFonts(List<MobileAppConfiguration> fonts) {
        this.fonts = fonts;
    }

    public List<MobileAppConfiguration> getExternalSettings() {
        return externalSettings;
    }

    public void setExternalSettings(List<MobileAppConfiguration> externalSettings) {
        this.externalSettings = externalSettings;
    }


    public List<MobileAppConfiguration> getSlideStyles() {
        return slideStyles;
    }

    public void setSlideStyles(List<MobileAppConfiguration> slideStyles) {
        this.slideStyles = slideStyles;
    }

    public List<Integer> getSlideTemplateIds() {
        return slideTemplateIds;
    }

    public void setSlideTemplateIds(List<Integer> slideTemplateIds) {
        this.slideTemplateIds = slideTemplateIds;
    }
}
