/*
 * Opens a station's map through an app link with stationId 14 and waits for StaticMapScreen to
 * load its stations. It then checks the first station's name and the camera target of the
 * GoogleMap. The stations and the map both arrive later, so each step polls with host.runUntil
 * instead of asserting at once.
 */
package com.solbetor.finder.screens.maps;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.GoogleMap;

import com.solbetor.finder.Host;
import com.solbetor.finder.controllers.factories.TapCommandFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A link to a station's map (as a slide or message links it) opens the map centred on that station, its one pin. */
@RunWith(RobolectricTestRunner.class)
public class StationMapTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void aStationsMapShowsIt() throws Exception {
        host = new Host(true);
        TapCommandFactory.openUrl("gbapp://Map/Station?stationId=14", host.home());
        StaticMapScreen screen = host.runUntil(StaticMapScreen.class, 20000);
        host.runUntil("the station is put on the map", () -> screen.stations != null, 5000);
        assertEquals("EZMart Plano Parkway", screen.stations.get(0).getName());
        // A one-element array lets the lambda store the map, because a captured local must be
        // effectively final.
        GoogleMap[] map = new GoogleMap[1];
        screen.mapView.getMapAsync(googleMap -> map[0] = googleMap);
        host.runUntil("the map is handed out", () -> map[0] != null, 5000);
        // Latitude and longitude are compared within 1e-6 degrees, which allows for floating-point
        // rounding.
        assertEquals(33.015, map[0].getCameraPosition().target.latitude, 1e-6);
        assertEquals(-96.7, map[0].getCameraPosition().target.longitude, 1e-6);
    }
}
