/*
 * Starts the app with home slides through HomeSlidesTest, taps the Car Care Tips slide and waits
 * until the current screen holds a WebView. It then checks the id sent to WebViews/GetDetailsById,
 * the URL the web view last loaded, and that the title is shown.
 */
package com.solbetor.finder.screens.webviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.solbetor.finder.Host;
import com.solbetor.finder.fragments.HomeSlidesTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A web view opened by its id: the backend's description of it gives the screen its title and page. */
@RunWith(RobolectricTestRunner.class)
public class WebViewByIdTest {
    /**
     * The host is built in the field initialiser, so each test instance starts its own; the
     * constructor declares Exception because of it.
     */
    private final Host host = new Host(true);

    public WebViewByIdTest() throws Exception {
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void opensThePageOfThatId() throws Exception {
        Host.tap(HomeSlidesTest.startWithHomeSlides(host), "Car Care Tips"); // the home slide's gbapp://WebView?webViewId=7
        // all collects every WebView under the decor view, and the wait ends once that list is not
        // empty.
        host.runUntil("opened a web screen", () -> !Host.all(host.current().getWindow().getDecorView(), WebView.class).isEmpty(), 20000);
        assertEquals(7, host.backend.received("WebViews/GetDetailsById").get("WebViewId").getAsInt());
        WebView page = Host.all(host.current().getWindow().getDecorView(), WebView.class).get(0);
        // The shadow reports the URL that Robolectric recorded for the web view's last load.
        assertEquals("http://127.0.0.1/pages/car-care.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(Host.visibleTexts(host.current()).toString(), Host.visibleTexts(host.current()).contains("Car Care Tips"));
    }
}
