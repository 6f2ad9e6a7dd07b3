/*
 * Tests the hand-over from the home screen to the Congo SDK section, with a CongoServer started
 * for each test. openSection is the shared path: it stores the server's host under "congo_host",
 * taps Pay, and waits until the section lists "My Profile". One test then opens the profile and
 * checks the tracking call that the app's backend receives. The other opens Help, follows its
 * dialog's positive button and reads the attribution page. stop shuts both the Host and the server
 * after each test.
 */
package com.solbetor.finder.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.webkit.WebView;

import com.EZMartFinder.finder.R;
import com.norsarel.conveniencego.profile.activities.ProfileActivity;
import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.Host;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.screens.webviews.PlainWebActivity;

import congo.CongoServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * From the start: the home screen's Congo button registers the SDK with its server's stand-in and opens its screens;
 * its Help → Attribution shows the configuration's text.
 */
@RunWith(RobolectricTestRunner.class)
public class CongoHandOverTest {
    private Host host;
    private CongoServer congo;

    @After
    public void stop() {
        host.stop();
        congo.stop();
    }

    @Test
    public void theCongoButtonRegistersAndOpensTheProfile() throws Exception {
        host = new Host(false);
        congo = new CongoServer();
        CongoActivity section = openSection(host, congo);
        // The section's visible texts in order: the title first, then its four entries.
        assertEquals("[EZMart Finder, Pay at the Pump, My Profile, Pay Inside, Past Purchases]", Host.visibleTexts(section).toString());

        Host.tap(section, "My Profile");
        List<String> profile = Host.visibleTexts(host.runUntil(ProfileActivity.class, 20000));
        assertTrue(profile.toString(), profile.contains("No email registered: tap to add one"));
        // Tracking is sent separately from opening the profile, so the test waits for the backend
        // to record it.
        host.runUntil("tracked", () -> host.backend.received("TrackAction") != null, 5000);
        assertEquals(211, host.backend.received("TrackAction").get("ActionType").getAsInt()); // the profile's action
    }

    @Test
    public void attributionShowsTheConfigurationsText() throws Exception {
        host = new Host(false);
        congo = new CongoServer();
        // Opens Help through the activity's shadow, as if the options menu item were chosen.
        shadowOf(openSection(host, congo)).clickMenuItem(R.id.menu_help);
        host.runUntilDialog(5000).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Attribution
        PlainWebActivity page = host.runUntil(PlainWebActivity.class, 20000);
        // Reads the HTML last handed to the first WebView through loadDataWithBaseURL.
        String shown = shadowOf(Host.first(page.getWindow().getDecorView(), WebView.class)).getLastLoadDataWithBaseURL().data;
        assertTrue(shown, shown.contains("Congo convenience SDK"));
    }

    /** From the start to the Congo section, through the home screen's button, once the SDK is registered. */
    public static CongoActivity openSection(Host host, CongoServer congo) throws InterruptedException {
        // Must be stored before tapping Pay so the section talks to this test's server.
        new GBPreferenceManager(GBApplication.getInstance()).setStoredString("congo_host", congo.host());
        Host.tap(host.home(), "Pay");
        CongoActivity section = host.runUntil(CongoActivity.class, 20000);
        // Waits for "My Profile" rather than the activity alone, since the entries show only after
        // registration.
        host.runUntil("registered", () -> Host.visibleTexts(section).contains("My Profile"), 20000);
        return section;
    }
}
