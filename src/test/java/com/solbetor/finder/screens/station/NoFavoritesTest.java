package com.solbetor.finder.screens.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solbetor.finder.Host;
import com.solbetor.finder.screens.home.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Favorites with no favourite station says so and stays on the home screen. */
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
        host.runUntil("a toast showed", () -> ShadowToast.getLatestToast() != null, 5000);
        assertEquals("You have no favorite stations yet.", ShadowToast.getTextOfLatestToast());
        host.runUntil(MainScreen.class, 1000);
        assertNull(host.backend.received("Stores/List"));
    }
}
