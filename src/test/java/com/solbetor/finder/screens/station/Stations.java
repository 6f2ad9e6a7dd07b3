package com.solbetor.finder.screens.station;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solbetor.finder.Host;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.screens.SearchScreen;
import com.solbetor.finder.screens.home.MainScreen;
import com.solbetor.finder.ui.SaferAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/** What the station tests share: the device's position, the start to the home screen, taps on texts. */
public class Stations {
    /** Puts the device at that position, with the permission to read it. */
    public static void placeDevice(double latitude, double longitude) {
        GBApplication app = GBApplication.getInstance();
        // Both permissions are granted so the app may read fine or coarse location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix carries the current time rather than zero.
        location.setTime(System.currentTimeMillis());
        // Delivered as a fix from the GPS provider.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Types the text into the search screen's field, lets the suggestions come, then taps the search button. */
    public static void search(Host host, SearchScreen screen, String text) throws InterruptedException {
        SaferAutoCompleteTextView field = Host.first(screen.getWindow().getDecorView(), SaferAutoCompleteTextView.class);
        field.setText(text);
        // Gives the field a second to show its suggestions before the search is tapped.
        host.runUntil(SearchScreen.class, 1000);
        ViewGroup bar = (ViewGroup) field.getParent();
        // The search button is taken as the view right after the field in its parent, so it
        // depends on that child order.
        bar.getChildAt(bar.indexOfChild(field) + 1).performClick();
    }

    /** The station names the list screen lists, in order (the screen shows them as the user scrolls). */
    public static List<String> listed(Activity screen) {
        ListView list = Host.first(screen.getWindow().getDecorView(), ListView.class);
        List<String> names = new ArrayList<>();
        // getCount counts every adapter row, not only the rows on screen, so stations not yet
        // scrolled to are listed; rows that are not stations are skipped.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof StationDetailsPayload) {
                names.add(((StationDetailsPayload) list.getItemAtPosition(i)).getName());
            }
        }
        return names;
    }

    /** From the start, searches Dallas, scrolls the list to the top and opens that station; returns its screen. */
    public static StationScreen open(Host host, String station) throws InterruptedException {
        return open(host, host.home(), station);
    }

    /** The same from the home screen already shown. */
    public static StationScreen open(Host host, MainScreen home, String station) throws InterruptedException {
        Host.tap(home, "Search");
        search(host, host.runUntil(SearchScreen.class, 20000), "Dallas");
        Activity list = runUntilShown(host, "EZMart Plano Parkway", 20000);
        // Back to the first row so the station looked for is among the rows shown.
        Host.first(list.getWindow().getDecorView(), ListView.class).setSelection(0);
        Host.tap(runUntilShown(host, station, 5000), station);
        host.runUntil(StationScreen.class, 20000);
        return (StationScreen) runUntilShown(host, "Map", 20000); // its rows show once its details came
    }

    /** Runs the app until the current screen shows that text. */
    public static Activity runUntilShown(Host host, String text, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            // Each pass runs the app up to a second and then reads whatever screen is current, so
            // the check follows screen changes.
            Activity screen = host.runUntil(Activity.class, 1000);
            if (Host.visibleTexts(screen).contains(text)) {
                return screen;
            }
        }
        // The failure names the current screen and its texts, to show where the run stopped.
        throw new AssertionError("never showed " + text + "; at " + host.current() + " " + Host.visibleTexts(host.current()));
    }
}
