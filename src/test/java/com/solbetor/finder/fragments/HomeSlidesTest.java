package com.solbetor.finder.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.solbetor.finder.Host;
import com.solbetor.finder.screens.SlideScreen;
import com.solbetor.finder.screens.home.MainScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The home slides (the stand-in's HomeScreenType 2): from the start the home screen shows the stand-in's slides, and a slide item's
 * tap command opens the screen it names.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSlidesTest {
    private Host host;
    private MainScreen home;

    @Before
    public void start() throws Exception {
        host = new Host(true);
        home = startWithHomeSlides(host);
    }

    /** Runs the start with the stand-in's configuration set to the home slides, up to the home slides. */
    public static MainScreen startWithHomeSlides(Host host) throws Exception {
        // Set before the start, because the configuration is taken at init.
        host.backend.homeSlides = true;
        MainScreen home = host.home();
        // "Fuel up and save" is the first slide's text, which marks the slides as shown.
        waitForText(home, "Fuel up and save");
        return home;
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void showsTheSlidesAndASlideItemOpensTheScreenItNames() throws Exception {
        assertTrue(Host.visibleTexts(home).toString(), Host.visibleTexts(home).contains("Find a station near you"));
        Host.find(home.getWindow().getDecorView(), "See this week's offers").performClick();
        SlideScreen offers = host.runUntil(SlideScreen.class, 20000);
        waitForText(offers, "2 for 1 coffee");
        // The item's tap command named screen 5, and the new screen fetched that id.
        assertEquals("5", host.backend.received("Slides/Screen").get("ScreenId").getAsString());
    }

    /**
     * Polls every 20 ms. Each round moves the main looper 20 ms forward and sleeps 20 ms of real
     * time for other threads. It gives up after 20000 ms and reports the texts it saw.
     */
    public static void waitForText(Activity screen, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!Host.visibleTexts(screen).contains(text)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no \"" + text + "\" in " + Host.visibleTexts(screen));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
