/*
 * Looks up the app's offered languages by code and finds the default one. Each lookup is a linear
 * walk over supportedLanguages, taking the first entry that matches.
 */
package com.solbetor.finder.entities.styledviewdata;

import java.util.List;

/** The languages the app is offered in. */
public class ExternalLanguagesObject {
    private List<SupportedLanguage> supportedLanguages;

    public List<SupportedLanguage> getSupportedLanguages() {
        return supportedLanguages;
    }

    public void setSupportedLanguages(List<SupportedLanguage> supportedLanguages) {
        this.supportedLanguages = supportedLanguages;
    }

    /**
     * Compares codes exactly and returns the first match, so with duplicate codes the earlier
     * entry wins. Returns null when no language has that code.
     */
    public SupportedLanguage getLanguage(String code) {
        for (SupportedLanguage language : supportedLanguages) {
            if (language.getLanguageCode().equals(code)) {
                return language;
            }
        }
        return null;
    }

    /** The code of the default language, English when none is marked. */
    public String getDefault() {
        for (SupportedLanguage language : supportedLanguages) {
            if (language.isDefault()) {
                return language.getLanguageCode();
            }
        }
        return "en";
    }

    /**
     * Gives "" for an unknown code rather than null, so callers can show the result directly.
     */
    public String getChangeMessage(String code) {
        SupportedLanguage language = getLanguage(code);
        return language == null ? "" : language.getChangeLanguageWarningMessage();
    }
}
