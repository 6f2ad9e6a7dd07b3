/*
 * Opens the Elm Street station through Stations.open, taps Services and checks the visible texts
 * on the services screen.
 */
package com.solbetor.finder.screens.station;

import static org.junit.Assert.assertTrue;

import com.solbetor.finder.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** From a station, a user taps Services and sees its hours, amenities, menus and payment types. */
@RunWith(RobolectricTestRunner.class)
public class StationServicesTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void servicesListTheStationsAmenitiesAndPayments() throws Exception {
        host = new Host(true);
        Host.tap(Stations.open(host, "EZMart Elm Street"), "Services");
        List<String> texts = Host.visibleTexts(host.runUntil(StationServicesScreen.class, 20000));
        // The five texts cover amenities, food and payment types; containsAll passes in any order,
        // whatever other texts also show.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Restrooms", "Food", "Grill", "Cash", "Credit")));
    }
}
