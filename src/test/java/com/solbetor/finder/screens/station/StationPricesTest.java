/*
 * Opens the Elm Street station through Stations.open, taps its Regular row and checks that the
 * price screen lists two fuels, each with a price.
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

/** From a station, a user taps its fuel row and sees the station's prices by fuel. */
@RunWith(RobolectricTestRunner.class)
public class StationPricesTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void theFuelRowShowsEachFuelsPrice() throws Exception {
        host = new Host(true);
        Host.tap(Stations.open(host, "EZMart Elm Street"), "Regular");
        List<String> texts = Host.visibleTexts(host.runUntil(PriceScreen.class, 20000));
        // containsAll ignores order, so this check does not tie each price to its own fuel row.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Regular", "$2.90", "Premium", "$3.50")));
    }
}
