/*
 * Resolves and changes the app's display language against the supported-language list kept in the
 * app settings. Stored choices may be "Default", meaning the device locale, or a language code.
 * Codes that are unknown are replaced by the list's default language. Changing the language goes
 * through a confirmation dialog that stores the new code and finishes the activity.
 * applyLanguageChange later compares the checked language with the current one, invalidates the
 * stored strings and schedules a restart.
 */
package com.solbetor.finder.utils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.Intents;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.application.GlobalVars;
import com.solbetor.finder.controllers.factories.DialogFactory;
import com.solbetor.finder.entities.styledviewdata.ExternalLanguagesObject;
import com.solbetor.finder.entities.styledviewdata.SupportedLanguage;
import com.solbetor.finder.screens.StandardActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class LanguageUtils {

    public static String getCurrentLanguage() {
        GBPreferenceManager preferenceManager = getPreferenceManager();
        String languageUsed = preferenceManager.getPrimaryString();

        String currentLanguage;

        // With "Default", the device language is used if supported and otherwise the list's
        // default; a device set to a language missing from the list falls back.
        if (languageUsed.equals("Default")) {
            String defaultLanguage = Locale.getDefault().getLanguage();

            if (isSupportedLanguage(defaultLanguage)) {
                currentLanguage = Locale.getDefault().getLanguage();
            } else {
                // isSupportedLanguage has already run here, so the multilingual object is never
                // null at this point.
                currentLanguage = GBApplication.getInstance().getSettings().getMultilingualObject().getDefault();
            }
        } else if (!isSupportedLanguage(languageUsed)) {
            preferenceManager.setPrimaryString("Default");
            currentLanguage = GBApplication.getInstance().getSettings().getMultilingualObject().getDefault();
        } else {
            currentLanguage = languageUsed;
        }

        return currentLanguage;
    }

    public static String getValidLanguage(String language) {
        if (isSupportedLanguage(language)) {
            return language;
        }

        return GBApplication.getInstance().getSettings().getMultilingualObject().getDefault();
    }

    /**
     * Compares codes with exact string equality, so the case and form of a code must match the
     * list.
     */
    private static boolean isSupportedLanguage(String language) {

        // Falls back to English only when no language list is available
        ExternalLanguagesObject supportLangObj = GBApplication.getInstance().getSettings().getMultilingualObject();

        if (supportLangObj == null) {
            supportLangObj = new ExternalLanguagesObject();

            SupportedLanguage lang = new SupportedLanguage();
            lang.setDefault(true);
            lang.setLanguageCode("en");
            lang.setLanguageCodeDisplayName("English");

            List<SupportedLanguage> list = new ArrayList<SupportedLanguage>();
            list.add(lang);
            supportLangObj.setSupportedLanguages(list);

            // The fallback object is saved into the settings, so later calls and getDefault
            // callers see the English-only list too.
            GBApplication.getInstance().getSettings().setMultilingualObject(supportLangObj);
        }

        List<SupportedLanguage> supLang = supportLangObj.getSupportedLanguages();
        for (int i = 0; i < supLang.size(); i++) {
            if (language.equals(supLang.get(i).getLanguageCode())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only acts when a checked language was recorded and it differs from the current one. The
     * strings version is then set to 0 and routing waypoints are cleared before the restart is
     * scheduled.
     */
    public static void applyLanguageChange(StandardActivity activity) {
        if (hasLanguageChanged(activity)) {
            resetLocalizedStrings(activity);
            Intents.scheduleRestart(10, activity);
        }
    }

    private static boolean hasLanguageChanged(StandardActivity activity) {
        // An empty checked language means no earlier value to compare against, so it never counts
        // as a change.
        if (ValidationUtils.isEmpty(activity.getPreferenceManager().getLanguageChecked())) {
            return false;
        } else {
            return !activity.getPreferenceManager().getLanguageChecked().equals(getCurrentLanguage());
        }
    }

    private static void resetLocalizedStrings(StandardActivity activity) {
        GBApplication.getInstance().getDatabase().updateVersion("Strings", 0);
        activity.getPreferenceManager().clearRoutingWaypoints();
    }

    /**
     * "Default" is mapped to the device language only for the comparison, while the stored value
     * stays "Default". Choosing the language already in use stores it at once; any other choice
     * waits for the dialog.
     */
    public static void setLanguagePreference(String key, String newSetting, final int position, final String original, final StandardActivity activity) {
        GBPreferenceManager preferenceManager = getPreferenceManager();
        ExternalLanguagesObject obj = getAppSettings().getMultilingualObject();

        String language = newSetting;
        boolean languageDefault = false;

        if (language.equals("Default")) {
            language = Locale.getDefault().getLanguage();
            languageDefault = true;
        }

        if (!language.equals(preferenceManager.getLanguageUsed())) {
            showLanguageChangeDialog(key, obj, position, original, activity);
        } else {
            if (languageDefault) {
                getPreferenceManager().setStoredString(key, "Default");
            } else {
                getPreferenceManager().setStoredString(key, language);
            }
        }
    }

    private static void showLanguageChangeDialog(final String storedKey, ExternalLanguagesObject obj, int position, final String original, final StandardActivity activity) {
        String message;
        // The dialog takes its target code from the list position, not from newSetting.
        final String newCode = getLanguageCodeAt(obj, position);

        if (newCode.equals("Default")) {
            // The message joins the change text for the language in use with the text for the
            // target, which is the device language when Default is chosen.
            message = obj.getChangeMessage(getPreferenceManager().getLanguageUsed()) + "\n\n" + obj.getChangeMessage(Locale.getDefault().getLanguage());
        } else {
            message = obj.getChangeMessage(getPreferenceManager().getLanguageUsed()) + "\n\n" + obj.getChangeMessage(newCode);
        }

        // The dialog cannot be cancelled, so the user must confirm or decline. Confirming sets two
        // global flags to true, finishes the activity and stores the new code; declining writes
        // the original value back under the same key.
        MaterialDialog.Builder builder = DialogFactory.createBuilder(activity).cancelable(false).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                GlobalVars globalVars = LanguageUtils.getApplication().getGlobalVars();
                globalVars.locationAvailable = true;
                globalVars.notificationsEnabled = true;
                activity.finish();
                LanguageUtils.getPreferenceManager().setStoredString(storedKey, newCode);
            }
        })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        LanguageUtils.getPreferenceManager().setStoredString(storedKey, original);
                    }
                });
        builder.content(message);
        builder.show();
    }

    /**
     * Position 0 is the Default entry, so list indices are offset by one: position 2 maps to the
     * list's second language.
     */
    private static String getLanguageCodeAt(ExternalLanguagesObject obj, int position) {
        List<SupportedLanguage> supportedLangs = obj.getSupportedLanguages();
        int newPosition = position - 1;

        if (position == 0) {
            return "Default";
        } else if (newPosition > supportedLangs.size()) {
            return LanguageUtils.getValidLanguage(Locale.getDefault().getLanguage());
        } else {
            return supportedLangs.get(newPosition).getLanguageCode();
        }
    }

    private static AppSettings getAppSettings() {
        return getApplication().getSettings();
    }

    /**
     * Each call creates a new preference manager over the application, so none is cached between
     * calls.
     */
    private static GBPreferenceManager getPreferenceManager() {
        return new GBPreferenceManager(getApplication());
    }

    private static GBApplication getApplication() {
        return GBApplication.getInstance();
    }
}
