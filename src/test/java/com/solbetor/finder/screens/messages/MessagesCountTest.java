package com.solbetor.finder.screens.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solbetor.finder.Host;
import com.solbetor.finder.screens.MoreScreen;
import com.solbetor.finder.screens.home.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The unread count: from the start, the home screen's More button carries the device's unopened messages, and More's Messages row too. */
@RunWith(RobolectricTestRunner.class)
public class MessagesCountTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void homeAndMoreShowTheUnreadCount() throws Exception {
        host = new Host(true);
        MainScreen home = host.home();
        // The unread count arrives after the home screen shows, so the looper runs first.
        MessagesFlow.settle();
        // View 11 is the button that opens More. Its count is the badgeText field, read by
        // reflection.
        Field badge = home.findViewById(11).getClass().getDeclaredField("badgeText"); // drawn on the button, not a view
        badge.setAccessible(true);
        assertEquals("3", badge.get(home.findViewById(11)));
        home.findViewById(11).performClick();
        MoreScreen more = host.runUntil(MoreScreen.class, 20000);
        // The same 3 shows on More's Messages row.
        assertTrue(Host.visibleTexts(more).toString(), Host.visibleTexts(more).contains("Messages (3)"));
    }
}
