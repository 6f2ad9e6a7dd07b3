/*
 * Gives typed getters and setters over a DataHelper key-value store, each pairing a fixed key, or
 * a key built from an id or index, with a default returned when nothing is stored. Favorites are
 * kept as a length plus one indexed key per entry, slide style cache versions as one Gson-encoded
 * JSON list, and saved searches as a most-recent-first string list. A migration path copies values
 * out of the default SharedPreferences into this store. migrateLegacyPreferences must run before
 * migrateLegacyCheckStates on the same instance, because the second one deletes the legacy keys
 * the first one recorded, and it also needs the init response to be loaded.
 */
package com.solbetor.finder;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.filters.FeatureFilter;
import com.solbetor.finder.entities.filters.FilterGroup;
import com.solbetor.finder.entities.slides.SlideStyleCacheVersion;
import com.solbetor.finder.utils.ResourceStringUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GBPreferenceManager {
    /**
     * Every accessor reads and writes through this helper except getAndroidId and the legacy reads
     * during migration, and listener registration is forwarded to it as well.
     */
    private final DataHelper dataHelper;

    /**
     * These keys are resolved once from string resources when the class is initialized, so every
     * instance uses the same key text.
     */
    public static final String primaryIntKey = ResourceStringUtils.getString(R.string.preference_key_primary_int);
    public static final String primaryStringKey = ResourceStringUtils.getString(R.string.preference_key_primary_string);
    public static final String levelKey = ResourceStringUtils.getString(R.string.preference_key_level);
    public static final String secondaryIntKey = ResourceStringUtils.getString(R.string.preference_key_secondary_int);
    public static final String distanceKey = ResourceStringUtils.getString(R.string.preference_key_distance);

    private final Context context;
    /**
     * Snapshot of the legacy default preferences taken by migrateLegacyPreferences; it stays null
     * until then, and clearMigratedPreferences deletes exactly these keys and empties the map.
     */
    private Map<String, ?> cachedPreferences;

    /**
     * Each instance creates its own DataHelper over the given context; apart from the migration
     * snapshot, nothing is cached in this object.
     */
    public GBPreferenceManager(Context context) {
        dataHelper = new DataHelper(context);
        this.context = context;
    }

    public void registerPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        dataHelper.registerListener(listener);
    }

    public void unregisterPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        dataHelper.unregisterListener(listener);
    }

    public int getPrimaryInt() {
        return dataHelper.getInt(primaryIntKey, 0);
    }

    public void setPrimaryInt(int value) {
        dataHelper.putInt(primaryIntKey, value);
    }

    public String getPrimaryString() {
        return dataHelper.getString(primaryStringKey, "Default");
    }

    public void setPrimaryString(String value) {
        dataHelper.putString(primaryStringKey, value);
    }

    public String getLanguageUsed() {
        // The default is looked up from the application settings on every call, even when a value
        // is stored, because the argument is evaluated before getString runs; GBApplication must
        // therefore be initialized.
        return dataHelper.getString("language_used_preference",
                GBApplication.getInstance().getSettings().getMultilingualObject().getDefault());
    }

    public void setLanguageUsed(String value) {
        dataHelper.putString("language_used_preference", value);
    }

    public String getLanguageChecked() {
        return dataHelper.getString("language_checked_preference", "");
    }

    public void setLanguageChecked(String value) {
        dataHelper.putString("language_checked_preference", value);
    }

    public int getLevel() {
        // Level defaults to 1, while most ints here default to 0.
        return dataHelper.getInt(levelKey, 1);
    }

    public void setLevel(int value) {
        dataHelper.putInt(levelKey, value);
    }

    public boolean isLocationPermissionAskedForSlides() {
        return dataHelper.getBoolean("location_permission_asked_for_slides", false);
    }

    public void setLocationPermissionAskedForSlides(boolean value) {
        dataHelper.putBoolean("location_permission_asked_for_slides", value);
    }

    public int getSecondaryInt() {
        return dataHelper.getInt(secondaryIntKey, 0);
    }

    public void setSecondaryInt(int value) {
        dataHelper.putInt(secondaryIntKey, value);
    }

    public int getConfNumber() {
        return dataHelper.getInt("confNumber", 0);
    }

    public void setConfNumber(int value) {
        dataHelper.putInt("confNumber", value);
    }

    /**
     * A first run means the conf number was never stored or was stored as 0; migrateConfNumber
     * also writes 0 for an unparsable legacy value, which keeps that user in the first-run state.
     */
    public boolean isFirstRun() {
        return getConfNumber() == 0;
    }

    /**
     * Only the presence of the key is checked, not its value, so calling
     * setInstalledBeforeTune(false) still makes this return true.
     */
    public boolean isInstalledBeforeTune() {
        return dataHelper.containsKey("installed_before_tune");
    }

    public void setLocationPermissionAsked(boolean value) {
        dataHelper.putBoolean("location_permission_asked", value);
    }

    public boolean isLocationPermissionAsked() {
        return dataHelper.getBoolean("location_permission_asked", false);
    }

    public void setCameraPermissionAsked(boolean value) {
        dataHelper.putBoolean("camera_permission_asked", value);
    }

    public boolean isCameraPermissionAsked() {
        return dataHelper.getBoolean("camera_permission_asked", false);
    }

    public void setInstalledBeforeTune(boolean value) {
        dataHelper.putBoolean("installed_before_tune", value);
    }

    /**
     * Only a setter exists here; the count and the code_ entries are written during migration.
     */
    public void setCodesNum(int value) {
        dataHelper.putInt("CodesNum", value);
    }

    public int getFavoritesLength() {
        return dataHelper.getInt("favorites_length", 0);
    }

    public void setFavoritesLength(int value) {
        dataHelper.putInt("favorites_length", value);
    }

    public int getLikeApp() {
        return dataHelper.getInt("LIKE_APP", 0);
    }

    public void setLikeApp(int value) {
        dataHelper.putInt("LIKE_APP", value);
    }

    /**
     * Favorite keys are "favorites_" plus the zero-based index, and a missing entry reads as 0.
     */
    public int getFavorite(int index) {
        return dataHelper.getInt("favorites_" + index, 0);
    }

    public void setFavorite(int index, int value) {
        dataHelper.putInt("favorites_" + index, value);
    }

    /**
     * Reads indices 0 up to favorites_length minus 1, so the length has to be kept in step with
     * the entries; with a length of 3 it returns favorites_0, favorites_1 and favorites_2, with 0
     * for any that was never written.
     */
    public List<Integer> getFavorites() {
        int numFavorites = getFavoritesLength();
        List<Integer> favorites = new ArrayList<>();
        for (int i = 0; i < numFavorites; ++i) {
            favorites.add(getFavorite(i));
        }

        return favorites;
    }

    /**
     * Linear search of the decoded list; it returns -1 when the template id has no entry, which
     * includes the case where nothing was ever saved. The whole JSON string is decoded again on
     * every call.
     */
    public int getStyleCacheVersion(int slideTemplateId) {
        List<SlideStyleCacheVersion> slideStyleCacheVersions = getStyleCacheVersions();
        for (int i = 0; i < slideStyleCacheVersions.size(); ++i) {
            SlideStyleCacheVersion cacheVersion = slideStyleCacheVersions.get(i);
            if (cacheVersion.getSlideTemplateId() == slideTemplateId) {
                return cacheVersion.getStyleCacheVersion();
            }
        }

        return -1;
    }

    /**
     * Upsert: for each template id, the version of a matching entry is overwritten or a new entry
     * is appended, and the list is written back once at the end. With stored [{4, v1}] and ids [4,
     * 7] at version 2, the result is [{4, v2}, {7, v2}]. A repeated id in the input updates the
     * entry added for its first occurrence and does not add a second one.
     */
    public void setStyleCacheVersions(List<Integer> slideTemplateIds, int version) {
        List<SlideStyleCacheVersion> slideStyleCacheVersions = getStyleCacheVersions();
        for (int i = 0; i < slideTemplateIds.size(); ++i) {
            int slideTemplateId = slideTemplateIds.get(i);
            boolean styleVersionFound = false;
            for (int j = 0; j < slideStyleCacheVersions.size(); ++j) {
                SlideStyleCacheVersion cacheVersion = slideStyleCacheVersions.get(j);
                if (cacheVersion.getSlideTemplateId() == slideTemplateId) {
                    cacheVersion.setStyleCacheVersion(version);
                    // The entry object was already changed in place, so this writes the same
                    // object back to the same index.
                    slideStyleCacheVersions.set(j, cacheVersion);
                    styleVersionFound = true;
                    break;
                }
            }

            if (!styleVersionFound) {
                SlideStyleCacheVersion styleVersion = new SlideStyleCacheVersion();
                styleVersion.setSlideTemplateId(slideTemplateId);
                styleVersion.setStyleCacheVersion(version);
                slideStyleCacheVersions.add(styleVersion);
            }
        }

        saveStyleCacheVersions(slideStyleCacheVersions);
    }

    /**
     * Encoding uses the same TypeToken element type that getStyleCacheVersions decodes with, so
     * the two sides must stay in agreement.
     */
    public void saveStyleCacheVersions(List<SlideStyleCacheVersion> slideStyleCacheVersions){
        Gson gson = new GsonBuilder().create();
        dataHelper.putString("slidestylecacheversionsmap", gson.toJson(slideStyleCacheVersions,
                new TypeToken<ArrayList<SlideStyleCacheVersion>>(){}.getType()));
    }

    public ArrayList<SlideStyleCacheVersion> getStyleCacheVersions() {
        Gson gson = new GsonBuilder().create();
        // The "[]" default makes a missing key decode to an empty list rather than null.
        ArrayList<SlideStyleCacheVersion> slideStyleCacheVersions = gson.fromJson(
                dataHelper.getString("slidestylecacheversionsmap", "[]"),
                new TypeToken<ArrayList<SlideStyleCacheVersion>>(){}.getType());
        return slideStyleCacheVersions;
    }

    /**
     * Writes an empty JSON list rather than removing the key, so later lookups return -1 for every
     * template.
     */
    public void clearStyleCacheVersions() {
        Gson gson = new GsonBuilder().create();
        dataHelper.putString("slidestylecacheversionsmap", gson.toJson(new ArrayList<SlideStyleCacheVersion>(),
                new TypeToken<ArrayList<SlideStyleCacheVersion>>(){}.getType()));
    }

    /**
     * The key is the id with "style" appended, so id "abc" reads "abcstyle"; the value is 0 if it
     * was never set.
     */
    public int getImageExpiryVersion(String id) {
        return dataHelper.getInt(id + "style", 0);
    }

    public void setImageExpiryVersion(String id, int version) {
        dataHelper.putInt(id + "style", version);
    }

    public String getGameId(String defaultValue) {
        return dataHelper.getString("gameID", defaultValue);
    }

    public void setGameId(String value) {
        dataHelper.putString("gameID", value);
    }

    public int getGameLogin(int defaultValue) {
        return dataHelper.getInt("gameLogin", defaultValue);
    }

    public void setGameLogin(int value) {
        dataHelper.putInt("gameLogin", value);
    }

    public void setAppVersion(int value) {
        dataHelper.putInt("app_version", value);
    }

    /**
     * With a null default, getLastInitPayload returns null until a payload has been stored.
     */
    private final static String defaultInitPayload = null;

    public void setLastInitPayload(String value) {
        // If storing a large payload runs out of memory, the collector is asked to run and the
        // method then tries to store null in place of the payload.
        try {
            dataHelper.putString("last_init_payload", value);
        } catch (OutOfMemoryError e) {
            System.gc();

            dataHelper.putString("last_init_payload", (String)null);
        }
    }

    public String getLastInitPayload() {
        return dataHelper.getString("last_init_payload", defaultInitPayload);
    }

    public void setLastInitDate(Long value) {
        dataHelper.putLong("last_init_date", value);
    }

    public long getLastInitDate() {
        return dataHelper.getLong("last_init_date", 0);
    }

    /**
     * Defaults to 1 and has no setter in this class.
     */
    public int getLoyaltyHashType() {
        return dataHelper.getInt("loyalty_hash_type", 1);
    }

    /**
     * Count of notifications shown since the last reset; the push service increments it for each
     * message and sets it back to 0 when its notification is cancelled.
     */
    public int getNotificationAccumulated() {
        return dataHelper.getInt("notification_accumulated", 0);
    }

    public void setNotificationAccumulated(int value) {
        dataHelper.putInt("notification_accumulated", value);
    }

    public String getMemberNumber() {
        return dataHelper.getString("member_number_string", "");
    }

    public void setMemberNumber(String value) {
        dataHelper.putString("member_number_string", value);
    }

    public String getPinNumber() {
        return dataHelper.getString("pin_number", "");
    }

    public void setPinNumber(String value) {
        dataHelper.putString("pin_number", value);
    }

    public String getPassword() {
        return dataHelper.getString("password2", "");
    }

    public void setPassword(String value) {
        dataHelper.putString("password2", value);
    }

    public String getRegistrationUrl() {
        return dataHelper.getString("registration_url", "");
    }

    public void setRegistrationUrl(String value) {
        dataHelper.putString("registration_url", value);
    }

    public int getImageCacheDeviceKey() {
        return dataHelper.getInt("cacheCheck", 0);
    }

    public void setImageCacheDeviceKey(int value) {
        dataHelper.putInt("cacheCheck", value);
    }

    public String getDeviceId() {
        return dataHelper.getString("device_id", "0");
    }

    public void setDeviceId(String value) {
        dataHelper.putString("device_id", value);
    }

    public String getGameName() {
        return dataHelper.getString("gameName", "");
    }

    public void setGameName(String value) {
        dataHelper.putString("gameName", value);
    }

    public String getGamePass() {
        return dataHelper.getString("gamePass", "");
    }

    public void setGamePass(String value) {
        dataHelper.putString("gamePass", value);
    }

    public String getImageCacheKeyPrefix() {
        return dataHelper.getString("imageCacheKeyPrefix", "");
    }

    public void setImageCacheKeyPrefix(String value) {
        dataHelper.putString("imageCacheKeyPrefix", value);
    }

    /**
     * -1 marks that no explicit distance setting exists; migrateDistance writes 0 or 1.
     */
    public int getDistanceSetting() {
        return dataHelper.getInt(distanceKey, -1);
    }

    public void setDistanceSetting(int value) {
        dataHelper.putInt(distanceKey, value);
    }

    /**
     * An explicit setting takes precedence, and only when it is -1 does the value under
     * distance_used apply, which may itself be -1. A setting of 1 returns 1 whatever distance_used
     * holds, while a setting of -1 with distance_used 0 returns 0.
     */
    public int getDistanceUsed() {
        int distance = getDistanceSetting();
        if (distance == -1) {
            return dataHelper.getInt("distance_used", -1);
        } else {
            return distance;
        }
    }

    public void setDistanceUsed(int value) {
        dataHelper.putInt("distance_used", value);
    }

    public String getMode() {
        return dataHelper.getString("mode", "");
    }

    public void setMode(String value) {
        dataHelper.putString("mode", value);
    }

    /**
     * Missing waypoints read as an empty list, unlike the beacon filter lists, which default to
     * null.
     */
    public ArrayList<String> getRoutingWaypoints() {
        return dataHelper.getStringList("routing_waypoint", new ArrayList<String>(0));
    }

    public void setRoutingWaypoints(ArrayList<String> value) {
        dataHelper.putStringList("routing_waypoint", value);
    }

    public void clearRoutingWaypoints() {
        setRoutingWaypoints(new ArrayList<String>());
    }

    public String getPointsBalance() {
        return dataHelper.getString("points3", "");
    }

    public void setPointsBalance(String value) {
        dataHelper.putString("points3", value);
    }

    public String getName() {
        return dataHelper.getString("name", "");
    }

    public void setName(String value) {
        dataHelper.putString("name", value);
    }

    public String getEmail() {
        return dataHelper.getString("email", "");
    }

    public void setEmail(String value) {
        dataHelper.putString("email", value);
    }

    public String getPhone() {
        return dataHelper.getString("phone", "");
    }

    public void setPhone(String value) {
        dataHelper.putString("phone", value);
    }

    public void setCode(int index, String value) {
        dataHelper.putString("code_" + index, value);
    }

    /**
     * The name key is "favorites_name" plus the index with no separator, so index 2 reads
     * "favorites_name2", which is distinct from the id key "favorites_2".
     */
    public String getFavoriteName(int index) {
        return dataHelper.getString("favorites_name" + index, "");
    }

    public void setFavoriteName(int index, String value) {
        dataHelper.putString("favorites_name" + index, value);
    }

    /**
     * Read-only here; the key is the id plus "_bitmap", and "" is returned when it is absent.
     */
    public String getBitmap(String id) {
        return dataHelper.getString(id + "_bitmap", "");
    }

    public String getPushToken() {
        return dataHelper.getString("push_token", "");
    }

    public void setPushToken(String value) {
        dataHelper.putString("push_token", value);
    }

    /**
     * Returns null when nothing is stored, so callers must check for null before iterating; the
     * same applies to the majors list.
     */
    public ArrayList<String> getBeaconsDetectionFilterUuids() {
        return dataHelper.getStringList("beacons_detection_filter_uuids", null);
    }

    public void setBeaconsDetectionFilterUuids(ArrayList<String> value) {
        dataHelper.putStringList("beacons_detection_filter_uuids", value);
    }

    public ArrayList<Integer> getBeaconsDetectionFilterMajors() {
        return dataHelper.getIntList("beacons_detection_filter_majors", null);
    }

    public void setBeaconsDetectionFilterMajors(ArrayList<Integer> value) {
        dataHelper.putIntList("beacons_detection_filter_majors", value);
    }

    public long getBirthdate() {
        return dataHelper.getLong("birthdate", -1);
    }

    public void setBirthdate(long value) {
        dataHelper.putLong("birthdate", value);
    }

    /**
     * Reads the same key as getBirthdate; only the default differs, and the int argument widens to
     * a long.
     */
    public long getBirthdateOrDefault(int notSetValue) {
        return dataHelper.getLong("birthdate", notSetValue);
    }

    public long getLikeAppDate() {
        return dataHelper.getLong("LIKE_APP_DATE", 0);
    }

    public void setLikeAppDate(long value) {
        dataHelper.putLong("LIKE_APP_DATE", value);
    }

    public long getGameSocialNetwork() {
        return dataHelper.getLong("GAME_SOCIAL_NETWORK", -1);
    }

    public void setGameSocialNetwork(long value) {
        dataHelper.putLong("GAME_SOCIAL_NETWORK", value);
    }

    /**
     * -1 marks that no discount has been stored.
     */
    public float getPerGallonDiscount() {
        return dataHelper.getFloat("discount", -1f);
    }

    public void setPerGallonDiscount(float value) {
        dataHelper.putFloat("discount", value);
    }

    public boolean isPushAllowed() {
        return dataHelper.getBoolean("pushRegistry", false);
    }

    public void setPushAllowed(boolean value) {
        dataHelper.putBoolean("pushRegistry", value);
    }

    public boolean isInitPushNotification() {
        return dataHelper.getBoolean("initPushNotification", false);
    }

    public void setInitPushNotification(boolean value) {
        dataHelper.putBoolean("initPushNotification", value);
    }

    public int getTranslationVersion() {
        return dataHelper.getInt("translation_version", 0);
    }

    public void setTranslationVersion(int value) {
        dataHelper.putInt("translation_version", value);
    }

    public boolean isLocationAllowed() {
        // Location defaults to allowed (true) when nothing is stored, whereas push defaults to
        // false.
        return dataHelper.getBoolean("gpsRegistry", true);
    }

    public void setLocationAllowed(boolean value) {
        dataHelper.putBoolean("gpsRegistry", value);
    }

    public void setInitDataCharges(boolean value) {
        dataHelper.putBoolean("initDataCharges", value);
    }

    public void setInitSucceeded(boolean value) {
        dataHelper.putBoolean("initSucceeded", value);
    }

    public boolean isShowedBarcodeWarning() {
        return dataHelper.getBoolean("showedBarcodeWarning", false);
    }

    public void setShowedBarcodeWarning(boolean value) {
        dataHelper.putBoolean("showedBarcodeWarning", value);
    }

    public boolean isBubblePopSoundOn() {
        return dataHelper.getBoolean("bubble_pop_sound_on", true);
    }

    public void setBubblePopSoundOn(boolean value) {
        dataHelper.putBoolean("bubble_pop_sound_on", value);
    }

    public boolean isStartMessages() {
        return dataHelper.getBoolean("start_messages", false);
    }

    public void setStartMessages(boolean value) {
        dataHelper.putBoolean("start_messages", value);
    }

    public void setHasInited(boolean value) {
        dataHelper.putBoolean("has_inited", value);
    }

    public boolean isHasInited() {
        return dataHelper.getBoolean("has_inited", false);
    }

    public boolean isSpinWinSoundOn() {
        return dataHelper.getBoolean("spin_win_sound_on", true);
    }

    public void setSpinWinSoundOn(boolean value) {
        dataHelper.putBoolean("spin_win_sound_on", value);
    }

    public boolean hasCheckedIn(String id) {
        return dataHelper.getBoolean(id + "_checkin", false);
    }

    /**
     * The key is the name plus "_checkin"; isChecked and setChecked use "_check", which is a
     * separate key for the same name.
     */
    public void setCheckedIn(String name, boolean value) {
        dataHelper.putBoolean(name + "_checkin", value);
    }

    public boolean isChecked(String name) {
        return dataHelper.getBoolean(name + "_check", false);
    }

    public void setChecked(String name, boolean value) {
        dataHelper.putBoolean(name + "_check", value);
    }

    public void setRoutingApplyFilters(boolean value) {
        dataHelper.putBoolean("routing_apply_filters", value);
    }

    public boolean isRoutingApplyFilters() {
        return dataHelper.getBoolean("routing_apply_filters", true);
    }

    public boolean isSidebarOpenedByUser() {
        return dataHelper.getBoolean("sidebar_opened_by_user", false);
    }

    public void setSidebarOpenedByUser(boolean value) {
        dataHelper.putBoolean("sidebar_opened_by_user", value);
    }

    /**
     * Reads the system's "android_id" secure setting rather than the store, and falls back to
     * Build.SERIAL when the system returns null.
     */
    public String getAndroidId() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        if (androidId == null) {
            androidId = Build.SERIAL;
        }

        return androidId;
    }

    public void setAppInForeground(boolean value) {
        dataHelper.putBoolean("app_in_foreground", value);
    }

    public boolean isAppInForeground() {
        return dataHelper.getBoolean("app_in_foreground", false);
    }

    public ArrayList<String> getSavedSearches() {
        return dataHelper.getStringList("savedsearches", new ArrayList<String>());
    }

    public void setSavedSearches(ArrayList<String> value) {
        dataHelper.putStringList("savedsearches", value);
    }

    /**
     * Maintains a most-recent-first list. Null or empty input is ignored, an existing entry that
     * matches ignoring case is moved rather than duplicated, and a list already at five drops its
     * last entry before the new value goes to the front. For example, [a,b,c,d,e] plus "C" removes
     * c, leaving four, and stores [C,a,b,d,e]; adding "f" instead drops e and stores [f,a,b,c,d].
     */
    public void addSavedSearch(String value) {
        if (ValidationUtils.isNullOrEmpty(value)) {
            return;
        }

        ArrayList<String> searches = getSavedSearches();

        int existingIndex = -1;
        for (int i = 0; i < searches.size(); ++i) {
            // The stored list may contain null elements, so they are skipped during the
            // comparison.
            if (searches.get(i) != null) {
                if (searches.get(i).equalsIgnoreCase(value)) {
                    existingIndex = i;
                    break;
                }
            }
        }

        if (existingIndex >= 0) {
            searches.remove(existingIndex);
        }

        // Trimming happens only when exactly five remain after duplicate removal, and it removes a
        // single element, so the cap of five holds as long as the list is built only by this
        // method.
        if (searches.size() == 5) {
            searches.remove(4);
        }

        searches.add(0, value);

        dataHelper.putStringList("savedsearches", searches);
    }


    /**
     * Generic access by a caller-supplied key, sharing the key space of every named accessor;
     * missing keys read as "".
     */
    public String getStoredString(String key) {
        return dataHelper.getString(key, "");
    }

    public void setStoredString(String key, String value) {
        dataHelper.putString(key, value);
    }

    public int getStoredInt(String key, int defaultValue) {
        return dataHelper.getInt(key, defaultValue);
    }

    // region preference migration

    public void migrateLegacyPreferences() {
        // Legacy values live in the app's default SharedPreferences, and device_id serves as the
        // marker that legacy data exists. Without it the whole migration is skipped, and once
        // clearMigratedPreferences has removed it, later calls also return here.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        if (!prefs.contains("device_id")) {
            return;
        }

        // cache all preferences
        cacheAllPreferences(prefs);

        // Each value is read with the same default its new getter uses, so a key missing from
        // legacy storage ends up with that default written explicitly into the new store.
        setDeviceId(prefs.getString("device_id", "0"));
        setPinNumber(prefs.getString("pin_number", ""));
        setPassword(prefs.getString("password2", ""));
        setGameName(prefs.getString("gameName", ""));
        setGamePass(prefs.getString("gamePass", ""));
        setImageCacheKeyPrefix(prefs.getString("imageCacheKeyPrefix", ""));
        setName(prefs.getString("name", ""));
        setEmail(prefs.getString("email", ""));
        setPhone(prefs.getString("phone", ""));
        setMode(prefs.getString("mode", ""));

        setPushAllowed(prefs.getBoolean("pushRegistry", false));
        setLocationAllowed(prefs.getBoolean("gpsRegistry", true));
        setInitPushNotification(prefs.getBoolean("initPushNotification", false));
        setInitDataCharges(prefs.getBoolean("initDataCharges", false));
        setShowedBarcodeWarning(prefs.getBoolean("showedBarcodeWarning", false));
        setBubblePopSoundOn(prefs.getBoolean("bubble_pop_sound_on", true));
        setSpinWinSoundOn(prefs.getBoolean("spin_win_sound_on", true));
        setRoutingApplyFilters(prefs.getBoolean("routing_apply_filters", true));

        setBirthdate(prefs.getLong("birthdate", -1L));
        setLikeAppDate(prefs.getLong("LIKE_APP_DATE", 0L));
        setGameSocialNetwork(prefs.getLong("GAME_SOCIAL_NETWORK", -1L));

        setLikeApp(prefs.getInt("LIKE_APP", 0));

        // These helpers handle the values that need conversion, such as strings to ints or a
        // member number stored as either a long or a string, and the indexed lists that are copied
        // entry by entry.
        migrateDistance(prefs);
        migrateFavorites(prefs);
        migrateCodes(prefs);
        migrateMemberNumber(prefs);
        migrateFuelPreference(prefs);
        migrateCurrentBrand(prefs);
        migrateConfNumber(prefs);
        migrateGameId(prefs);
    }

    /**
     * Migrates the check states that depend on the init response's social media and filter lists,
     * then deletes the legacy keys; it relies on cachedPreferences having been filled by
     * migrateLegacyPreferences on this instance.
     */
    public void migrateLegacyCheckStates() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        if (!prefs.contains("device_id")) {
            return;
        }

        migrateSocialMediaCheckins(prefs);
        migrateFilterChecks(prefs);

        // Deletion comes only after both steps above, because they still read the legacy
        // "_checkin" and "_check" keys.
        clearMigratedPreferences(prefs);
    }

    private void clearMigratedPreferences(SharedPreferences defaultPrefs) {
        SharedPreferences.Editor editor = defaultPrefs.edit();

        // Only keys present when the snapshot was taken are removed, and each one is also removed
        // from the cached map, so a second clear removes nothing.
        Iterator<?> iterator = cachedPreferences.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ?> entry = (Map.Entry<String, ?>)iterator.next();
            editor.remove(entry.getKey().toString());
            iterator.remove();
        }

        // commit writes synchronously, so the legacy keys are gone before this method returns.
        editor.commit();
    }

    private void cacheAllPreferences(SharedPreferences defaultPrefs) {
        // getAll captures every key and value in the legacy preferences at this moment; only the
        // keys are used later.
        cachedPreferences = defaultPrefs.getAll();
    }

    private void migrateDistance(SharedPreferences prefs)
    {
        // The legacy unit string becomes 0 when it equals the application's automatic distance
        // unit and 1 otherwise. A missing legacy value reads as "" and so becomes 1, unless the
        // automatic unit is itself empty.
        String defaultDistance = GBApplication.getInstance().getSettings().getAutomaticDistanceUnit();
        String distanceOption = prefs.getString("distance_string2", "");

        if (distanceOption.equals(defaultDistance)) {
            setDistanceSetting(0);
        } else {
            setDistanceSetting(1);
        }
    }

    private void migrateFavorites(SharedPreferences prefs)
    {
        // Copies both the id and the name for indices 0 up to favoritesLength minus 1, then writes
        // the length last.
        int favoritesLength = prefs.getInt("favorites_length", 0);
        for (int i = 0; i < favoritesLength; ++i) {
            setFavorite(i, prefs.getInt("favorites_" + i, 0));
            setFavoriteName(i, prefs.getString("favorites_name" + i, ""));
        }

        setFavoritesLength(favoritesLength);
    }

    /**
     * Missing legacy codes are passed to setCode as null.
     */
    private static final String defaultCode = null;

    private void migrateCodes(SharedPreferences prefs)
    {
        int codesNumber = prefs.getInt("CodesNum", 0);

        // As with favorites, codes are copied by index up to the stored count.
        for (int i = 0; i < codesNumber; ++i) {
            String code = prefs.getString("code_" + i, defaultCode);
            setCode(i, code);
        }

        setCodesNum(codesNumber);
    }

    private void migrateSocialMediaCheckins(SharedPreferences defaultPrefs) {
        GBApplication application = GBApplication.getInstance();
        // Requires the init response and its payload to be loaded in the global vars. Each social
        // media entry's name keys its "_checkin" flag, which defaults to false when absent.
        int socialMediaCount = application.getGlobalVars().initResponse.getPayload().getSocialMedia().size();
        for (int i = 0; i < socialMediaCount; ++i) {
            String name = application.getGlobalVars().initResponse.getPayload().getSocialMedia().get(i).getName();
            setCheckedIn(name, defaultPrefs.getBoolean(name + "_checkin", false));
        }
    }

    private void migrateFilterChecks(SharedPreferences defaultPrefs) {
        GBApplication application = GBApplication.getInstance();
        List<FilterGroup> amenities = application.getGlobalVars().initResponse.getPayload().getFilterGroups().getAmenities();
        // A null amenities list counts as zero groups, but each group must supply a non-null
        // filters list.
        int amenitiesCount = amenities == null ? 0 : amenities.size();
        for (int i = 0; i < amenitiesCount; ++i) {
            List<FeatureFilter> filters = amenities.get(i).getFilters();
            for (int j = 0; j < filters.size(); ++j) {
                String displayName = filters.get(j).getDisplayName();
                // The display name is the key prefix, so two filters with the same display name
                // share one flag.
                setChecked(displayName, defaultPrefs.getBoolean(displayName + "_check", false));
            }
        }
    }

    private void migrateMemberNumber(SharedPreferences prefs) {
        // The member number can come from three places: a string under member_number_string, a
        // long under member_number, or a string under member_number. The first is used whenever it
        // is non-empty.
        String memberNumber = prefs.getString("member_number_string", "");
        if (ValidationUtils.isNullOrEmpty(memberNumber)) {
            try {
                // getLong throws ClassCastException when member_number holds a string, which
                // switches to reading it as a string instead. When member_number is absent, this
                // produces "-1", so legacy data with neither key stores "-1".
                memberNumber = Long.toString(prefs.getLong("member_number", -1));
            } catch (ClassCastException ex) {
                memberNumber = prefs.getString("member_number", "");
            }
        }

        this.setMemberNumber(memberNumber);
    }

    private void migrateFuelPreference(SharedPreferences prefs) {
        // Legacy data keeps this as a decimal string: "3" becomes 3, while a non-numeric string,
        // or a missing one through the "0" default, becomes 0.
        String defaultValue = Integer.toString(0);
        String primaryIntString = prefs.getString("fuel_preference", defaultValue);

        try {
            int value = Integer.parseInt(primaryIntString);
            this.setPrimaryInt(value);
        } catch (ClassCastException | NumberFormatException e) {
            this.setPrimaryInt(0);
        }
    }

    private void migrateCurrentBrand(SharedPreferences prefs) {
        String defaultValue = Integer.toString(0);
        // Uses the same string-to-int conversion as the fuel preference, applied to the legacy
        // CurrentBrand value.
        String secondaryIntString = prefs.getString("CurrentBrand", defaultValue);

        try {
            int value = Integer.parseInt(secondaryIntString);
            this.setSecondaryInt(value);
        } catch (ClassCastException | NumberFormatException e) {
            this.setSecondaryInt(0);
        }
    }

    private void migrateConfNumber(SharedPreferences prefs) {
        // A missing or unparsable value becomes 0, which isFirstRun then treats as a first run.
        String confNumber = prefs.getString("confNumber", Integer.toString(0));
        try {
            this.setConfNumber(Integer.parseInt(confNumber));
        } catch (NumberFormatException e) {
            this.setConfNumber(0);
        }
    }

    private void migrateGameId(SharedPreferences prefs) {
        // A missing legacy game id is written as "-1", whereas getGameId leaves the default to its
        // caller.
        String gameId = prefs.getString("gameID", "-1");
        this.setGameId(gameId);
    }

    // endregion
}
