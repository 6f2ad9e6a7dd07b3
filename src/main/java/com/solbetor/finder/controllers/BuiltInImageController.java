/*
 * Maps built-in icon names to a pair of drawable ids, the plain icon first and its stroke variant
 * second. The map is filled once, in the private constructor of a lazily created single instance.
 * Lookups lower-case the name before searching, so the match ignores case. Any name not in the map
 * gets a one-element array holding only the spacer drawable, so callers must check the array
 * length before reading a stroke variant at index 1.
 */
package com.solbetor.finder.controllers;

import android.annotation.SuppressLint;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.utils.support.ArrayMap;

import java.util.Map;

/**
 * The lint check is suppressed because getImageResources calls toLowerCase without a locale, so
 * the default locale is used.
 */
@SuppressLint("DefaultLocale")
public class BuiltInImageController {

    private static BuiltInImageController instance;
    /**
     * Fallback for unknown names; unlike the mapped entries it holds only one id, so index 1 does
     * not exist.
     */
    private final int[] spacerResources = new int[]{R.drawable.spacer};
    /**
     * Every key is stored in lower case, which lets getImageResources match names regardless of
     * their case.
     */
    private final Map<String, int[]> imageResourceMap = new ArrayMap<>();

    private BuiltInImageController() {
        // Each entry follows the same order: index 0 is the plain drawable and index 1 is its
        // stroke drawable.
        imageResourceMap.put("system_icon_done", new int[]{R.drawable.system_icon_done, R.drawable.system_icon_done_stroke});
        imageResourceMap.put("system_icon_refresh", new int[]{R.drawable.system_icon_refresh, R.drawable.system_icon_refresh_stroke});
        imageResourceMap.put("system_icon_disclosure", new int[]{R.drawable.system_icon_disclosure, R.drawable.system_icon_disclosure_stroke});
        imageResourceMap.put("system_icon_information", new int[]{R.drawable.system_icon_information, R.drawable.system_icon_information_stroke});
        imageResourceMap.put("system_icon_overflow", new int[]{R.drawable.system_icon_overflow, R.drawable.system_icon_overflow_stroke});
        imageResourceMap.put("system_icon_settings", new int[]{R.drawable.system_icon_settings, R.drawable.system_icon_settings_stroke});
        imageResourceMap.put("system_icon_close", new int[]{R.drawable.system_icon_close, R.drawable.system_icon_close_stroke});
        imageResourceMap.put("system_icon_star", new int[]{R.drawable.system_icon_star, R.drawable.system_icon_star_stroke});
        // The openstore entries use the same two-element layout as the system icons above.
        imageResourceMap.put("openstore_icon_spinandwin", new int[]{R.drawable.openstore_icon_spinandwin, R.drawable.openstore_icon_spinandwin_stroke});
        imageResourceMap.put("openstore_icon_bubblepop", new int[]{R.drawable.openstore_icon_bubblepop, R.drawable.openstore_icon_bubblepop_stroke});
        imageResourceMap.put("openstore_icon_deal", new int[]{R.drawable.openstore_icon_deal, R.drawable.openstore_icon_deal_stroke});
        imageResourceMap.put("openstore_icon_coupon", new int[]{R.drawable.openstore_icon_coupon, R.drawable.openstore_icon_coupon_stroke});
        imageResourceMap.put("openstore_icon_nearme", new int[]{R.drawable.openstore_icon_nearme, R.drawable.openstore_icon_nearme_stroke});
        imageResourceMap.put("openstore_icon_search", new int[]{R.drawable.openstore_icon_search, R.drawable.openstore_icon_search_stroke});
        imageResourceMap.put("openstore_icon_loyalty", new int[]{R.drawable.openstore_icon_loyalty, R.drawable.openstore_icon_loyalty_stroke});
        imageResourceMap.put("openstore_icon_favorites", new int[]{R.drawable.openstore_icon_favorites, R.drawable.openstore_icon_favorites_stroke});
        imageResourceMap.put("openstore_icon_lottery", new int[]{R.drawable.openstore_icon_lottery, R.drawable.openstore_icon_lottery_stroke});
        imageResourceMap.put("openstore_icon_checkin", new int[]{R.drawable.openstore_icon_checkin, R.drawable.openstore_icon_checkin_stroke});
        imageResourceMap.put("openstore_icon_games", new int[]{R.drawable.openstore_icon_games, R.drawable.openstore_icon_games_stroke});
        imageResourceMap.put("openstore_icon_messages", new int[]{R.drawable.openstore_icon_messages, R.drawable.openstore_icon_messages_stroke});
        imageResourceMap.put("openstore_icon_routeplanner", new int[]{R.drawable.openstore_icon_routeplanner, R.drawable.openstore_icon_routeplanner_stroke});
        imageResourceMap.put("openstore_icon_feedback", new int[]{R.drawable.openstore_icon_feedback, R.drawable.openstore_icon_feedback_stroke});
        imageResourceMap.put("openstore_icon_barcode", new int[]{R.drawable.openstore_icon_barcode, R.drawable.openstore_icon_barcode_stroke});
        imageResourceMap.put("openstore_icon_stats", new int[]{R.drawable.openstore_icon_stats, R.drawable.openstore_icon_stats_stroke});
        imageResourceMap.put("openstore_icon_leaderboard", new int[]{R.drawable.openstore_icon_leaderboard, R.drawable.openstore_icon_leaderboard_stroke});
        imageResourceMap.put("openstore_icon_credits", new int[]{R.drawable.openstore_icon_credits, R.drawable.openstore_icon_credits_stroke});
        imageResourceMap.put("openstore_icon_roadsideassistance", new int[]{R.drawable.openstore_icon_roadsideassistance, R.drawable.openstore_icon_roadsideassistance_stroke});
        imageResourceMap.put("openstore_icon_map", new int[]{R.drawable.openstore_icon_map, R.drawable.openstore_icon_map_stroke});
        imageResourceMap.put("openstore_icon_beacon", new int[]{R.drawable.openstore_icon_beacon, R.drawable.openstore_icon_beacon_stroke});
        imageResourceMap.put("openstore_icon_phone", new int[]{R.drawable.openstore_icon_phone, R.drawable.openstore_icon_phone_stroke});
        imageResourceMap.put("openstore_icon_details", new int[]{R.drawable.openstore_icon_details, R.drawable.openstore_icon_details_stroke});
        imageResourceMap.put("openstore_icon_gaspump", new int[]{R.drawable.openstore_icon_gaspump, R.drawable.openstore_icon_gaspump_stroke});
        imageResourceMap.put("openstore_icon_food", new int[]{R.drawable.openstore_icon_food, R.drawable.openstore_icon_food_stroke});
        imageResourceMap.put("openstore_icon_facebook", new int[]{R.drawable.openstore_icon_facebook, R.drawable.openstore_icon_facebook_stroke});
        imageResourceMap.put("openstore_icon_twitter", new int[]{R.drawable.openstore_icon_twitter, R.drawable.openstore_icon_twitter_stroke});
    }

    /**
     * The instance check has no lock; the constructor builds the whole map, so any caller that
     * gets the instance sees the map fully filled.
     */
    public static BuiltInImageController getInstance() {
        if (instance == null) {
            instance = new BuiltInImageController();
        }

        return instance;
    }

    /**
     * The key must not be null, because it is lower-cased before the lookup. The stored array is
     * returned as it is, not as a copy, so changes a caller makes show up in later lookups. For
     * example, "System_Icon_Star" returns the star pair, and "unknown" returns the spacer array.
     */
    public int[] getImageResources(String key) {
        if (imageResourceMap != null && imageResourceMap.containsKey(key.toLowerCase())) {
            return imageResourceMap.get(key.toLowerCase());
        } else {
            return spacerResources;
        }
    }
}
