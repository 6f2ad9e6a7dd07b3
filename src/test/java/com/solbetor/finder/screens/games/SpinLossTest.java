/*
 * Plays the games with 3 starting credits and a seeded random source that loses twice. A 2-credit
 * spin is followed by a prompt to join the leader board, which leads to the statistics screen
 * where a name is set and confirmed. A 1-credit spin then leaves 0 credits and brings up a
 * no-credits dialog. The test finally backs out of the game and waits until the screen is
 * destroyed and no thread runs code from the spin screen's package.
 */
package com.solbetor.finder.screens.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.solbetor.finder.Host;
import com.solbetor.finder.screens.games.spinandwin.SpinAndWinGameScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * From the start, a player bets the last credits on spins that lose: no prize, nothing paid out; after the first the
 * leader board name is asked for (set on the statistics), after the second no credits are left.
 */
@RunWith(RobolectricTestRunner.class)
public class SpinLossTest {
    private GamesHost app;

    @After
    public void stop() {
        app.host.stop();
    }

    @Test
    public void aLosingSpinPaysNothing() throws Exception {
        // Three credits cover exactly the two bets, 2 and then 1, leaving 0 at the end.
        app = new GamesHost(3);
        app.games.random = new Random(1); // draws two losing spins
        GamesHost.click(app.openGames(), "Spin and Win");
        GamesHost.click(app.host.runUntil(AgreementScreen.class, 20000), "Agree");
        SpinAndWinGameScreen spin = app.host.runUntil(SpinAndWinGameScreen.class, 20000);
        GamesHost.find(spin.getWindow().getDecorView(), "Play 2 Credit").performClick();
        AlertDialog next = app.host.runUntilDialog(30000); // what comes after the spin: not a prize
        // For this seed the first play's recorded WinOutcome must be 1.
        assertEquals(1, app.games.players.get(0).lastPlay.get("WinOutcome").getAsInt());
        // Title, message and both buttons, in that order, are the dialog's only visible texts.
        assertEquals(List.of("Join the leader board", "Choose a name to show on the leader board.", "Cancel", "OK"),
                Host.visibleTexts(next.getWindow().getDecorView()));
        // OK leads to the statistics screen, where the leader board name is set.
        next.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        StatsScreen stats = app.host.runUntil(StatsScreen.class, 20000);
        assertTrue(app.waitForText(stats, "Set name").contains("Leader board name"));
        Host.first(stats.getWindow().getDecorView(), EditText.class).setText("Ann");
        GamesHost.click(stats, "Set name");
        AlertDialog saved = app.host.runUntilDialog(20000);
        // The confirmation message echoes the name just entered.
        assertEquals(List.of("Name saved", "Your leader board name is now Ann", "OK"), Host.visibleTexts(saved.getWindow().getDecorView()));
        saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(app.waitForText(stats, "Ann").contains("Your name"));
        // Going back resumes the same spin screen instance, which the next lookup reuses.
        stats.onBackPressed();
        app.host.runUntil(SpinAndWinGameScreen.class, 5000);
        // With 3 - 2 = 1 credit left, the bet button reads "Play 1 Credit".
        GamesHost.find(spin.getWindow().getDecorView(), "Play 1 Credit").performClick();
        AlertDialog last = app.host.runUntilDialog(30000);
        assertEquals(List.of("No credits left", "You have no credits left. Come back tomorrow for more.", "OK"),
                Host.visibleTexts(last.getWindow().getDecorView()));
        assertEquals(0, app.games.players.get(0).credits);
        last.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        spin.onBackPressed(); // leaving the game ends its credits and reels animations
        // Scans every live thread's stack frames for classes whose names start with the spin
        // screen's package name, which also matches its subpackages, for up to 10 seconds.
        app.host.runUntil("the game's animation threads ended", () -> spin.isDestroyed() && Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> Arrays.stream(t.getStackTrace()).anyMatch(f -> f.getClassName().startsWith(SpinAndWinGameScreen.class.getPackage().getName()))), 10000);
    }
}
