/*
 * Two paths to a station's food menu. The first opens the Elm Street station through
 * Stations.open, taps Food Menu and then the Breakfast section, and checks that menu 1 was
 * requested and its items show. The second searches Austin, whose station has two menus, so Food
 * Menu leads first to a screen for choosing one. Choosing Coffee Bar then shows that menu's
 * sections, and menu 3 is requested.
 */
package com.solbetor.finder.screens.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solbetor.finder.Host;
import com.solbetor.finder.screens.SearchScreen;
import com.solbetor.finder.screens.station.food.MenuIndexScreen;
import com.solbetor.finder.screens.station.food.MenuListScreen;
import com.solbetor.finder.screens.station.food.MenuScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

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
        // The last Stores/FoodMenu request the backend received must name menu 1.
        assertEquals(1, host.backend.received("Stores/FoodMenu").get("FoodMenuId").getAsInt());
        assertTrue(Host.visibleTexts(host.runUntil(MenuScreen.class, 20000)).containsAll(Arrays.asList("Breakfast taco", "Kolache")));
    }

    @Test
    public void aStationWithTwoMenusListsThemAndOneOpensItsSections() throws Exception {
        host = new Host(true);
        Host.tap(host.home(), "Search");
        Stations.search(host, host.runUntil(SearchScreen.class, 20000), "Austin");
        Host.tap(Stations.runUntilShown(host, "EZMart Congress Ave", 20000), "EZMart Congress Ave");
        host.runUntil(StationScreen.class, 20000);
        // Map shows once the station's rows have come in, so waiting for it makes sure Food Menu
        // is there to tap.
        Host.tap(Stations.runUntilShown(host, "Map", 20000), "Food Menu");
        List<String> texts = Host.visibleTexts(host.runUntil(MenuListScreen.class, 20000));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Choose a menu", "Deli", "Coffee Bar")));
        // No visible text may contain _Unstyled or a pipe, so menu names must show without those
        // parts.
        assertFalse(texts.toString(), texts.stream().anyMatch(t -> t.contains("_Unstyled") || t.contains("|")));
        Host.tap(host.current(), "Coffee Bar");
        host.runUntil(MenuIndexScreen.class, 20000);
        Stations.runUntilShown(host, "Hot drinks", 20000);
        // The choice of Coffee Bar is checked by the id 3 in the last Stores/FoodMenu request.
        assertEquals(3, host.backend.received("Stores/FoodMenu").get("FoodMenuId").getAsInt());
    }
}
