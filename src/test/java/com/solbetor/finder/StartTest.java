package com.solbetor.finder;

import static org.junit.Assert.assertTrue;

import com.solbetor.finder.screens.home.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * The start: the app from its manifest (GBApplication, then the launcher InitScreen) against the backend stand-in,
 * to the home screen. Prints each screen reached with its visible texts and saves a screenshot of the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void startsAtTheHomeScreenWithTheButtonsOfTheConfiguration() throws Exception {
        host = new Host(true);
        MainScreen home = host.home();
        List<String> texts = Host.visibleTexts(home);
        System.out.println("== home: " + texts);
        // The file is written under target/; the class's native graphics mode is what draws the
        // pixels.
        Host.screenshot(home, new File("target/start.png"));
        // "Find Stations" is one of the buttons the configuration defines.
        assertTrue(texts.toString(), texts.contains("Find Stations"));
    }
}
