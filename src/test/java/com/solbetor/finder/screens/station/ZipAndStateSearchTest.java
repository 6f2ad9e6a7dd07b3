/*
 * Each test creates its own Host in search, enters the text on the search screen and waits for the
 * list to show the Plano Parkway station. The zip search expects the same four stations as the
 * city test and list type 6 in the Stores/List request. The state search expects those four plus
 * the Congress Ave station, with list type 5.
 */
package com.solbetor.finder.screens.station;

import static org.junit.Assert.assertEquals;

import com.solbetor.finder.Host;
import com.solbetor.finder.screens.SearchScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** From the home screen's Search, a zip code lists the stations around it, nearest first; a state code its stations. */
@RunWith(RobolectricTestRunner.class)
public class ZipAndStateSearchTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Sets the host field that stop uses, so each test calls this once before anything reads host.
     */
    private StationListScreen search(String text) throws Exception {
        host = new Host(true);
        Host.tap(host.home(), "Search");
        Stations.search(host, host.runUntil(SearchScreen.class, 20000), text);
        return (StationListScreen) Stations.runUntilShown(host, "EZMart Plano Parkway", 20000);
    }

    @Test
    public void aZipCodeListsTheStationsAroundItNearestFirst() throws Exception {
        assertEquals(Arrays.asList("EZMart Elm Street", "EZMart Deep Ellum", "EZMart Oak Lawn", "EZMart Plano Parkway"),
                Stations.listed(search("75201"))); // Austin's station is out of range
        // The two kinds of search are told apart by RequestListType: 6 for the zip code here, 5
        // for the state code below.
        assertEquals(6, host.backend.received("Stores/List").get("RequestListType").getAsInt());
    }

    @Test
    public void aStateCodeListsItsStations() throws Exception {
        assertEquals(Arrays.asList("EZMart Elm Street", "EZMart Deep Ellum", "EZMart Oak Lawn", "EZMart Plano Parkway",
                "EZMart Congress Ave"), Stations.listed(search("TX")));
        assertEquals(5, host.backend.received("Stores/List").get("RequestListType").getAsInt());
    }
}
