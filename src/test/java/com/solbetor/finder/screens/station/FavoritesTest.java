/*
 * Places the device in Dallas, opens the Elm Street station through Stations.open and adds it to
 * favourites. It then waits for the button to change and for the backend to receive the favourite
 * ids. Next it finishes screens until the home screen is current, opens Favorites, and checks the
 * single listed station and its distance text.
 */
package com.solbetor.finder.screens.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solbetor.finder.Host;
import com.solbetor.finder.screens.home.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** A user makes a station a favourite; the home screen's Favorites then lists it, with its distance from the device. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void aStationMadeAFavouriteIsListedInFavorites() throws Exception {
        host = new Host(true);
        Stations.placeDevice(32.7767, -96.7970); // Dallas
        Host.tap(Stations.open(host, "EZMart Elm Street"), "Add to Favorites");
        Stations.runUntilShown(host, "Remove from Favorites", 5000);
        // The request can arrive after the button changes, so the backend is polled for up to 20
        // seconds before its StationIds are read; the station's id is 11.
        host.runUntil("sent the favourites", () -> host.backend.received("Stores/Favourite") != null, 20000);
        assertEquals("[11]", host.backend.received("Stores/Favourite").get("StationIds").toString());
        while (!(host.current() instanceof MainScreen)) { // back to the home screen
            host.current().finish();
        }
        Host.tap(host.runUntil(MainScreen.class, 5000), "Favorites");
        Activity favorites = Stations.runUntilShown(host, "EZMart Elm Street", 20000);
        assertEquals(Collections.singletonList("EZMart Elm Street"), Stations.listed(favorites));
        // The distance text gives both miles and a compass direction from the placed position; on
        // failure, the message lists every visible text.
        assertTrue(Host.visibleTexts(favorites).toString(), Host.visibleTexts(favorites).contains("0.4 mi NW"));
    }
}
