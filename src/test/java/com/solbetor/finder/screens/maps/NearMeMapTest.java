package com.solbetor.finder.screens.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import com.solbetor.finder.Host;
import com.solbetor.finder.screens.station.Stations;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Near me: from the stations near the device, the map loads the stations around its centre from the backend once it has laid out. */
@RunWith(RobolectricTestRunner.class)
public class NearMeMapTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void theMapLoadsTheStationsWithinItsBounds() throws Exception {
        host = new Host(true);
        Stations.placeDevice(32.7767, -96.7970); // Dallas
        Stations.tap(Stations.home(host), "Find Stations");
        Stations.tap(Stations.runUntilShown(host, "EZMart Plano Parkway", 20000), "Map");
        host.runUntil(DynamicMapScreen.class, 20000);
        host.runUntil(DynamicMapScreen.class, 3000);
        JsonObject request = host.backend.received("Stores/List");
        assertEquals(1, request.get("RequestListType").getAsInt()); // the stations within the map's bounds
        assertTrue(request.get("MinLat").getAsDouble() < 32.7767 && 32.7767 < request.get("MaxLat").getAsDouble());
    }
}
