package com.solbetor.finder.screens.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.solbetor.finder.Host;
import com.solbetor.finder.screens.games.bubblepop.BubblePopGameScreen;
import com.solbetor.finder.screens.games.bubblepop.components.BubblePopButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Random;

/**
 * From the start: games opened, the terms agreed to, a bubble-pop card played (the prize images loaded from the
 * stand-in, bubbles popped until the card's outcome shows), then the leaderboard with the card's score.
 */
@RunWith(RobolectricTestRunner.class)
public class BubblePopTest {
    private GamesHost app;

    @After
    public void stop() {
        // Stopped after every test, even when the game fails partway.
        app.host.stop();
    }

    @Test
    public void popsACardAndSeesItsScoreOnTheLeaderboard() throws Exception {
        // The player starts with 10 credits, the first term of the credits sum checked below.
        app = new GamesHost(10);
        app.games.random = new Random(37); // deals a card that wins 15 credits
        GamesHomeScreen home = app.openGames();
        // The first click only rotates the carousel. The loop run between the clicks lets that
        // finish before the second click opens the game.
        GamesHost.click(home, "Bubble Pop"); // the carousel brings its card to the front
        app.host.runUntil(GamesHomeScreen.class, 1000);
        GamesHost.click(home, "Bubble Pop");
        AgreementScreen terms = app.host.runUntil(AgreementScreen.class, 20000);
        GamesHost.click(terms, "Agree");
        BubblePopGameScreen game = app.host.runUntil(BubblePopGameScreen.class, 20000);
        View screen = game.getWindow().getDecorView();
        // The nine bubbles are created later than the screen, so the test waits until all of them
        // exist.
        app.host.runUntil("the bubbles shown", () -> Host.all(screen, BubblePopButton.class).size() == 9, 20000);
        List<BubblePopButton> bubbles = Host.all(screen, BubblePopButton.class);

        GamesHost.find(screen, "Play Now").performClick();
        app.host.runUntil("the bubbles ready", () -> bubbles.get(0).isReady(), 20000);
        for (BubblePopButton bubble : bubbles) { // the user pops bubbles until none are left to pop
            // Taps stop once no pops remain, so extra bubbles are skipped rather than tapped.
            if (BubblePopButton.getNumberOfPopsRemaining() > 0) {
                long now = SystemClock.uptimeMillis();
                // A down event at (5, 5), inside the bubble, is enough to pop it; no up event is
                // sent.
                bubble.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
            }
        }
        app.host.runUntilDialog(20000).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // no leader board name yet: not now
        // With seed 37 the card scores 15; a different seed changes every number checked here.
        assertEquals(15, app.games.players.get(0).score);
        assertEquals(16, bubbles.get(0).getBackgroundBitmap().getWidth()); // the first pop found prize 1: its image
        Object cloud = ReflectionHelpers.getField(game, "cloudLayout"); // the info clouds drawn over the bubbles
        // The won value reads "-" until the result arrives.
        app.host.runUntil("the won credits shown", () -> !"-".equals(ReflectionHelpers.getField(cloud, "wonValue")), 20000);
        assertEquals("15", ReflectionHelpers.getField(cloud, "wonValue"));
        assertEquals("22", ReflectionHelpers.getField(cloud, "creditsValue")); // 10 - 3 + 15
        assertEquals("0", ReflectionHelpers.getField(cloud, "popsLeftValue"));

        GamesHost.find(screen, "Leaders").performClick();
        LeaderScreen leaders = app.host.runUntil(LeaderScreen.class, 20000);
        // Waits until the board lists the player before reading it.
        List<String> board = app.waitForText(leaders, "Player 1");
        assertTrue(board.toString(), board.containsAll(List.of("Bubble Pop", "Player 1", "15")));
    }
}
