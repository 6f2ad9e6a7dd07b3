package com.solbetor.finder.screens.station;

import static org.junit.Assert.assertNull;

import com.solbetor.finder.Host;
import com.solbetor.finder.screens.SearchScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tapping search with no text typed does nothing: no station search is sent and the search screen stays. */
@RunWith(RobolectricTestRunner.class)
public class EmptySearchTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void anEmptySearchStaysOnTheSearchScreen() throws Exception {
        host = new Host(true);
        Host.tap(host.home(), "Search");
        Stations.search(host, host.runUntil(SearchScreen.class, 20000), "");
        // Each wait runs the app while the search screen stays current, so a search sent late or
        // on another thread still has time to reach the backend.
        for (int i = 0; i < 50; i++) { // about a second of the app running
            host.runUntil(SearchScreen.class, 1000);
        }
        // received gives null for a request never sent, so both checks show the empty text asked
        // for neither stations nor suggestions.
        assertNull(host.backend.received("Stores/List"));
        assertNull(host.backend.received("Geography/AutoComplete"));
    }
}
