package com.solbetor.finder.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.Host;
import com.solbetor.finder.Intents;
import com.solbetor.finder.screens.home.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A screen built on StandardActivity, opened as the app opens it: its toolbar, drawer shell and content; the app counts
 * as in use while one of its screens is.
 */
@RunWith(RobolectricTestRunner.class)
public class StandardActivityTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void aTextScreenShowsItsTitleAndText() throws Exception {
        host = new Host(false);
        MainScreen home = host.home();

        // The screen is started the way the app starts it, from the home screen.
        new Intents(home).startTextScreen("Prices are updated every hour.", "About prices", 0);
        TextScreen screen = host.runUntil(TextScreen.class, 20000);

        List<String> texts = Host.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("About prices"));
        assertTrue(texts.toString(), texts.contains("Prices are updated every hour."));
        // the screen under it stopped after this one started: the app is still in use
        assertTrue(new GBPreferenceManager(screen).isAppInForeground());
        // The screen below stopped only after this one started, so no last-active time has been
        // recorded and the value is still -1.
        assertEquals(-1, screen.getGBApplication().getGlobalVars().lastActiveTime);
    }
}
