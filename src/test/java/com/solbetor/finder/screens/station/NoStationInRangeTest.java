package com.solbetor.finder.screens.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solbetor.finder.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Find Stations from a place with no station within the backend's radius: the list says there are none. */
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
        assertEquals(35.222, host.backend.received("Stores/List").get("Latitude").getAsDouble(), 0.001);
    }
}
