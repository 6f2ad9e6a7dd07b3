/*
 * A Robolectric test that opens the home screen's drawer with the toolbar's first image button and
 * waits until its rows show. It checks the drawer's texts, in order, then clicks the row titled
 * More. The test expects the More screen to open with its own drawer closed.
 */
package com.solbetor.finder.screens.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.Host;
import com.solbetor.finder.screens.MoreScreen;
import com.solbetor.finder.ui.lists.views.DrawerRowView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/** The home screen's drawer lists the configuration's sections in its order, and a tapped row opens its section's screen. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void aDrawerRowOpensItsSection() throws Exception {
        host = new Host(true);
        MainScreen home = host.home();
        // Advances the main looper by one second before the toolbar button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the home screen settles
        // Takes the first image button found in the toolbar as the drawer button.
        Host.all(home.getToolbar(), ImageButton.class).get(0).performClick(); // the toolbar's drawer button
        View drawer = home.findViewById(R.id.layout_drawer_inner);
        host.runUntil("the drawer shows its rows", () -> drawer.isShown() && !Host.all(drawer, DrawerRowView.class).isEmpty(), 20000);
        // The expected list includes the badge's "3" between Messages and More, because the check
        // covers every visible text in the drawer.
        assertEquals(List.of("Home", "Find Stations", "Search", "Favorites", "Deals", "Messages", "3", "More"),
                Host.visibleTexts(drawer)); // 3: the unread messages' badge
        // Clicks the row by title, not by position, so the row order does not decide which section
        // opens.
        for (DrawerRowView row : Host.all(drawer, DrawerRowView.class)) {
            if (row.getTitle().equals("More")) {
                row.performClick();
            }
        }
        MoreScreen more = host.runUntil(MoreScreen.class, 20000);
        assertTrue(Host.visibleTexts(more).contains("Route Planner"));
        // The drawer belongs to the new screen and has to start hidden there.
        assertFalse(more.findViewById(R.id.layout_drawer_inner).isShown()); // its drawer closed
    }
}
