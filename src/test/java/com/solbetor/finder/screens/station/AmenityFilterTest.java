/*
 * Searches Dallas from the home screen and opens the search settings from the station list's Fuel:
 * header. It ticks Car Wash under Amenities and backs out to the same list. The list must then
 * show only the two stations with a car wash, and the last Stores/List request must carry amenity
 * id 102. The StationListScreen found first is kept and read again afterwards, so returning from
 * the settings must not replace it.
 */
package com.solbetor.finder.screens.station;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.solbetor.finder.Host;
import com.solbetor.finder.screens.SearchScreen;
import com.solbetor.finder.screens.settings.AmenityFiltersScreen;
import com.solbetor.finder.screens.settings.Flow;
import com.solbetor.finder.screens.settings.SettingsScreen;
import com.solbetor.finder.ui.components.CheckboxRow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** From a city's list, a user opens the search settings, ticks an amenity and comes back to the stations that have it. */
@RunWith(RobolectricTestRunner.class)
public class AmenityFilterTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void anAmenityTickedInTheSettingsNarrowsTheList() throws Exception {
        host = new Host(true);
        Host.tap(host.home(), "Search");
        Stations.search(host, host.runUntil(SearchScreen.class, 20000), "Dallas");
        // Waiting for the Plano Parkway row ensures the Dallas result has loaded before the header
        // is read.
        StationListScreen list = (StationListScreen) Stations.runUntilShown(host, "EZMart Plano Parkway", 20000);
        assertEquals("Fuel: All Fuels", ((TextView) Host.withStyleId(list.getWindow().getDecorView(), "fuelpref")).getText().toString());
        // The header text is read from the screen rather than written out, so the tap works
        // whatever follows Fuel:.
        Host.tap(list, Host.all(list.getWindow().getDecorView(), TextView.class).stream()
                .map(text -> text.getText().toString()).filter(text -> text.startsWith("Fuel:")).findFirst().get()); // the list's header
        SettingsScreen settings = host.runUntil(SettingsScreen.class, 20000);
        Flow.tapRow(settings.getWindow().getDecorView(), "Amenities");
        AmenityFiltersScreen amenities = host.runUntil(AmenityFiltersScreen.class, 20000);
        Host.all(amenities.getWindow().getDecorView(), CheckboxRow.class).stream()
                .filter(row -> row.getText().equals("Car Wash")).findFirst().get().getCheckBox().performClick();
        amenities.onBackPressed();
        host.runUntil(SettingsScreen.class, 5000).onBackPressed();
        host.runUntil(StationListScreen.class, 5000);
        // The header changing to Amenities: Car Wash shows that the list has been rebuilt with the
        // filter, so the station names below are read after that.
        Stations.runUntilShown(host, "Amenities: Car Wash", 20000);
        assertEquals(Arrays.asList("EZMart Deep Ellum", "EZMart Oak Lawn"), Stations.listed(list));
        assertEquals("[102]", host.backend.received("Stores/List").get("AmenityFilter").toString());
    }
}
