package com.solbetor.finder.screens.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.solbetor.finder.Host;
import com.solbetor.finder.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A card number the backend has no account for is refused: the user is told so, and another number then logs in. */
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
        // logIn returns after its waits, so the refusal toast is already shown.
        RewardsScreen rewards = RewardsTest.logIn(host, "6000000001");
        assertEquals("We could not find a rewards account with that card number.", ShadowToast.getTextOfLatestToast());
        assertFalse(rewards.isFinishing()); // the unknown number is forgotten: another can be given
        ((TextView) rewards.findViewById(R.id.RewardsCard_memberNumberInput)).setText("6012345678");
        rewards.findViewById(R.id.RewardsCard_loginButton).performClick();
        // The known card's 1,250 points must show within 20 s.
        host.runUntil("logged in", () -> Host.visibleTexts(rewards).contains("1,250"), 20000);
    }
}
