/*
 * Plain data holder for one language entry: a code, a display name, a default flag, a warning
 * message for changing language, and a translation version number. It has only getters and
 * setters, with no checks. Each String starts as null and the int as 0 until set.
 */
package com.solbetor.finder.entities.styledviewdata;

public class SupportedLanguage {
    
    private String languageCode;    
    private String languageCodeDisplayName;    
    /**
     * The accessors for this field are isDefault and setDefault.
     */
    private boolean isDefault;    
    private String changeLanguageWarningMessage;
    /**
     * Stored as given; nothing in this class compares or increments it.
     */
    private int translationVersionNumber;

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageCodeDisplayName() {
        return languageCodeDisplayName;
    }

    public void setLanguageCodeDisplayName(String languageCodeDisplayName) {
        this.languageCodeDisplayName = languageCodeDisplayName;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getChangeLanguageWarningMessage() {
        return changeLanguageWarningMessage;
    }

    public void setChangeLanguageWarningMessage(String changeLanguageWarningMessage) {
        this.changeLanguageWarningMessage = changeLanguageWarningMessage;
    }

    public int getTranslationVersionNumber() {
        return translationVersionNumber;
    }

    public void setTranslationVersionNumber(int translationVersionNumber) {
        this.translationVersionNumber = translationVersionNumber;
    }
}
