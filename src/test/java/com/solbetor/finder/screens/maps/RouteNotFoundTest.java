/*
 * A Robolectric test that sets the directions server, types "Dallas" and "Atlantis" into the route
 * search and taps Route. It waits until the directions request arrives and the search screen is
 * current again, then expects a toast saying no route was found.
 */
package com.solbetor.finder.screens.maps;

import static org.junit.Assert.assertEquals;

import com.solbetor.finder.Host;
import com.solbetor.finder.ui.SaferAutoCompleteTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import directions.DirectionsServer;

/** A destination the directions service can't find: the map says there is no route and goes back to the search. */
@RunWith(RobolectricTestRunner.class)
public class RouteNotFoundTest {
    private Host host;
    private DirectionsServer directions;

    @After
    public void stop() {
        host.stop();
        // The directions server runs beside the host and is stopped on its own.
        directions.stop();
    }

    @Test
    public void anUnknownPlaceGivesNoRoute() throws Exception {
        host = new Host(true);
        directions = new DirectionsServer();
        RouteSearchScreen search = RoutePlannerTest.open(host, directions);
        List<SaferAutoCompleteTextView> fields = Host.all(search.getWindow().getDecorView(), SaferAutoCompleteTextView.class);
        fields.get(0).setText("Dallas");
        fields.get(1).setText("Atlantis");
        Host.tap(search, "Route");
        // Waits for the request first, so the return to the search is not mistaken for the screen
        // that was never left.
        host.runUntil("the directions are asked for", () -> directions.received() != null, 20000);
        host.runUntil("the map goes back to the search", () -> host.current() == search, 20000);
        // The most recent toast is the app's only report of the failed route.
        assertEquals("No route was found between those places.", ShadowToast.getTextOfLatestToast());
    }
}
