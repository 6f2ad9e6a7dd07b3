package com.solbetor.finder.screens.station;

import static org.junit.Assert.assertEquals;

import com.solbetor.finder.Host;
import com.solbetor.finder.screens.SearchScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** From the home screen's Search button, a user types a city and sees its stations, nearest first. */
@RunWith(RobolectricTestRunner.class)
public class CitySearchTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void searchingACityListsTheStationsInRangeNearestFirst() throws Exception {
        host = new Host(true);
        Host.tap(host.home(), "Search");
        Stations.search(host, host.runUntil(SearchScreen.class, 20000), "Dallas");
        // Waits for Plano Parkway, then checks the full order.
        StationListScreen list = (StationListScreen) Stations.runUntilShown(host, "EZMart Plano Parkway", 20000);
        // Elm Street is nearest and Plano Parkway the farthest in range.
        assertEquals(Arrays.asList("EZMart Elm Street", "EZMart Deep Ellum", "EZMart Oak Lawn", "EZMart Plano Parkway"),
                Stations.listed(list)); // Austin's station is out of range
    }
}
