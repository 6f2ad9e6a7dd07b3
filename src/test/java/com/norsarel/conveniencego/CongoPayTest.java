/*
 * Robolectric tests of the payment flows opened from the app's Pay section. Each test resets the
 * named classes, grants the camera, opens the section through Host against a fresh CongoServer,
 * then drives the screens by clicks and waits for each with host.runUntil. Pump flows go scan,
 * WaitViewScan, VerifyPump, WaitViewStart, then either the demo prompts or the server's polling,
 * and end at discounts, receipt and past purchases. Time passes only when the main looper is
 * idled, and the demo receipt's figures are computed with FuelComputations from the same seconds
 * and price.
 */
package com.norsarel.conveniencego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.utils.IOUtils;
import com.norsarel.conveniencego.demo.DemoManager;
import com.norsarel.conveniencego.demo.FuelComputations;
import com.norsarel.conveniencego.demo.TransactionManager;
import com.norsarel.conveniencego.pap.activities.AskNumeric;
import com.norsarel.conveniencego.pap.activities.AskYesNo;
import com.norsarel.conveniencego.pap.activities.CongoPAPActivity;
import com.norsarel.conveniencego.pap.activities.Menu;
import com.norsarel.conveniencego.pap.activities.PastPurchases;
import com.norsarel.conveniencego.pap.activities.ReceiptView;
import com.norsarel.conveniencego.pap.activities.RollbackDiscountActivity;
import com.norsarel.conveniencego.pap.activities.TransactionDetails;
import com.norsarel.conveniencego.pap.activities.VerifyPump;
import com.norsarel.conveniencego.pap.activities.WaitViewFinish;
import com.norsarel.conveniencego.pap.activities.WaitViewScan;
import com.norsarel.conveniencego.pap.activities.WaitViewStart;
import com.norsarel.conveniencego.payatpos.activities.POSActivity;
import com.norsarel.conveniencego.payatpos.cache.PayAtPOSCache;
import com.norsarel.conveniencego.profile.managers.UserInformationManager;
import com.norsarel.conveniencego.util.NumberUtils;
import com.norsarel.conveniencego.util.PreferencesUtils;
import com.solbetor.finder.Host;
import com.solbetor.finder.screens.CongoActivity;
import com.solbetor.finder.screens.CongoHandOverTest;

import congo.CongoServer;

