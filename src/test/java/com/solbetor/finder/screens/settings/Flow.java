package com.solbetor.finder.screens.settings;

import static org.robolectric.Shadows.shadowOf;

import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solbetor.finder.Host;
import com.solbetor.finder.fragments.HomeSlidesTest;
import com.solbetor.finder.screens.home.MainScreen;
import com.solbetor.finder.screens.station.Stations;

/** What the settings area's tests do on the way: start to the home screen, tap a list row by its text. */
public final class Flow {
    private Flow() {
    }

    /** Starts at the home screen, the device in Dallas with the permission to read its position. */
    public static MainScreen home(Host host) throws InterruptedException {
        Stations.placeDevice(32.78, -96.8);
        return host.home();
    }

    /** From the start (the device in Dallas) to the settings: the home slides' "App Settings" link. */
    public static SettingsScreen settings(Host host) throws Exception {
        Stations.placeDevice(32.78, -96.8);
        MainScreen home = HomeSlidesTest.startWithHomeSlides(host);
        Host.tap(home, "App Settings");
        return host.runUntil(SettingsScreen.class, 20000);
    }

    /** Taps the row of a list under root (a preference or a dialog's item) that shows that text. */
    public static void tapRow(View root, String text) {
        // Only a ListView with an adapter has its items matched; its child views are not searched.
        if (root instanceof ListView && ((ListView) root).getAdapter() != null) {
            ListView list = (ListView) root;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                // Preferences match on their title, other items on String.valueOf. The match is
                // the whole text, not a prefix.
                CharSequence shown = item instanceof Preference ? ((Preference) item).getTitle() : String.valueOf(item);
                if (text.contentEquals(String.valueOf(shown))) {
                    shadowOf(list).performItemClick(i);
                    // The return ends only this list. Sibling lists are still searched, so each
                    // list with a matching row gets a tap.
                    return;
                }
            }
        } else if (root instanceof ViewGroup) {
            // Every child is searched. A text found nowhere taps nothing and raises no error.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tapRow(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}
