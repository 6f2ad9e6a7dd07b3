package com.solbetor.finder.screens.settings;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import com.solbetor.finder.Host;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.screens.home.MainScreen;

/** What the settings area's tests do on the way: start to the home screen, tap a list row by its text. */
public final class Flow {
    private Flow() {
    }

    /** Starts at the home screen, the device in Dallas with the permission to read its position. */
    public static MainScreen home(Host host) throws InterruptedException {
        GBApplication app = GBApplication.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(32.78);
        location.setLongitude(-96.8);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        host.launch();
        host.runUntilDialog(20000).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // notifications: not now
        return host.runUntil(MainScreen.class, 20000);
    }

    /** Taps the row of a list under root (a preference or a dialog's item) that shows that text. */
    public static void tapRow(View root, String text) {
        if (root instanceof ListView && ((ListView) root).getAdapter() != null) {
            ListView list = (ListView) root;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                CharSequence shown = item instanceof Preference ? ((Preference) item).getTitle() : String.valueOf(item);
                if (text.contentEquals(String.valueOf(shown))) {
                    shadowOf(list).performItemClick(i);
                    return;
                }
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tapRow(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** The views of that class under root, in order. */
    public static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(all(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }
}