import java.text.NumberFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * From the finder's Pay section (the SDK registered with the app's own configuration): pay at the pump in demo mode
 * (fuelled on the device) and live (against the server's stand-in), pay at the counter and past purchases. The demo
 * classes are instrumented so that their clock is Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.norsarel.conveniencego.demo")
public class CongoPayTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own host and server.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final Host host = new Host(false);
    private final CongoServer server = new CongoServer();
    private CongoActivity section;

    /**
     * The field initializers run here.
     */
    public CongoPayTest() throws Exception {
    }

    @Before
    public void setUp() throws Exception {
        // Runs before the permission grant and before the section opens, so the section opens on
        // the state freshStart leaves for these classes.
        CongoProfileTest.freshStart(UserInformationManager.class, PreferencesUtils.class, TransactionManager.class,
                DemoManager.class, IOUtils.class, PayAtPOSCache.class);
        // With the permission already granted, scan() reaches CaptureActivity without a permission
        // dialog.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA); // allowed at an earlier start
        section = CongoHandOverTest.openSection(host, server);
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included.
        host.stop();
        server.stop();
    }

    @Test
    public void demoFuellingRunsToTheReceiptOfFuelComputationsAndShowsInPastPurchases() throws Exception {
        // Adds the profile's cards; choosePayment later picks the first one, "Visa x1111".
        CongoProfileTest.addCards(host, section, false);
        VerifyPump verify = pickPump("EZD032"); // pump 3 of the demo store
        assertEquals("Pump 3", text(verify, R.id.verifypump_pumpText));
        choosePayment(verify);
        chooseTwentyDollars(verify);
        verify.findViewById(R.id.confirm_button).performClick();

        host.runUntil(WaitViewStart.class, 20000);
        // The secure id prompt comes after the start screen; the demo accepts "1234".
        AskNumeric secureId = host.runUntil(AskNumeric.class, 20000);
        ((TextView) secureId.findViewById(R.id.an_edittext)).setText("1234");
        secureId.findViewById(R.id.an_submit).performClick();
        AskYesNo reward = host.runUntil(AskYesNo.class, 20000);
        List<String> ticks = new ArrayList<>();
        // Registered before the reward is answered, so the first fuelling status broadcast is not
        // missed.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ticks.add(intent.getStringExtra("FuelingStatus"));
            }
        }, new IntentFilter("Fueling Status Update"));
        reward.findViewById(R.id.yesButton).performClick();
        // $20 of the $42.19 that a whole 240 s fuelling costs; $3.299 a gallon less the $0.40 of the accepted reward
        long seconds = (long) (240 * (20 / 42.19));
        // Price per gallon is 3.299 - 0.40 = 2.899, with a $20 limit.
        FuelComputations fuel = new FuelComputations(seconds, new NumberUtils().roundToPlaces("3.299", 3) - 0.40, 20);
        host.runUntil("fuelling", () -> !ticks.isEmpty(), 20000);
        // For 113 seconds the first status expected is "113 / 113".
        assertEquals(seconds + " / " + seconds, ticks.get(0));
        // Jumps the main looper's clock by the whole fuelling time at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        // the timer's thread may set its next tick past the jump (by a clock read before it): the clock goes on until the end
        host.runUntil("fuelled", () -> {
            // Each pass moves the clock one more second until the finish or discount screen
            // appears.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return host.current() instanceof WaitViewFinish || host.current() instanceof RollbackDiscountActivity;
        }, 20000);

        RollbackDiscountActivity discounts = host.runUntil(RollbackDiscountActivity.class, 20000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // each discount shows for a second, then the total
        assertTrue(text(discounts, R.id.discount_names_textView).length() > 0);
        // The expected saving is read from the SDK's transaction summary, because the demo's
        // discounts are not fixed in this test.
        assertEquals(app.getString(R.string.congo_your_total_save, CongoContext.getInstance().getTransactionSummary().getDiscountTotal()),
                text(discounts, R.id.totalsavings_textView4));
        discounts.findViewById(R.id.continue_receipt_button).performClick();
        String receipt = text(host.runUntil(ReceiptView.class, 20000), R.id.receiptText);
        // Milli-units are divided by 1000 for gallons, and cents by 100, formatted as currency in
        // the default locale.
        String gallons = String.valueOf(Double.valueOf(fuel.quantityMilliunits(seconds)) / 1000.0);
        String total = NumberFormat.getCurrencyInstance().format(Double.valueOf(fuel.amountInCents(seconds)) / 100.0);
        // The receipt right-aligns each value in a 20-character field: "GALLONS" is 7 characters
        // plus 13 - length spaces. For "$20.00", "FUEL TOTAL" (10) gets 10 - 6 = 4 spaces.
        assertTrue(receipt, receipt.contains("GALLONS" + " ".repeat(13 - gallons.length()) + gallons + "\n"));
        assertTrue(receipt, receipt.contains("FUEL TOTAL" + " ".repeat(10 - total.length()) + total + "\n"));

        // The store name carries the demo-mode suffix.
        assertListedInPastPurchases("EZMart Demo Station (Demo mode)", receipt);
    }

    @Test
    public void anApprovedLiveFuellingRunsToTheDiscountsAndTheReceiptOfTheStoresPriceAndShowsInPastPurchases() throws Exception {
        // The declined-payment test leaves this unset, and the server then turns the payment down.
        server.approvePayments(true);
        CongoProfileTest.addCards(host, section, false);
        VerifyPump verify = pickPump("EZL029"); // pump 2 of the live store
        choosePayment(verify);
        chooseTwentyDollars(verify);
        verify.findViewById(R.id.confirm_button).performClick();

        host.runUntil(WaitViewStart.class, 20000);
        host.runUntil("polled to the end", () -> { // the SDK polls a second after each answer: authorized, fuelled, finalized
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return host.current() instanceof RollbackDiscountActivity;
        }, 30000);
        RollbackDiscountActivity discounts = host.runUntil(RollbackDiscountActivity.class, 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // each discount shows for a second, then the total
        assertEquals("Mobile pay\nWeekday saver\n", text(discounts, R.id.discount_names_textView));
        assertEquals("$0.10\n$0.05\n", text(discounts, R.id.discount_amount_textView));
        assertEquals(app.getString(R.string.congo_your_total_save, "0.15"), text(discounts, R.id.totalsavings_textView4));
        discounts.findViewById(R.id.continue_receipt_button).performClick();
        // $3.459 a gallon less the store's $0.15 of discounts: the pump stops at $20, after 20 / 3.309 = 6.044 gallons
        String receipt = text(host.runUntil(ReceiptView.class, 20000), R.id.receiptText);
        // The live receipt ends its lines with "\r\n", unlike the "\n" checked in the demo
        // receipt.
        assertTrue(receipt, receipt.contains("\r\nGALLONS        6.044\r\nPRICE/GAL     $3.459\r\n"));
        // 6.044 gallons times the $0.15 of discounts is 0.9066, shown as $0.91.
        assertTrue(receipt, receipt.contains("\r\nFUEL TOTAL    $20.00\r\n\r\nYou saved $0.91\r\n"));

        assertListedInPastPurchases("EZMart Main Street", receipt);
    }

    @Test
    public void theShopMenuListsTheStoresItemsAndAChosenOneIsTheSubtotal() throws Exception {
        CongoProfileTest.addCards(host, section, false);
        VerifyPump verify = pickPump("EZD032"); // the demo store
        choosePayment(verify);
        // No amount is chosen here; the confirmation still goes through.
        verify.findViewById(R.id.confirm_button).performClick();
        WaitViewStart start = host.runUntil(WaitViewStart.class, 20000);
        AskNumeric secureId = host.runUntil(AskNumeric.class, 20000);
        ((TextView) secureId.findViewById(R.id.an_edittext)).setText("1234");
        secureId.findViewById(R.id.an_submit).performClick();
        // The reward offer is declined this time.
        host.runUntil(AskYesNo.class, 20000).findViewById(R.id.noButton).performClick();
        // Looked up on the start screen before waiting; the wait also checks that this screen is
        // current again.
        View shop = start.findViewById(R.id.button); // "shop while you pump", once the pump is ready
        host.runUntil("the pump ready", () -> host.current() == start && shop.getVisibility() == View.VISIBLE, 20000);
        shop.performClick();

        ListView items = host.runUntil(Menu.class, 20000).findViewById(R.id.ListView_Menu);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            names.add(text(items.getAdapter().getView(i, null, items), R.id.headline));
        }
        assertEquals(List.of("Coffee", "Breakfast taco", "Energy drink"), names);
        // Position 1 is "Breakfast taco", whose price becomes the $2.29 subtotal.
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        assertEquals(app.getString(R.string.congo_subtotal) + " $2.29",
                text(host.runUntil(TransactionDetails.class, 20000), R.id.transaction_details_header));
    }

    @Test
    public void aLivePaymentIsDeclinedByTheServerWithTheSdksMessage() throws Exception {
        CongoProfileTest.addCards(host, section, false);
        VerifyPump verify = pickPump("EZL029"); // pump 2 of the live store
        assertEquals("Pump 2", text(verify, R.id.verifypump_pumpText));
        choosePayment(verify);
        // The server was not told to approve, so it declines.
        verify.findViewById(R.id.confirm_button).performClick(); // WaitViewStart, until the server answers

        // The decline comes back as the SDK's payment-error message, and the flow returns to the
        // pump activity.
        assertEquals(app.getString(R.string.congo_error_code_paymenterror), shadowOf(host.runUntilDialog(20000)).getMessage().toString());
        assertTrue(host.current() instanceof CongoPAPActivity);
    }

    @Test
    public void aPumpIsNotConfirmedWithoutAPaymentMethod() throws Exception {
        VerifyPump verify = pickPump("EZL029");
        // No payment method was chosen before confirming.
        verify.findViewById(R.id.confirm_button).performClick();
        assertEquals(app.getString(R.string.congo_validation_selection_method_payment),
                shadowOf(host.runUntilDialog(5000)).getTitle().toString());
        // The refusal keeps the user on the same VerifyPump screen.
        assertEquals(verify, host.current());
    }

    @Test
    public void aPumpCodeThatFailsItsCheckIsRefused() throws Exception {
        // The server answers site-not-found for this tag, and the SDK shows that message.
        scan("EZL019");
        assertEquals(app.getString(R.string.congo_error_code_sitenotfound), shadowOf(host.runUntilDialog(20000)).getMessage().toString());
        assertTrue(host.current() instanceof CongoPAPActivity);
    }

    @Test
    public void payAtTheCounterShowsThePaymentAndLoyaltyPagesWithTheProfilesCards() throws Exception {
        // With this call, both a loyalty card and a payment card show on the counter screen below.
        CongoProfileTest.addCards(host, section, true);
        Host.tap(section, "Pay Inside");
        Activity pos = host.runUntil(POSActivity.class, 20000);
        TabHost tabs = pos.findViewById(android.R.id.tabhost);
        assertNotNull(shadowOf(tabs).getSpecByTag(app.getString(R.string.congo_rewards_tab_name)));
        assertNotNull(shadowOf(tabs).getSpecByTag(app.getString(R.string.congo_payments_tab_name)));
        assertEquals("EZ Rewards x5678", text(pos, R.id.congo_fragment_payatpos_loyalty_cardSelection));
        assertEquals("Visa x1111", text(pos, R.id.congo_fragment_payatpos_payment_cardSelection));
    }

    @Test
    public void payAtTheCounterWithoutCardsAsksForOne() throws Exception {
        Host.tap(section, "Pay Inside");
        host.runUntil(POSActivity.class, 20000);
        // With no cards added, the counter screen asks for one in a dialog.
        assertEquals(app.getString(R.string.congo_no_cards_configure), shadowOf(host.runUntilDialog(5000)).getMessage().toString());
    }

    // the section's Pay at the Pump opens the scanner, which reads the pump's QR code (the test shows it the code)
    private void scan(String tag) throws Exception {
        Host.tap(section, "Pay at the Pump");
        host.runUntil(CongoPAPActivity.class, 20000);
        CaptureActivity scanner = host.runUntil(CaptureActivity.class, 20000);
        // The result carries a URL on the server's host with the tag and company, which the pump
        // activity reads once the scanner finishes.
        scanner.setResult(Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", server.host() + "/api/Mobile/?tagID=" + tag + "&Company=EZMART"));
        scanner.finish();
    }

    // the pump's store is looked up and its files fetched, then the pump is shown for confirmation
    private VerifyPump pickPump(String tag) throws Exception {
        scan(tag);
        host.runUntil(WaitViewScan.class, 20000);
        return host.runUntil(VerifyPump.class, 20000);
    }

    private void choosePayment(VerifyPump verify) {
        verify.findViewById(R.id.selection_verifypump_payment).performClick();
        // The latest dialog is the card chooser opened by the click above.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView cards = dialog.findViewById(R.id.paymentCardList);
        // Picks the first card, with the id the list gives it.
        cards.performItemClick(cards.getAdapter().getView(0, null, cards), 0, cards.getItemIdAtPosition(0));
        assertEquals("Visa x1111", text(verify, R.id.selection_verifypump_payment));
    }

    private void chooseTwentyDollars(VerifyPump verify) throws Exception {
        verify.findViewById(R.id.selection_verifypump_fuel_amount).performClick();
        AlertDialog amounts = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) shadowOf(amounts).getView()).setValue(1);
        amounts.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls until the chosen amount shows on the pump screen.
        host.runUntil("chosen", () -> text(verify, R.id.selection_verifypump_fuel_amount).equals("$20.00"), 5000);
    }

    // back to the Pay section, whose Past Purchases lists the one purchase, which opens its receipt
    private void assertListedInPastPurchases(String place, String receipt) throws Exception {
        // Presses back one screen at a time until the Pay section is current.
        while (!(host.current() instanceof CongoActivity)) {
            host.current().onBackPressed();
            // The condition is already true, so this only gives the host one run to carry out the
            // back press.
            host.runUntil("back", () -> true, 1000);
        }
        Host.tap(section, "Past Purchases");
        ListView purchases = host.runUntil(PastPurchases.class, 20000).findViewById(R.id.list_view);
        // Exactly one, because each test starts from the reset state with no earlier purchases.
        assertEquals(1, purchases.getCount());
        assertEquals(place, ((TextView) purchases.getAdapter().getView(0, null, purchases).findViewById(R.id.loc_name)).getText().toString());
        // A null view is enough; the list's click listener gets only the position.
        purchases.performItemClick(null, 0, 0);
        // The stored purchase must reproduce the receipt text shown right after fuelling.
        assertEquals(receipt, text(host.runUntil(ReceiptView.class, 20000), R.id.receiptText));
    }

    private static String text(Activity activity, int id) {
        // Searching from the decor view finds ids anywhere in the activity's window.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        // Assumes the id exists and is a TextView; otherwise the call throws.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
