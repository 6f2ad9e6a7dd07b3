/*
 * Checks that Route does nothing while only a start is entered. The route search screen is opened
 * through RoutePlannerTest.open with a Host and a DirectionsServer, and the first autocomplete
 * field gets a start. After a tap on Route, the same screen must still be in front and the
 * directions server must have recorded no request. Both servers are created inside the test and
 * stopped in stop.
 */
package com.solbetor.finder.screens.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.widget.TextView;

import com.solbetor.finder.Host;
import com.solbetor.finder.ui.SaferAutoCompleteTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import directions.DirectionsServer;

/** A route search with a start but no destination: Route stays disabled (grey), and a tap on it searches nothing. */
@RunWith(RobolectricTestRunner.class)
public class RouteSearchTest {
    private Host host;
    private DirectionsServer directions;

    @After
    public void stop() {
        host.stop();
        directions.stop();
    }

    @Test
    public void anEmptyDestinationSearchesNoRoute() throws Exception {
        host = new Host(true);
        directions = new DirectionsServer();
        RouteSearchScreen search = RoutePlannerTest.open(host, directions);
        // Reading the filters message first confirms that the screen's layout is in place before
        // views are looked up.
        assertEquals("Apply my search filters", ((TextView) Host.withStyleId(search.getWindow().getDecorView(), "applyfiltersmessage")).getText().toString());
        // Only the first autocomplete field in view order is filled, as the start, so the
        // destination field stays empty.
        Host.all(search.getWindow().getDecorView(), SaferAutoCompleteTextView.class).get(0).setText("Dallas");
        assertEquals(0xff9e9e9e, ((TextView) Host.find(search.getWindow().getDecorView(), "Route")).getCurrentTextColor());
        Host.tap(search, "Route");
        // assertSame passes only if the screen found within 2000 ms is this same instance, so the
        // tap opened no other screen.
        assertSame(search, host.runUntil(RouteSearchScreen.class, 2000));
        assertNull(directions.received());
    }
}
