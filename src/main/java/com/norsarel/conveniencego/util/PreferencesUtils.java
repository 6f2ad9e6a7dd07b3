/*
 * Wraps one private SharedPreferences file named "DEMO_PREFS" behind a process-wide singleton, so
 * every caller reads and writes the same store. The first call to getInstance fixes the
 * application context, and the constructor opens the preferences right away, so every other method
 * can assume the preferences field is set. It reads demo settings with built-in defaults, stores
 * store details, a current transaction number and string sets, and compares the saved company.
 * Values stored as string sets can also be read back as integers by skipping members that start
 * with "http".
 */
package com.norsarel.conveniencego.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.norsarel.conveniencego.congo.utils.CongoLog;
import com.norsarel.conveniencego.congo.utils.ThreadingUtils;
import com.norsarel.conveniencego.demo.DemoSettings;

import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class PreferencesUtils {

    /**
     * Tag passed to CongoLog by clearPreferences.
     */
    private static final String logTag = PreferencesUtils.class.getName();

    /**
     * Created once on the first getInstance call; contexts passed on later calls are ignored.
     */
    private static PreferencesUtils instance;

    /**
     * Always the application context, because getInstance swaps an Activity for its application
     * context, so the singleton does not hold on to an activity.
     */
    private Context context;

    /**
     * Assigned only through initPreferences in the constructor; all public methods use it without
     * a null check.
     */
    private SharedPreferences preferences;

    private CongoLog log = CongoLog.getInstance();

    private ThreadingUtils threadingUtils = new ThreadingUtils();

    /**
     * Synchronized so two threads calling it together cannot build two instances. Any context that
     * is neither an Application nor an Activity, such as a Service, throws on the first call only.
     */
    public static synchronized PreferencesUtils getInstance(Context context) {
        if (instance == null) {
            if (context instanceof Application) {
                instance = (PreferencesUtils) new PreferencesUtils(context);
            } else if (context instanceof Activity) {
                instance =
                    (PreferencesUtils) new PreferencesUtils(context.getApplicationContext());
            } else {
                throw new RuntimeException("Context must be Application or Activity");
            }
        }
        return instance;
    }

    private PreferencesUtils(Context context) {
        this.context = context;

        // Must run before the constructor returns, since every public method uses preferences.
        initPreferences();
    }

    public int getIntPreference(String key) {
        // The value is -1 when the key is absent or when its set holds no member that avoids the
        // "http" prefix.
        int retVal = -1;
        if (preferences.contains(key)) {
            String value = getFirstNonUrlString(key);
            if (value != null) {
                retVal = Integer.valueOf(value).intValue();
            }
        }
        return retVal;
    }

    /**
     * 
     * Loads the demo settings from the saved shared preferences, using defaults where not set.
     * 
     * @return config - DemoSettings
     */
    public DemoSettings loadDemoSettings() {
        DemoSettings cfg;
        cfg = new DemoSettings();

        // DURATION defaults to 240 when unset, and DISPLAY_FUELING_TIMER defaults to false.
        // MAX_PRICE feeds the full amount, and both prices stay strings as stored.
        cfg.setDuration(preferences.getInt("DURATION", 240));
        cfg.setDiagnosticLogging(preferences.getBoolean("DIAGNOSTIC_LOGGING", false)); // default false
        cfg.setUnitPrice(preferences.getString("UNIT_PRICE", "3.299")); // default
                                                                       // 3.299
        cfg.setFullAmount(preferences.getString("MAX_PRICE", "42.19")); // default
                                                                        // 42.19
        cfg.setEnabled(preferences.getBoolean("DISPLAY_FUELING_TIMER", false));
        return cfg;

    }

    /**
     * 
     * Initialize the shared preferences that are used by this class.
     */
    private void initPreferences() {
        setPreferences(context.getSharedPreferences("DEMO_PREFS", Context.MODE_PRIVATE));
    }

    /**
     * StringUtils.equals is null-safe, so passing null returns true exactly when no COMPANY value
     * is saved.
     */
    public boolean isCompany(String company) {
        boolean retVal = false;
        String existingCompany = preferences.getString("COMPANY", null);
        if (StringUtils.equals(company, existingCompany)) {
            retVal = true;
        }
        return retVal;
    }

    /**
     * Gets the first string member of the string set under the given key that is not matched
     * against "http", i.e. that does not look like a URL
     * @param key
     * @return
     */
    public String getFirstNonUrlString(String key) {
        String retVal = null;
        // A missing key gives null here, and then the method returns null.
        Set<String> theSet = preferences.getStringSet(key, null);
        if (theSet == null) {
            return retVal;
        }
        for (String member : theSet) {
            // The test is case-sensitive. A Set has no defined order, so with several non-URL
            // members the one returned depends on iteration order.
            if (!StringUtils.startsWith(member, "http")) {
                retVal = member;
                break;
            }
        }
        return retVal;
    }

    public boolean hasStringSet(String key) {
        boolean retVal = false;
        Set<String> theSet = preferences.getStringSet(key, null);
        if (theSet != null) {
            retVal = true;
        }
        return retVal;
    }

    /**
     * 
     * Clears the shared preferences.
     */
    public void clearPreferences() {
        log.logDebug(logTag, "Entering " + threadingUtils.getCallerData().getMethodName());
        // Removes every key in the file, including store info and CURRENT_TRANSACTION. commit
        // writes synchronously before the exit log.
        preferences.edit().clear().commit();
        log.logDebug(logTag, "Exiting " + threadingUtils.getCallerData().getMethodName());
    }

    public int getCurrentTransaction() {
        // 120 is returned when nothing has been saved yet or after clearPreferences.
        int retVal = preferences.getInt("CURRENT_TRANSACTION", 120);
        return retVal;
    }

    public void setCurrentTransaction(int current) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("CURRENT_TRANSACTION", current);
        // apply queues the write, and the following commit then writes it to disk before
        // returning.
        editor.apply();
        editor.commit();
    }

    /**
     * Saves the general information about the current store in the shared preferences.
     * @param company - Company
     * @param store - Store
     * @param storeName - Store Name
     * @param city - City
     * @param address_1 - Address 1
     * @param state - State
     * @param postal - Postal
     */
    public void saveStoreInfo(String company, String store, String storeName, String city,
        String address_1, String state, String postal, String loyaltyEnabled,
        String creditProcessingMode) {
        // All nine values go through one editor, so they are written together.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("COMPANY", company);
        editor.putString("STORE", store);
        editor.putString("STORENAME", storeName);
        editor.putString("CITY", city);
        editor.putString("ADDRESS_1", address_1);
        editor.putString("STATE", state);
        editor.putString("POSTAL", postal);
        editor.putString("LOYALTY_ENABLED", loyaltyEnabled);
        editor.putString("CREDIT_PROCESSING_MODE", creditProcessingMode);
        editor.apply();
        editor.commit();
    }

    private void setPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void saveStringSet(String key, Set<String> stringSet) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet(key, stringSet);
        editor.apply();
        editor.commit();

    }

}
