package com.solbetor.finder.screens.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solbetor.finder.Host;
import com.solbetor.finder.screens.home.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Favorites with no favourite station says so and stays on the home screen; with no position, a station made a
 * favourite is then listed with its place and no distance.
 */
@RunWith(RobolectricTestRunner.class)
public class NoFavoritesTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void favoritesWithNoneSaysSo() throws Exception {
        host = new Host(true);
        Host.tap(host.home(), "Favorites");
        // With nothing saved, Favorites shows a toast instead of opening a list.
        host.runUntil("a toast showed", () -> ShadowToast.getLatestToast() != null, 5000);
        assertEquals("You have no favorite stations yet.", ShadowToast.getTextOfLatestToast());
        // The home screen is still current after the toast, and the station search below starts
        // from it.
        MainScreen home = host.runUntil(MainScreen.class, 1000);
        // Nothing to list means no list request is sent.
        assertNull(host.backend.received("Stores/List"));

        // No position is placed anywhere in this test.
        Host.tap(Stations.open(host, home, "EZMart Elm Street"), "Add to Favorites");
        Stations.runUntilShown(host, "Remove from Favorites", 5000);
        while (!(host.current() instanceof MainScreen)) { // back to the home screen
            host.current().finish();
        }
        Host.tap(host.runUntil(MainScreen.class, 5000), "Favorites");
        List<String> texts = Host.visibleTexts(Stations.runUntilShown(host, "EZMart Elm Street", 20000));
        // With no position, the row shows the station's city, state and zip, and no text may hold
        // " mi".
        assertTrue(texts.toString(), texts.contains("Dallas, TX 75270") && texts.stream().noneMatch(text -> text.contains(" mi")));
    }
}
