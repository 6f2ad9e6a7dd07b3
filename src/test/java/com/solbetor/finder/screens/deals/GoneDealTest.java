/*
 * Opens the deals list, then starts deal details for a guid and id the backend does not have. It
 * waits for the lookup request and runs the screens a little longer. Then it checks that the toast
 * shows and that the list is the current screen again.
 */
package com.solbetor.finder.screens.deals;

import static org.junit.Assert.assertEquals;

import com.solbetor.finder.Host;
import com.solbetor.finder.Intents;
import com.solbetor.finder.screens.home.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A deal the backend no longer has: its details screen says what the backend answered and closes. */
@RunWith(RobolectricTestRunner.class)
public class GoneDealTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void aDealTheBackendNoLongerHasCloses() throws Exception {
        host = new Host(true);
        MainScreen home = host.home();
        home.findViewById(5).performClick();
        DealsListScreen deals = host.runUntil(DealsListScreen.class, 20000);
        // Started for a result with request code 1, from the list, so closing the details returns
        // there.
        new Intents(deals).startDealDetailsByGuidForResult("0ff00000-0000-4000-8000-000000000999", 999, deals, 1);
        // At most 30 steps of 100 ms each, about 3 s, until the lookup request is recorded.
        for (int i = 0; i < 30 && host.backend.received("Promotions/GetByCampaignGuidOrPromoId") == null; i++) {
            host.runUntil(android.app.Activity.class, 100);
        }
        // Ten more steps, about 1 s, let the reply show the toast and the details screen finish.
        for (int i = 0; i < 10; i++) {
            host.runUntil(android.app.Activity.class, 100);
        }
        assertEquals("This deal is no longer available.", ShadowToast.getTextOfLatestToast());
        // The list being current again shows the details screen closed itself.
        assertEquals(DealsListScreen.class, host.current().getClass());
    }
}
