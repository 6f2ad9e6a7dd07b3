/*
 * Maps a numeric section id to a new DrawerSection that has only its icon resource and analytics
 * name filled in. createSection picks the drawable and name for the id, and buildSection puts them
 * on a fresh object. Any id without a case returns null. The class is abstract and has only static
 * methods, so it is used without an instance.
 */
package com.solbetor.finder.objects.models.drawer;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.application.AppSettings;

public abstract class DrawerSectionFactory {

    /**
     * The ids are not contiguous. For example, 7 gives the search drawable with "Search", while
     * 10, 14 and 15 match no case and give null, so callers must check the result. A new section
     * is built on every call.
     */
    public static DrawerSection createSection(int sectionId, AppSettings appSettings) {
        switch (sectionId) {
            case 1:
                return buildSection(R.drawable.sidebar_nearme, "Nearme");

            case 8:
                return buildSection(R.drawable.sidebar_checkin, "Checkin");

            case 7:
                return buildSection(R.drawable.sidebar_search, "Search");

            case 4:
                return buildSection(R.drawable.sidebar_games, "Games");

            case 9:
                return buildSection(R.drawable.sidebar_webviews, "Webview");

            case 2:
                return buildSection(R.drawable.sidebar_feedback, "Feedback");

            case 3:
                return buildSection(R.drawable.sidebar_favorites, "Favorites");

            case 12:
                return buildSection(R.drawable.sidebar_dealsandcoupons, "Globaldeals");

            case 5:
                return buildSection(R.drawable.sidebar_dealsonly, "Deals");

            case 17:
                return buildSection(R.drawable.sidebar_messages, "Messages");

            case 13:
                return buildSection(R.drawable.sidebar_routeplanner, "Routing");

            case 6:
                return buildSection(R.drawable.sidebar_loyaltyprogram, "Loyalty");

            case 18:
                return buildSection(R.drawable.sidebar_home, "Main");

            case 21:
                return buildSection(R.drawable.sidebar_share, "Share");

            case 20:
                return buildSection(R.drawable.sidebar_rate, "Rate");

            // Id 52 reuses the loyalty program drawable from id 6 but reports a different
            // analytics name, so the two can share an icon and still be told apart.
            case 52:
                return buildSection(R.drawable.sidebar_loyaltyprogram, "LovesPay");

            case 22:
                return buildSection(R.drawable.sidebar_ncr, "NCR");

            case 11:
                return buildSection(R.drawable.sidebar_more, "More");

            case 19:
                return buildSection(R.drawable.sidebar_scanner, "Scanner");

            case 16:
                return buildSection(R.drawable.sidebar_trucktirecare, "Tirecare");
        }

        // Reached for any id not listed above, such as 0 or a negative id.
        return null;
    }

    /**
     * The title and subtitle stay null and the icon URL stays empty; callers fill those in
     * themselves.
     */
    private static DrawerSection buildSection(int iconResId, String analyticsName) {
        DrawerSection section = new DrawerSection();
        section.setIconResId(iconResId);
        section.setAnalyticsName(analyticsName);

        return section;
    }
}
