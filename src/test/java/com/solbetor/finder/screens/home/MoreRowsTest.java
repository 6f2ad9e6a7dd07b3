/*
 * A Robolectric test that opens three rows from More in turn: Tire Care, whose phone text is
 * checked; Fuel Saving Tips, whose web view URL is checked; and Share This App, whose chooser
 * intent is checked. Between the rows, backHome finishes screens until the home screen is current,
 * so that each tapRow starts from the home screen.
 */
package com.solbetor.finder.screens.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.solbetor.finder.Host;
import com.solbetor.finder.screens.TireCareScreen;
import com.solbetor.finder.screens.settings.Flow;
import com.solbetor.finder.screens.webviews.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** More's rows of tire care, the configuration's web view and sharing the app: each opens from its row. */
@RunWith(RobolectricTestRunner.class)
public class MoreRowsTest {
    /**
     * Built when the test instance is created, which is why the constructor declares Exception.
     */
    private final Host host = new Host(true);

    public MoreRowsTest() throws Exception {
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void tireCareTheWebViewAndShareOpenFromTheirRows() throws Exception {
        // The home screen comes from Flow.home, which is given this test's host.
        MainScreen home = Flow.home(host);
        MoreTest.tapRow(host, home, "Tire Care");
        TireCareScreen tireCare = host.runUntil(TireCareScreen.class, 20000);
        assertTrue(Host.visibleTexts(tireCare).toString(), Host.visibleTexts(tireCare).contains("Call Tire Care\n(214) 555-0142"));
        backHome();

        MoreTest.tapRow(host, home, "Fuel Saving Tips");
        WebViewActivity page = host.runUntil(WebViewActivity.class, 20000);
        assertEquals("http://127.0.0.1/pages/fuel-saving.html",
                shadowOf(Host.first(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        backHome();

        MoreTest.tapRow(host, home, "Share This App");
        // The share leaves the app, so it is caught in the host's list of intents sent to other
        // apps, not as a screen.
        host.runUntil("shared", () -> !host.toOtherApps.isEmpty(), 5000);
        Intent chooser = host.toOtherApps.get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share this app with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The subject is read from the intent wrapped inside the chooser, not from the chooser
        // itself.
        assertEquals("EZMart Finder", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /**
     * Finishes whatever screen is current and runs the app for 500 ms each time, until a
     * MainScreen is on top again.
     */
    private void backHome() throws InterruptedException {
        while (!(host.current() instanceof MainScreen)) {
            host.current().finish();
            host.runUntil(Activity.class, 500);
        }
    }
}
