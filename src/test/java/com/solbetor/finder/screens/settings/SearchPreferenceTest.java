/*
 * Sets the Fuel Type preference to Diesel through its choice dialog, returns home and starts a
 * station search. It then checks the AmenityFuelFilter that the Stores/List request carried.
 * Flow.tapRow finds Fuel Type by its preference title in the settings list, and finds Diesel by
 * the string of the dialog's list item.
 */
package com.solbetor.finder.screens.settings;

import static org.junit.Assert.assertEquals;

import com.solbetor.finder.Host;
import com.solbetor.finder.screens.home.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A fuel type chosen in the settings is what the next station search asks for. */
@RunWith(RobolectricTestRunner.class)
public class SearchPreferenceTest {
    private final Host host = new Host(true);

    public SearchPreferenceTest() throws Exception {
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void theChosenFuelTypeGoesWithTheNextStationSearch() throws Exception {
        MainScreen home = Flow.home(host);
        Host.tap(home, "Settings"); // the home toolbar's item
        SettingsScreen settings = host.runUntil(SettingsScreen.class, 20000);
        Flow.tapRow(settings.getWindow().getDecorView(), "Fuel Type");
        Flow.tapRow(host.runUntilDialog(5000).getWindow().getDecorView(), "Diesel");
        settings.onBackPressed();
        host.runUntil(MainScreen.class, 5000);
        Host.tap(home, "Find Stations");
        // Polls for up to 20 seconds until a Stores/List request has been recorded.
        host.runUntil("searched for stations", () -> host.backend.received("Stores/List") != null, 20000);
        // Diesel must reach the backend as AmenityFuelFilter 3.
        assertEquals(3, host.backend.received("Stores/List").get("AmenityFuelFilter").getAsInt());
    }
}
