/*
 * A Robolectric test that opens More from the home screen, goes back, waits until More is
 * destroyed and home is current again, then taps Deals and expects the deals list to open.
 */
package com.solbetor.finder.screens.home;

import com.solbetor.finder.Host;
import com.solbetor.finder.screens.MoreScreen;
import com.solbetor.finder.screens.deals.DealsListScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home → a screen → back: the screen left is destroyed, the home screen resumed, and its buttons work again. */
@RunWith(RobolectricTestRunner.class)
public class BackHomeTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void aHomeButtonWorksAfterComingBack() throws Exception {
        host = new Host(true);
        MainScreen home = host.home();
        Host.tap(home, "More");
        MoreScreen more = host.runUntil(MoreScreen.class, 20000);
        more.onBackPressed();
        // The wait needs both conditions, so the Deals tap is made only once the home screen is
        // current again.
        host.runUntil("back home", () -> more.isDestroyed() && host.current() == home, 5000);
        Host.tap(home, "Deals");
        host.runUntil(DealsListScreen.class, 20000);
    }
}
