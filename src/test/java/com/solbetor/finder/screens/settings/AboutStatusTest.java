/*
 * Reaches the settings list through the home slides' App Settings link and opens About to check
 * the version text. It then goes back, opens System Services and checks the internet status. The
 * host is built as a field, so each test instance has its own, and stop releases it after the
 * test.
 */
package com.solbetor.finder.screens.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solbetor.finder.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** About shows the app's version; Status shows how the device stands (internet, location, notifications). */
@RunWith(RobolectricTestRunner.class)
public class AboutStatusTest {
    private final Host host = new Host(true);

    public AboutStatusTest() throws Exception {
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void aboutAndStatusReadFromTheSettings() throws Exception {
        SettingsScreen settings = Flow.settings(host);
        Flow.tapRow(settings.getWindow().getDecorView(), "About");
        List<String> about = Host.visibleTexts(host.runUntil(AboutScreen.class, 5000));
        assertTrue(about.toString(), about.contains("StoreFinder v1.0.1.1"));
        host.current().onBackPressed();
        host.runUntil(SettingsScreen.class, 5000);
        // The same settings instance is reused once runUntil has found SettingsScreen in front
        // again.
        Flow.tapRow(settings.getWindow().getDecorView(), "System Services");
        List<String> status = Host.visibleTexts(host.runUntil(StatusScreen.class, 5000));
        // The value is taken as the text right after its label in the visible-text list, so label
        // and value must be adjacent.
        assertEquals(status.toString(), "Yes", status.get(status.indexOf("Connected to the Internet") + 1));
    }
}
