package com.solbetor.finder.screens.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;

import com.solbetor.finder.Host;
import com.solbetor.finder.screens.games.spinandwin.SpinAndWinGameScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Random;

/** From the start, a player bets the last credits on a spin that loses: no prize, nothing paid out, no credits left. */
@RunWith(RobolectricTestRunner.class)
public class SpinLossTest {
    private GamesHost app;

    @After
    public void stop() {
        app.host.stop();
    }

    @Test
    public void aLosingSpinPaysNothing() throws Exception {
        app = new GamesHost(2);
        app.games.random = new Random(1); // draws a losing spin
        GamesHost.click(app.openGames(), "Spin and Win");
        GamesHost.click(app.host.runUntil(AgreementScreen.class, 20000), "Agree");
        SpinAndWinGameScreen spin = app.host.runUntil(SpinAndWinGameScreen.class, 20000);
        GamesHost.find(spin.getWindow().getDecorView(), "Play 2 Credit").performClick();
        AlertDialog next = app.host.runUntilDialog(30000); // what comes after the spin: not a prize
        assertEquals(1, app.games.players.get(0).lastPlay.get("WinOutcome").getAsInt());
        assertFalse(Host.visibleTexts(next.getWindow().getDecorView()).toString().contains("You won"));
        assertEquals(0, app.games.players.get(0).credits);
    }
}
