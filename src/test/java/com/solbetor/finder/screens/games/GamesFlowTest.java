/*
 * Runs the games section through GamesHost, which pairs a Host with a scripted games backend whose
 * random source, players and login type the tests set and read. The first test seeds the random
 * source, agrees to the terms, plays a spin and matches every reel's centre symbol against the
 * reel index the backend recorded. It then checks the prize dialog and the credit count, and opens
 * the menu, leader board, prizes and statistics from that same spin screen. The second test sets
 * LoginType 4 and reaches the games home without a social network.
 */
package com.solbetor.finder.screens.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.solbetor.finder.Host;
import com.solbetor.finder.screens.home.MoreTest;
import com.solbetor.finder.screens.games.spinandwin.SpinAndWinGameScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Random;

/**
 * From the start: games opened, signed in, the terms agreed to, a spin played (the reels stop on the stand-in's
 * symbol and its prize shows), its menu, then the leaderboard with that score, the prizes and the statistics; and the
 * games' sign-in by social network.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesFlowTest {
    /**
     * Created inside each test with a starting credit count; stop() reaches its host through it.
     */
    private GamesHost app;

    @After
    public void stop() {
        app.host.stop();
    }

    @Test
    public void spinsAndSeesTheScoreThePrizesAndTheStatistics() throws Exception {
        // Ten starting credits, which the credit check further down counts from.
        app = new GamesHost(10);
        app.games.random = new Random(0); // draws a winning spin
        GamesHomeScreen home = app.openGames();
        assertTrue(Host.visibleTexts(home).toString(), Host.visibleTexts(home).containsAll(List.of("Spin and Win", "Bubble Pop", "Play now")));
        GamesHost.click(home, "Spin and Win");
        GamesHost.click(app.host.runUntil(AgreementScreen.class, 20000), "Agree");
        SpinAndWinGameScreen spin = app.host.runUntil(SpinAndWinGameScreen.class, 20000);
        // Agreeing records terms version 2 on the first player.
        assertEquals(2, app.games.players.get(0).termsVersion);

        // This bet costs 2 credits, as the credit check below assumes.
        GamesHost.find(spin.getWindow().getDecorView(), "Play 2 Credit").performClick();
        AlertDialog prize = app.host.runUntilDialog(30000);
        JsonObject play = app.games.players.get(0).lastPlay;
        // Each reel's centre is compared with ReelIndexes[0], so the seeded draw must show that
        // same symbol on every reel.
        int symbol = play.getAsJsonObject("ReelState").getAsJsonArray("ReelIndexes").get(0).getAsInt();
        // The reelViews, symbolIndices and centerIndex fields are read by reflection, so renaming
        // any of them breaks this test.
        for (Object reel : (Object[]) ReflectionHelpers.getField(spin, "reelViews")) {
            int[] strip = ReflectionHelpers.getField(reel, "symbolIndices");
            assertEquals(symbol, strip[(int) ReflectionHelpers.getField(reel, "centerIndex")]);
        }
        int won = play.get("PrizeCredits").getAsInt();
        List<String> prizeTexts = Host.visibleTexts(prize.getWindow().getDecorView());
        // The dialog's second visible text must start with "You won " and end with the credits the
        // backend paid.
        assertTrue(prizeTexts.toString(), prizeTexts.get(1).startsWith("You won ") && prizeTexts.get(1).endsWith(won + " credits"));
        assertEquals(List.of("Keep playing", "See coupon"), List.of(prize.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString(),
                prize.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString()));
        // The positive button, "Keep playing", closes the dialog and stays on the spin screen.
        prize.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.host.runUntil(SpinAndWinGameScreen.class, 5000);
        assertFalse(Host.visibleTexts(spin).toString(), Host.visibleTexts(spin).toString().contains("_Unstyled"));
        String credits = Integer.toString(10 - 2 + won); // counted up on the credits display
        // Waits for the count to reach its final value; with a prize of 5 it waits for "13", that
        // is 10 - 2 + 5.
        assertTrue(app.waitForText(spin, credits).contains(credits));
        ((View) ReflectionHelpers.getField(spin, "overflowButton")).performClick(); // the menu button beside the legend
        // Robolectric's shadow hands back the most recently shown popup, here the one the overflow
        // button opened.
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertEquals(List.of("Help", "Terms and conditions"), List.of(menu.getItem(0).getTitle().toString(), menu.getItem(1).getTitle().toString()));
        // Dismissed so the popup does not stay open over the spin screen for the clicks that
        // follow.
        ShadowPopupMenu.getLatestPopupMenu().dismiss();

        GamesHost.find(spin.getWindow().getDecorView(), "Leader board").performClick();
        LeaderScreen leaders = app.host.runUntil(LeaderScreen.class, 20000);
        List<String> board = app.waitForText(leaders, "Player 1");
        // The board must show the prize from this spin as the player's credits.
        assertTrue(board.toString(), board.containsAll(List.of("Monthly", "All time", "Rank", "Name", "Credits", Integer.toString(won))));
        // Finishing returns to the spin screen, whose decor view the next lookup searches.
        leaders.finish();

        GamesHost.find(spin.getWindow().getDecorView(), "Prizes").performClick();
        PrizesScreen prizes = app.host.runUntil(PrizesScreen.class, 20000);
        JsonObject prizesRequest = app.host.backend.received("Games/VegasEffect/PrizeAndCreditLegend"); // the images' widths asked for
        // Both widths must be positive, so the images are sized before the legend is asked for.
        assertTrue(prizesRequest.toString(), prizesRequest.get("PrizeImageWidth").getAsInt() > 0 && prizesRequest.get("CreditImageWidth").getAsInt() > 0);
        assertTrue(app.waitForText(prizes, "Free Coffee").toString().contains("Two Hot Dogs"));
        assertTrue(Host.visibleTexts(prizes).toString(), Host.visibleTexts(prizes).containsAll(List.of("COUPONS", "500 available", "Ends 01/31/2027", "Retail value $2.49", "PLAY 3"))
                && !Host.visibleTexts(prizes).toString().contains("_Unstyled"));
        // Counts only views whose class is exactly ImageView, not subclasses, holding a
        // BitmapDrawable; at least three must have loaded.
        app.host.runUntil("the prizes' images came", () -> Host.all(prizes.getWindow().getDecorView(), ImageView.class).stream()
                .filter(image -> image.getClass() == ImageView.class && image.getDrawable() instanceof BitmapDrawable).count() >= 3, 20000);
        prizes.finish();

        // Statistics are opened through the section controller instead of a visible button.
        spin.getAppSectionController().handleAction(32, null); // statistics
        StatsScreen stats = app.host.runUntil(StatsScreen.class, 20000);
        assertTrue(app.waitForText(stats, "Score").contains("Games played"));
    }

    /** Games that sign in by social network (LoginType 4): the user plays without one and reaches the games home. */
    @Test
    public void signsInWithoutASocialNetwork() throws Exception {
        app = new GamesHost(10);
        app.games.loginType = 4;
        // Opened by tapping the "Games" row instead of through openGames, so the test drives the
        // introduction and sign-in screens itself.
        MoreTest.tapRow(app.host, app.host.home(), "Games");
        GamesHost.click(app.host.runUntil(GamesIntroductionScreen.class, 20000), "Sign In");
        GamesSocialNetworkLoginScreen social = app.host.runUntil(GamesSocialNetworkLoginScreen.class, 20000);
        // Exact list equality: these three texts, in this order, must be the only visible ones on
        // the screen.
        assertEquals(List.of("To play games, please sign in using one of the following popular services.", "Pick a social network",
                "Play without a social network"), Host.visibleTexts(social));
        GamesHost.click(social, "Play without a social network");
        AlertDialog question = app.host.runUntilDialog(20000);
        assertTrue(Host.visibleTexts(question.getWindow().getDecorView()).contains("No social network"));
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.host.runUntil(GamesHomeScreen.class, 20000);
        // The Authenticate request must carry the login type that was set on the backend.
        assertEquals(4, app.host.backend.received("Games/Authenticate").get("LoginType").getAsInt());
    }
}
