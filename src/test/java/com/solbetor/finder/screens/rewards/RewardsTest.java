/*
 * Tests the rewards card screen. logIn goes from the home screen's Rewards row to RewardsScreen,
 * enters a card number and signs in, and both tests here and UnknownCardTest start from it. The
 * first test follows the logged-in card through its transactions list, the full barcode screen and
 * the logout menu item. The second removes the active network and refreshes, then checks that the
 * saved member number remains and that no dialog is still showing Loading....
 */
package com.solbetor.finder.screens.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.Host;
import com.solbetor.finder.R;
import com.solbetor.finder.screens.home.MoreTest;
import com.solbetor.finder.screens.FullBarcodeScreen;
import com.solbetor.finder.screens.home.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Rewards: the app's loyalty section (6) opens the rewards card; logging in with a card number shows its points and
 * transactions, which open their list, the barcode card, and logging out. Refreshing offline keeps the card.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    /** From the start to the rewards screen, logging in with that card number, until the backend has answered. */
    static RewardsScreen logIn(Host host, String cardNumber) throws InterruptedException {
        MainScreen home = host.home();
        MoreTest.tapRow(host, home, "Rewards");
        RewardsScreen rewards = host.runUntil(RewardsScreen.class, 20000);
        ((TextView) rewards.findViewById(R.id.RewardsCard_memberNumberInput)).setText(cardNumber);
        Host.tap(rewards, "Sign In");
        // Polls in 100 ms steps, at most 30 times (about three seconds), until the backend has
        // recorded a Loyalty/Login request.
        for (int i = 0; i < 30 && host.backend.received("Loyalty/Login") == null; i++) {
            host.runUntil(Activity.class, 100);
        }
        // Ten more 100 ms steps give the app time to handle the backend's answer before the caller
        // reads the screen.
        for (int i = 0; i < 10; i++) {
            host.runUntil(Activity.class, 100);
        }
        return rewards;
    }

    @Test
    public void logsInSeesPointsTransactionsAndBarcodeAndLogsOut() throws Exception {
        host = new Host(true);
        RewardsScreen rewards = logIn(host, "6012345678");
        List<String> texts = Host.visibleTexts(rewards);
        assertTrue(texts.toString(), texts.contains("1,250") && texts.contains("Member Number") && texts.contains("6012345678"));

        Host.tap(rewards, "December 2026");
        TransactionListScreen transactions = host.runUntil(TransactionListScreen.class, 20000);
        assertTrue(Host.visibleTexts(transactions).toString(), Host.visibleTexts(transactions).contains("Fuel purchase, 12/08/2026"));
        // Finishing returns to RewardsScreen, which the next line waits for before it clicks the
        // barcode button.
        transactions.finish();

        Host.withStyleId(host.runUntil(RewardsScreen.class, 5000).getWindow().getDecorView(), "barcode_button").performClick();
        FullBarcodeScreen barcode = host.runUntil(FullBarcodeScreen.class, 20000);
        // The sleep and the second runUntil give the barcode request time to reach the backend
        // before its LoyaltyNumber is read.
        Thread.sleep(2000);
        host.runUntil(FullBarcodeScreen.class, 2000);
        assertEquals("6012345678", host.backend.received("Loyalty/Barcode").get("LoyaltyNumber").getAsString());
        barcode.finish();

        // Logout is fired through onOptionsItemSelected with a RoboMenuItem that carries the menu
        // id, without opening the menu.
        host.runUntil(RewardsScreen.class, 5000).onOptionsItemSelected(new RoboMenuItem(R.id.menuitem_logout));
        Thread.sleep(1000);
        assertFalse(Host.visibleTexts(host.runUntil(RewardsScreen.class, 5000)).contains("1,250"));
    }

    @Test
    public void aPullToRefreshOfflineKeepsTheCardAndLeavesNoProgressShowing() throws Exception {
        host = new Host(false);
        RewardsScreen rewards = logIn(host, "6012345678");
        // Clearing the active network info makes the device appear offline to any code that asks
        // the ConnectivityManager.
        shadowOf((ConnectivityManager) rewards.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        rewards.onRefresh();
        host.runUntil(RewardsScreen.class, 1000);
        assertEquals("6012345678", new GBPreferenceManager(rewards).getMemberNumber());
        // Every dialog shown during the test is checked. A dialog that was shown and then
        // dismissed passes; only one still showing Loading... fails.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing() && Host.visibleTexts(shown.getWindow().getDecorView()).contains("Loading..."));
        }
    }
}
