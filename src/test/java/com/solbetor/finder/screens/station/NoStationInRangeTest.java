/*
 * Two runs of Find Stations that end without any station. The first places the device in Amarillo,
 * then checks that the list screen shows its empty message and that the Stores/List request
 * carried that latitude. The second grants location permission but turns location services off. It
 * checks that home's Find Stations and the search screen's near-me button show the same toast, and
 * that no Stores/List request was sent.
 */
package com.solbetor.finder.screens.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;

import com.solbetor.finder.Host;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.screens.SearchScreen;
import com.solbetor.finder.screens.home.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Find Stations from a place with no station within the backend's radius: the list says there are none; with the
 * device's location services off, home's Find Stations and the search's near-me button say so.
 */
@RunWith(RobolectricTestRunner.class)
public class NoStationInRangeTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void findStationsFarFromAnyStationListsNone() throws Exception {
        host = new Host(true);
        Stations.placeDevice(35.2220, -101.8313); // Amarillo
        Host.tap(host.home(), "Find Stations");
        StationListScreen list = (StationListScreen) Stations.runUntilShown(host, "No stations found nearby", 20000);
        assertTrue(Stations.listed(list).isEmpty());
        // The latitude is compared within 0.001, so a value of 35.222 that has lost its trailing
        // zero or picked up float rounding still passes.
        assertEquals(35.222, host.backend.received("Stores/List").get("Latitude").getAsDouble(), 0.001);
    }

    @Test
    public void findStationsWithLocationServicesOffSaysSo() throws Exception {
        host = new Host(true);
        GBApplication app = GBApplication.getInstance();
        // Permissions are granted so that the toast can only come from location services being
        // off, not from a missing permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        String locationOff = "Your location can't be found. Turn on location services and allow this app to use them.";
        MainScreen home = host.home();
        Host.tap(home, "Find Stations");
        host.runUntil("a toast showed", () -> ShadowToast.getLatestToast() != null, 5000);
        assertEquals(locationOff, ShadowToast.getTextOfLatestToast());
        Host.tap(home, "Search");
        SearchScreen search = host.runUntil(SearchScreen.class, 20000);
        // The first tap's toast is cleared; otherwise the wait below would end at once on the old
        // toast.
        ShadowToast.reset();
        // The near-me button is found by its style id instead of by any text.
        Host.withStyleId(search.getWindow().getDecorView(), ".Button.NearMe").performClick();
        host.runUntil("a toast showed", () -> ShadowToast.getLatestToast() != null, 5000);
        assertEquals(locationOff, ShadowToast.getTextOfLatestToast());
        assertNull(host.backend.received("Stores/List"));
    }
}
