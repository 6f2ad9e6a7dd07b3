/*
 * Runs a first start that accepts notifications and checks that the backend recorded the token
 * FirebaseInstanceId reports. It then checks that a push intent with an "alert" extra posts
 * notification 1, whose title is that alert and whose content intent opens MessagesScreen listing
 * it. settle() drains the main looper between steps so that background work finishes before the
 * asserts.
 */
package com.solbetor.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.screens.home.MainScreen;
import com.solbetor.finder.screens.messages.MessagesScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Push: allowing notifications at the first start registers the device's token with the stand-in; a push message
 * handed to the messaging service posts a notification whose tap opens the messages.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void allowingRegistersTheTokenAndAPushOpensTheMessages() throws Exception {
        host = new Host(true);
        host.launch();
        host.runUntilDialog(20000).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // notifications: yes
        MainScreen home = host.runUntil(MainScreen.class, 20000);
        settle();
        // Reads the first recorded token; iterator().next() throws NoSuchElementException if
        // registration never reached the backend.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), host.backend.devices.pushTokens.values().iterator().next());

        host.leave();
        Context app = GBApplication.getInstance();
        app.startService(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("alert", "Holiday hours")); // a push message, handed to the service the manifest names for it
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls for up to 5000 ms for a notification with id 1, because posting need not happen
        // within the startService call.
        host.runUntil("notified", () -> Shadows.shadowOf(manager).getNotification(1) != null, 5000);
        Notification notification = Shadows.shadowOf(manager).getNotification(1);
        assertEquals("Holiday hours", Shadows.shadowOf(notification).getContentTitle().toString());
        // Sends the pending intent the same way a tap on the notification would.
        notification.contentIntent.send();
        MessagesScreen messages = host.runUntil(MessagesScreen.class, 20000);
        settle();
        assertTrue(Host.visibleTexts(messages).toString(), Host.visibleTexts(messages).contains("Holiday hours"));
    }

    /**
     * Runs the main looper's pending tasks forty times with a 50 ms sleep after each, about two
     * seconds of real time, so that work from other threads can post back and run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
