/*
 * Persists server-sent app configurations into the local database and tracks their versions.
 * applyConfigurations stores every value list inside one bulk insert, then records the highest
 * version per column inside a second, then saves the default brand id. Stored styled views are
 * merged with incoming ones rather than replaced, and getCacheVersions reads the stored versions
 * back.
 */
package com.solbetor.finder.controllers.startup;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.configuration.AppConfigCacheVersions;
import com.solbetor.finder.entities.styledviewdata.Data;
import com.solbetor.finder.entities.styledviewdata.MobileAppConfiguration;
import com.solbetor.finder.entities.styledviewdata.MobileAppConfigurations;
import com.solbetor.finder.entities.styledviewdata.StyledView;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.persistance.DbWrapper;

import java.util.List;

public class ConfigurationsController {
    private GBApplication app;
    private DbWrapper db;

    public ConfigurationsController() {
        app = GBApplication.getInstance();
        db = app.getDatabase();
    }

    /**
     * Resets the AppSettings cache when the stored configuration number differs from the app
     * version code, then opens the database if it reports empty.
     */
    public void onPreferencesChanged(GBPreferenceManager prefsManager) {
        checkSettingsChanged(prefsManager);
        openDatabaseIfEmpty();
    }

    public void applyConfigurations(MobileAppConfigurations configurations, int defaultBrandId) {
        storeAllConfigurations(configurations);
        storeConfigurationSet(configurations);
        saveDefaultBrandId(defaultBrandId);
    }

    public void updateVersion(List<MobileAppConfiguration> styledViews, String column) {
        if (styledViews == null) {
            return;
        }

        // Takes the highest version in the list, starting from 0. Example: versions 3, 7 and 5
        // give 7, so a stored 6 becomes 7 and a stored 9 stays. An empty list inserts 0 only when
        // no row exists.
        Integer oldVersion = db.getVersion(column);
        int newVersion = 0;
        for (int i = 0; i < styledViews.size(); i++) {
            MobileAppConfiguration styledView = styledViews.get(i);
            if (styledView.getVersion() > newVersion) {
                newVersion = styledView.getVersion();
            }
        }

        if (oldVersion == null)
            db.insertVersion(column, newVersion);
        else {
            if (newVersion > oldVersion) {
                db.updateVersion(column, newVersion);
            }
        }
    }

    public void storeConfigurationList(List<MobileAppConfiguration> configs) {
        if (configs == null) {
            return;
        }

        for (int j = 0; j < configs.size(); ++j) {
            MobileAppConfiguration config = configs.get(j);
            List<Data> data = config.getData();
            int dataSize = data.size();

            for (int k = 0; k < dataSize; ++k) {
                Data item = data.get(k);

                // Every key of an item receives the same value. The value is reread for each key,
                // so a merged result from one key does not carry into the next.
                for (int l = 0; l < item.getKeys().size(); ++l) {
                    Object value = item.getValue();
                    // Null values are skipped, leaving any stored value for that key untouched.
                    if (value != null) {
                        String key = (String) item.getKeys().get(l);
                        Object storedValue = db.getValue(key, config.getBrandId());
                        if (storedValue == null)
                            db.insertValueInTransaction(key, config.getBrandId(), value);
                        else {
                            // When both are styled views, the stored one is merged with the
                            // incoming one and the merge result is written; any other value simply
                            // replaces the stored one.
                            if (isStyledView(value) && isStyledView(storedValue)) {
                                StyledView sv1 = (StyledView)storedValue;
                                StyledView sv2 = (StyledView)value;
                                value = sv1.merge(sv2);
                            }
                            db.updateValueChecked(key, config.getBrandId(), value);
                        }
                    }
                }
            }
        //invalidate config resources cache only if at least one string/setting/style was saved
            if (dataSize > 0) {
                db.clearCache();
            }
        }
    }

    /**
     * Only four columns are read: Fonts has no version column, and ExternalSettings is versioned
     * but not returned here. A version is null when it was never inserted.
     */
    public AppConfigCacheVersions getCacheVersions() {
        AppConfigCacheVersions result = new AppConfigCacheVersions();
        result.setSettings(db.getVersion("Settings"));
        result.setStrings(db.getVersion("Strings"));
        result.setStyles(db.getVersion("Styles"));
        result.setSlideStyles(db.getVersion("SlideStyles"));
        result.setIncludeSlides(true);
        result.setIncludeConfigurations(true);

        return result;
    }

    public void saveSlideIds(int localStyleVersion, List<Integer> slideIds, GBPreferenceManager prefsMan) {
        // A null or empty list writes nothing.
        if (ListUtils.isNullOrEmpty(slideIds)) return;

        prefsMan.setStyleCacheVersions(slideIds, localStyleVersion);
    }

    private void storeConfigurationSet(MobileAppConfigurations configurations) {
        // Fonts are stored but get no version column, unlike the five lists here.
        db.beginVersionBulkInsert();
        updateVersion(configurations.getStrings(), "Strings");
        updateVersion(configurations.getStyles(), "Styles");
        updateVersion(configurations.getSettings(), "Settings");
        updateVersion(configurations.getExternalSettings(), "ExternalSettings");
        updateVersion(configurations.getSlideStyles(), "SlideStyles");
        db.finishBulkInsert();
    }

    private void storeAllConfigurations(MobileAppConfigurations configurations) {
        db.beginBulkInsert();
        storeConfigurationList(configurations.getStyles());
        storeConfigurationList(configurations.getStrings());
        storeConfigurationList(configurations.getSettings());
        storeConfigurationList(configurations.getFonts());
        storeConfigurationList(configurations.getExternalSettings());
        storeConfigurationList(configurations.getSlideStyles());
        db.finishBulkInsert();
    }

    private void checkSettingsChanged(GBPreferenceManager prefsManager) {
        if (AppSettings.getAppVersionCode() != prefsManager.getConfNumber()) {
                AppSettings.resetCache();
        }
    }

    private void openDatabaseIfEmpty() {
        // Reads the database from the application again rather than using the field captured at
        // construction.
        DbWrapper db = GBApplication.getInstance().getDatabase();
        if (db.isEmpty()) db.open();
    }

    private boolean isStyledView(Object value) {
        return value instanceof StyledView;
    }

    private void saveDefaultBrandId(int defaultBrandId) {
        // A negative id, such as -1, leaves both the settings and the database default brand
        // unchanged.
        if (defaultBrandId < 0) return;

        app.getSettings().setSettingsId(defaultBrandId);
        db.setDefaultBrandId(defaultBrandId);
    }
}
