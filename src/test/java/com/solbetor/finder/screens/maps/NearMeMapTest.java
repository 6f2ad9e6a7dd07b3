/*
 * A Robolectric test that places the device and opens Find Stations, then the map. It checks the
 * Stores/List request the map sends: list type 1 and latitude bounds around the device. It taps a
 * station's pin until its card shows, checks one marker per loaded station, then drags the map and
 * waits for a request with a higher MaxLat.
 */
package com.solbetor.finder.screens.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.google.android.gms.maps.GoogleMap;
import com.google.gson.JsonObject;

import com.solbetor.finder.Host;
import com.solbetor.finder.screens.station.Stations;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Near me: the map loads the stations around its centre once it has laid out, shows them as pins, and reloads when the user moves it. */
@RunWith(RobolectricTestRunner.class)
public class NearMeMapTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void theMapShowsTheStationsWithinItsBoundsAndReloadsWhenMoved() throws Exception {
        host = new Host(true);
        Stations.placeDevice(32.7767, -96.7970); // Dallas
        Host.tap(host.home(), "Find Stations");
        Host.tap(Stations.runUntilShown(host, "EZMart Plano Parkway", 20000), "Map");
        host.runUntil(DynamicMapScreen.class, 20000);
        // A second, shorter wait hands back the map screen that is current by then.
        DynamicMapScreen map = host.runUntil(DynamicMapScreen.class, 3000);
        JsonObject request = host.backend.received("Stores/List");
        // List type 1 asks for the stations within a bounding box.
        assertEquals(1, request.get("RequestListType").getAsInt()); // the stations within the map's bounds
        double north = request.get("MaxLat").getAsDouble();
        // The device's latitude has to lie strictly between the request's MinLat and MaxLat, so
        // the box is centred on the device.
        assertTrue(request.get("MinLat").getAsDouble() < 32.7767 && 32.7767 < north);
        // The tap is repeated for up to 5 seconds, because the pins may not be drawn yet on the
        // first tries.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && !Host.visibleTexts(map).contains("EZMart Deep Ellum"); ) {
            RoutePlannerTest.tap(host, map, 32.7845, -96.782); // a station's pin, once the pins are drawn
        }
        Stations.runUntilShown(host, "EZMart Deep Ellum", 5000); // its card
        GoogleMap[] google = new GoogleMap[1];
        map.mapView.getMapAsync(googleMap -> google[0] = googleMap);
        host.runUntil("the map is handed out", () -> google[0] != null, 5000);
        // Reads the map's private marker list, whose size has to equal the number of stations
        // loaded.
        assertEquals(map.stations.size(), ((List<?>) ReflectionHelpers.getField(google[0], "markers")).size()); // each pin once
        // Down at the map's centre, moved 200 px lower, then released: a drag that shows land
        // further north.
        int x = map.mapView.getWidth() / 2, y = map.mapView.getHeight() / 2; // the user drags the map down
        map.mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        map.mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y + 200, 0));
        map.mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y + 200, 0));
        // After the drag, a new request is made whose northern bound is above the first request's
        // one.
        host.runUntil("the stations further north were asked for",
                () -> host.backend.received("Stores/List").get("MaxLat").getAsDouble() > north, 10000);
    }
}
