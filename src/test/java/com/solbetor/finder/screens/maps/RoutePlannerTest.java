package com.solbetor.finder.screens.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.MotionEvent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.Host;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.screens.MoreScreen;
import com.solbetor.finder.screens.station.Stations;
import com.solbetor.finder.ui.SaferAutoCompleteTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import directions.DirectionsServer;

/** The route planner, from More: two typed places give the route drawn on the map and the stations along it. */
@RunWith(RobolectricTestRunner.class)
public class RoutePlannerTest {
    private Host host;
    private DirectionsServer directions;

    @After
    public void stop() {
        host.stop();
        directions.stop();
    }

    @Test
    public void aRouteBetweenTwoPlacesShowsTheStationsAlongIt() throws Exception {
        host = new Host(true);
        Stations.placeDevice(32.7767, -96.7970); // Dallas
        directions = new DirectionsServer();
        List<SaferAutoCompleteTextView> fields = Host.all(open(host, directions).getWindow().getDecorView(), SaferAutoCompleteTextView.class);
        fields.get(0).setText("Dallas");
        fields.get(1).setText("Plano, TX");
        Host.tap(host.current(), "Route");
        RoutingMapScreen map = host.runUntil(RoutingMapScreen.class, 20000);
        Stations.runUntilShown(host, "Map data: directions stand-in", 20000); // the route's copyright shows once it is drawn
        // The typed destination reaches the directions request unchanged.
        assertEquals("Plano, TX", directions.received().get("destination"));
        host.runUntil("the stations along the route came", () -> map.stations != null, 20000);
        JsonObject request = host.backend.received("Stores/List");
        assertEquals(10, request.get("RequestListType").getAsInt()); // the stations along the route's line
        // The route's line is sent encoded, and it must not be empty.
        assertFalse(request.get("EncodedPolyline").getAsString().isEmpty());
        // Each call also taps the map at that place. North shows higher on screen, so it has a
        // smaller y.
        Point dallas = tap(host, map, 32.7767, -96.7970), plano = tap(host, map, 33.0198, -96.6989);
        // Both ends fall inside the map view: Plano below its top edge, and Dallas above its
        // bottom edge and lower than Plano.
        assertTrue(dallas.y > plano.y && plano.y > 0 && dallas.y < map.mapView.getHeight()); // the whole route is in view
        tap(host, map, 32.7845, -96.782); // the pin of a station along the route
        Stations.runUntilShown(host, "EZMart Deep Ellum", 5000); // its card
        // The distance and direction are measured from the position placed for the device.
        assertTrue(Host.visibleTexts(map).toString(), Host.visibleTexts(map).contains("1.0 mi NE")); // from the device
    }

    /** From the start to the route planner's search, with the directions stand-in in Google's place. */
    static RouteSearchScreen open(Host host, DirectionsServer directions) throws Exception {
        // Stored before the planner opens, so route requests go to the local directions server.
        new GBPreferenceManager(GBApplication.getInstance()).setStoredString("directions_url", directions.url());
        host.home().findViewById(11).performClick(); // More
        Host.tap(host.runUntil(MoreScreen.class, 20000), "Route Planner");
        return host.runUntil(RouteSearchScreen.class, 20000);
    }

    /** Taps the map where that position shows (a pin's foot), and returns that point. */
    static Point tap(Host host, BaseMapScreen screen, double latitude, double longitude) throws InterruptedException {
        // A one-element array, because the callback lambda can only write to an effectively final
        // variable.
        GoogleMap[] map = new GoogleMap[1];
        screen.mapView.getMapAsync(googleMap -> map[0] = googleMap);
        host.runUntil("the map is handed out", () -> map[0] != null, 5000);
        Point point = map[0].getProjection().toScreenLocation(new LatLng(latitude, longitude));
        // Only an ACTION_UP is sent, 5 px above the projected point, so it lands on the pin's body
        // above its foot.
        screen.mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, point.x, point.y - 5, 0));
        // Returns the projected point, not the tapped one.
        return point;
    }
}
