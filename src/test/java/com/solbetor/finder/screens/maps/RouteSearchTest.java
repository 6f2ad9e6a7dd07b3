package com.solbetor.finder.screens.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbetor.finder.Host;
import com.solbetor.finder.screens.station.Stations;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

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
        RoutePlannerTest.fields(search.getWindow().getDecorView(), new ArrayList<>()).get(0).setText("Dallas");
        assertEquals(0xff9e9e9e, route(search.getWindow().getDecorView()).getCurrentTextColor());
        Stations.tap(search, "Route");
        assertSame(search, host.runUntil(RouteSearchScreen.class, 2000));
        assertNull(directions.received());
    }

    private static TextView route(View view) {
        if (view instanceof TextView && "Route".contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = route(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
