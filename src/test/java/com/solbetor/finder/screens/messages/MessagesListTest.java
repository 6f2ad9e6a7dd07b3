/*
 * Opens the messages list through MessagesFlow and taps the "Car wash open late" message. It
 * checks that the details screen shows the full text. It then reads the unopened total from the
 * application's global message count, which opening one message lowers from 3 to 2.
 */
package com.solbetor.finder.screens.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.solbetor.finder.Host;
import com.solbetor.finder.application.GBApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Messages: More's Messages row lists the device's messages; opening one shows its text and lowers the count. */
@RunWith(RobolectricTestRunner.class)
public class MessagesListTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void listShowsTheMessagesAndOpeningOneLowersTheCount() throws Exception {
        host = new Host(true);
        MessagesScreen messages = MessagesFlow.openMessages(host);
        assertTrue(Host.visibleTexts(messages).toString(), Host.visibleTexts(messages).contains("Car wash open late"));
        MessagesFlow.tap(messages, "Car wash open late");
        MessageDetailsScreen details = host.runUntil(MessageDetailsScreen.class, 20000);
        // settle idles the main looper repeatedly, so the details content is in place before its
        // texts are read.
        MessagesFlow.settle();
        assertTrue(Host.visibleTexts(details).toString(), Host.visibleTexts(details).contains("Our car washes now stay open until 10 pm."));
        assertEquals(2, GBApplication.getInstance().getGlobalVars().getMessageCount().getUnopenedTotal());
    }
}
