package com.solbetor.finder.screens.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solbetor.finder.Host;
import com.solbetor.finder.screens.station.food.MenuIndexScreen;
import com.solbetor.finder.screens.station.food.MenuScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** From a station, a user opens its food menu (its sections come from the backend) and then a section's items. */
@RunWith(RobolectricTestRunner.class)
public class StationMenuTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void theMenuShowsItsSectionsAndASectionItsItems() throws Exception {
        host = new Host(true);
        Host.tap(Stations.open(host, "EZMart Elm Street"), "Food Menu");
        host.runUntil(MenuIndexScreen.class, 20000);
        Host.tap(Stations.runUntilShown(host, "Breakfast", 20000), "Breakfast");
        assertEquals(1, host.backend.received("Stores/FoodMenu").get("FoodMenuId").getAsInt());
        assertTrue(Host.visibleTexts(host.runUntil(MenuScreen.class, 20000)).containsAll(Arrays.asList("Breakfast taco", "Kolache")));
    }
}
