package com.solbetor.finder.screens.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solbetor.finder.Host;
import com.solbetor.finder.screens.home.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A card number the backend has no account for is refused: the user is told so and is back at the home screen. */
@RunWith(RobolectricTestRunner.class)
public class UnknownCardTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void anUnknownCardIsRefused() throws Exception {
        host = new Host(true);
        RewardsScreen rewards = RewardsTest.logIn(host, "6000000001");
        assertEquals("We could not find a rewards account with that card number.", ShadowToast.getTextOfLatestToast());
        assertTrue(rewards.isFinishing());
        assertTrue(host.current() instanceof MainScreen);
    }
}
