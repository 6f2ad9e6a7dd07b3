/*
 * A Robolectric test that taps Settings on the home screen and passes once the settings screen
 * becomes current within 20 seconds.
 */
package com.solbetor.finder.screens.home;

import com.solbetor.finder.Host;
import com.solbetor.finder.screens.settings.SettingsScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen's Settings item opens the settings. */
@RunWith(RobolectricTestRunner.class)
public class HomeSettingsTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void settingsOpensTheSettings() throws Exception {
        host = new Host(true);
        // The test has no assertion: it fails only if SettingsScreen does not appear before the
        // timeout.
        Host.tap(host.home(), "Settings");
        host.runUntil(SettingsScreen.class, 20000);
    }
}
