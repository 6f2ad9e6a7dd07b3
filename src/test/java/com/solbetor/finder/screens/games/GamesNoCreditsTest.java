/*
 * A single Robolectric test that starts GamesHost with zero credits and opens Spin and Win. The
 * test checks that the 1-credit bet view is not clickable, that the screen shows 0, and that the
 * backend never received a Games/VegasEffect/Spin request.
 */
package com.solbetor.finder.screens.games;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.solbetor.finder.Host;
import com.solbetor.finder.screens.games.spinandwin.SpinAndWinGameScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the start, a player without credits: the reels can't be spun and no bet reaches the games' server. */
@RunWith(RobolectricTestRunner.class)
public class GamesNoCreditsTest {
    private GamesHost app;

    @After
    public void stop() {
        app.host.stop();
    }

    @Test
    public void spinningWithNoCreditsLeftIsNotPossible() throws Exception {
        app = new GamesHost(0);
        GamesHomeScreen home = app.openGames();
        GamesHost.click(home, "Spin and Win");
        GamesHost.click(app.host.runUntil(AgreementScreen.class, 20000), "Agree");
        SpinAndWinGameScreen spin = app.host.runUntil(SpinAndWinGameScreen.class, 20000);
        // With zero credits, the bet label is looked for as "Play 1 Credit".
        View bet = GamesHost.find(spin.getWindow().getDecorView(), "Play 1 Credit");
        assertFalse(bet.isClickable()); // a tap on it does nothing
        // The credits display shows "0" as one of the screen's texts.
        assertTrue(Host.visibleTexts(spin).toString(), Host.visibleTexts(spin).contains("0"));
        // A null here means that no spin request ever reached the backend.
        assertNull(app.host.backend.received("Games/VegasEffect/Spin"));
    }
}
