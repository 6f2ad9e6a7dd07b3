package com.solbetor.finder.screens.home;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.solbetor.finder.Host;
import com.solbetor.finder.screens.messages.MessagesScreen;
import com.solbetor.finder.screens.MoreScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The home screen's More button opens the list of the configuration's other sections, and a row opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void moreListsItsRowsAndOpensOne() throws Exception {
        host = new Host(true);
        MainScreen home = host.home();
        home.findViewById(11).performClick(); // the More button: its id is its section
        MoreScreen more = host.runUntil(MoreScreen.class, 20000);
        // The first visible text is skipped; indexes 1 to 5 are the five rows checked. The count 3
        // is the same unread count the drawer badge shows.
        assertEquals(Arrays.asList("Messages (3)", "Feedback", "Route Planner", "Share This App", "Rate This App"),
                Host.visibleTexts(more).subList(1, 6));
        ((View) Host.find(more.getWindow().getDecorView(), "Messages (3)").getParent()).performClick();
        host.runUntil(MessagesScreen.class, 20000);
    }

    /** From the home screen's More button, taps the More row showing that text (the list scrolled down to it). */
    public static void tapRow(Host host, MainScreen home, String text) throws InterruptedException {
        home.findViewById(11).performClick();
        MoreScreen more = host.runUntil(MoreScreen.class, 20000);
        ListView list = Host.first(more.getWindow().getDecorView(), ListView.class);
        host.runUntil("showed the row " + text, () -> {
            // A ListView only creates views for rows on screen, so each pass scrolls to the last
            // row until the wanted row exists.
            list.setSelection(list.getCount() - 1);
            return Host.find(more.getWindow().getDecorView(), text) != null;
        }, 20000);
        Host.tap(more, text);
    }
}
