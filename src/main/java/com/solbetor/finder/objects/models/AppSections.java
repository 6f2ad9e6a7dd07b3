/*
 * Maps the app's section ids to the names analytics uses. A static table is filled once when the
 * class loads, and the same table answers both name lookups and the list of ids this app can open.
 */
package com.solbetor.finder.objects.models;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The app's sections by id: the name analytics knows each one by, and the ones this app can open. */
public final class AppSections {
    /**
     * The insertion order of a LinkedHashMap keeps getSupportedSections in the order of the puts
     * below: 1 to 9, 11, 12, 13, 16 to 22, then 52. Ids such as 10, 14 and 15 are absent.
     */
    private static final Map<Integer, String> NAMES = new LinkedHashMap<>();

    static {
        NAMES.put(1, "Nearme");
        NAMES.put(2, "Feedback");
        NAMES.put(3, "Favorites");
        NAMES.put(4, "Games");
        NAMES.put(5, "Deals");
        NAMES.put(6, "Loyalty");
        NAMES.put(7, "Search");
        NAMES.put(8, "Checkin");
        NAMES.put(9, "Webview");
        NAMES.put(11, "More");
        NAMES.put(12, "Globaldeals");
        NAMES.put(13, "Routing");
        NAMES.put(16, "Tirecare");
        NAMES.put(17, "Messages");
        NAMES.put(18, "Main");
        NAMES.put(19, "Scanner");
        NAMES.put(20, "Rate");
        NAMES.put(21, "Share");
        NAMES.put(22, "NCR");
        NAMES.put(52, "LovesPay");
    }

    /**
     * Gives "" for an id not in the table, never null.
     */
    public static String getSectionName(int sectionId) {
        String name = NAMES.get(sectionId);
        return name == null ? "" : name;
    }

    /**
     * Builds a new list on each call, so callers can change it without touching NAMES.
     */
    public static List<Integer> getSupportedSections() {
        return new ArrayList<>(NAMES.keySet());
    }
}
