/*
 * Searches Dallas from the home screen, waits for the list to show the Plano Parkway station and
 * taps it. It then checks that the station screen shows the station's street line, its city line
 * and a Regular fuel row.
 */
package com.solbetor.finder.screens.station;

import static org.junit.Assert.assertTrue;

import com.solbetor.finder.Host;
import com.solbetor.finder.screens.SearchScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A user opens a station from a city's list and sees its address and fuels. */
@RunWith(RobolectricTestRunner.class)
public class StationDetailsTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void openingAStationShowsItsAddressAndFuels() throws Exception {
        host = new Host(true);
        Host.tap(host.home(), "Search");
        Stations.search(host, host.runUntil(SearchScreen.class, 20000), "Dallas");
        StationListScreen list = (StationListScreen) Stations.runUntilShown(host, "EZMart Plano Parkway", 20000);
        Host.tap(list, "EZMart Plano Parkway");
        StationScreen station = host.runUntil(StationScreen.class, 20000);
        // A further wait of up to three seconds on the station screen lets its details show before
        // the visible texts are read.
        host.runUntil(StationScreen.class, 3000);
        List<String> texts = Host.visibleTexts(host.current());
        assertTrue(texts.toString(), texts.contains("500 Plano Pkwy") && texts.contains("Plano, TX 75074") && texts.contains("Regular"));
    }
}
