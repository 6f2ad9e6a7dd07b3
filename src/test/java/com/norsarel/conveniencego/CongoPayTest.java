package com.norsarel.conveniencego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.model.profile.PaymentCard;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.congo.utils.IOUtils;
import com.norsarel.conveniencego.demo.DemoManager;
import com.norsarel.conveniencego.demo.DemoService;
import com.norsarel.conveniencego.demo.FuelComputations;
import com.norsarel.conveniencego.demo.TransactionManager;
import com.norsarel.conveniencego.pap.activities.AskNumeric;
import com.norsarel.conveniencego.pap.activities.AskYesNo;
import com.norsarel.conveniencego.pap.activities.CongoPAPActivity;
import com.norsarel.conveniencego.pap.activities.PastPurchases;
import com.norsarel.conveniencego.pap.activities.ReceiptView;
import com.norsarel.conveniencego.pap.activities.RollbackDiscountActivity;
import com.norsarel.conveniencego.pap.activities.VerifyPump;
import com.norsarel.conveniencego.pap.activities.WaitViewFinish;
import com.norsarel.conveniencego.pap.activities.WaitViewScan;
import com.norsarel.conveniencego.pap.activities.WaitViewStart;
import com.norsarel.conveniencego.payatpos.activities.POSActivity;
import com.norsarel.conveniencego.payatpos.activities.PayAtPOSActivity;
import com.norsarel.conveniencego.payatpos.cache.PayAtPOSCache;
import com.norsarel.conveniencego.profile.managers.PaymentManager;
import com.norsarel.conveniencego.profile.managers.RewardManager;
import com.norsarel.conveniencego.profile.managers.UserInformationManager;
import com.norsarel.conveniencego.responses.CongoSDKRegistrationResponse;
import com.norsarel.conveniencego.util.NumberUtils;
import com.norsarel.conveniencego.util.PreferencesUtils;

import congo.CongoServer;

import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Pay at the pump in demo mode (fuelled on the device) and live (against the server's stand-in), pay at the counter and
 * past purchases. The demo classes are instrumented so that their clock is Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.norsarel.conveniencego.demo")
public class CongoPayTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CongoServer server;
    private DemoService demo;

    @Before
    public void setUp() throws Exception {
        server = new CongoServer();
        // each test is a fresh start of the app: the SDK's singletons are process-wide
        PaymentManager.reset();
        RewardManager.reset();
        for (Class<?> c : new Class<?>[] {UserInformationManager.class, PreferencesUtils.class, TransactionManager.class,
                DemoManager.class, IOUtils.class, PayAtPOSCache.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        register();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void demoFuellingRunsToTheReceiptOfFuelComputationsAndShowsInPastPurchases() throws Exception {
        addVisa();
        VerifyPump verify = pickPump("EZD032"); // pump 3 of the demo store
        assertEquals("Pump 3", text(verify, R.id.verifypump_pumpText));
        choosePayment(verify);
        verify.findViewById(R.id.selection_verifypump_fuel_amount).performClick();
        AlertDialog amounts = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) shadowOf(amounts).getView()).setValue(1);
        amounts.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("$20.00", text(verify, R.id.selection_verifypump_fuel_amount));
        verify.findViewById(R.id.confirm_button).performClick();

        follow(WaitViewStart.class);
        AskNumeric secureId = follow(AskNumeric.class);
        ((TextView) secureId.findViewById(R.id.an_edittext)).setText("1234");
        secureId.findViewById(R.id.an_submit).performClick();
        AskYesNo reward = follow(AskYesNo.class);
        List<String> ticks = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ticks.add(intent.getStringExtra("FuelingStatus"));
            }
        }, new IntentFilter("Fueling Status Update"));
        reward.findViewById(R.id.yesButton).performClick();
        // $20 of the $42.19 that a whole 240 s fuelling costs; $3.299 a gallon less the $0.40 of the accepted reward
        long seconds = (long) (240 * (20 / 42.19));
        FuelComputations fuel = new FuelComputations(seconds, new NumberUtils().roundToPlaces("3.299", 3) - 0.40, 20);
        await(() -> ticks.isEmpty() ? null : ticks);
        assertEquals(seconds + " / " + seconds, ticks.get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        // the timer's thread may set its next tick past the jump (by a clock read before it): the clock goes on until the end
        await(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); return shadowOf(app).peekNextStartedActivity(); });

        follow(WaitViewFinish.class);
        follow(RollbackDiscountActivity.class).findViewById(R.id.continue_receipt_button).performClick();
        String receipt = text(follow(ReceiptView.class), R.id.receiptText);
        String gallons = String.valueOf(Double.valueOf(fuel.quantityMilliunits(seconds)) / 1000.0);
        String total = NumberFormat.getCurrencyInstance().format(Double.valueOf(fuel.amountInCents(seconds)) / 100.0);
        assertTrue(receipt, receipt.contains("GALLONS" + " ".repeat(13 - gallons.length()) + gallons + "\n"));
        assertTrue(receipt, receipt.contains("FUEL TOTAL" + " ".repeat(10 - total.length()) + total + "\n"));

        Activity past = Robolectric.buildActivity(PastPurchases.class, Congo.Action.PREVIOUS_PURCHASES.createIntent()).setup().get();
        ListView purchases = past.findViewById(R.id.list_view);
        assertEquals(1, purchases.getCount());
        assertEquals("EZMart Demo Station (Demo mode)",
                ((TextView) purchases.getAdapter().getView(0, null, purchases).findViewById(R.id.loc_name)).getText().toString());
        purchases.performItemClick(null, 0, 0);
        assertEquals(receipt, text(follow(ReceiptView.class), R.id.receiptText));
    }

    @Test
    public void aLivePaymentIsDeclinedByTheServerWithTheSdksMessage() throws Exception {
        addVisa();
        VerifyPump verify = pickPump("EZL029"); // pump 2 of the live store
        assertEquals("Pump 2", text(verify, R.id.verifypump_pumpText));
        choosePayment(verify);
        verify.findViewById(R.id.confirm_button).performClick();
        follow(WaitViewStart.class);

        follow(CongoPAPActivity.class);
        assertEquals(app.getString(R.string.congo_error_code_paymenterror), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aPumpIsNotConfirmedWithoutAPaymentMethod() throws Exception {
        VerifyPump verify = pickPump("EZL029");
        verify.findViewById(R.id.confirm_button).performClick();
        assertEquals(app.getString(R.string.congo_validation_selection_method_payment),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aPumpCodeThatFailsItsCheckIsRefused() throws Exception {
        scan("EZL019");
        idle();
        assertEquals(app.getString(R.string.congo_error_code_sitenotfound), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void payAtTheCounterShowsThePaymentAndLoyaltyPagesWithTheProfilesCards() throws Exception {
        addVisa();
        RewardCard rewards = new RewardCard();
        rewards.setCardType("Mine");
        rewards.setDisplayName("EZ Rewards");
        rewards.setTypeCode(10);
        rewards.setSecurityCodeLength(100);
        rewards.setProgramCode("0");
        rewards.setCardNumber("600112345678");
        RewardManager.getInstance(app).addCard(rewards);

        Robolectric.buildActivity(PayAtPOSActivity.class, Congo.Action.PAR.createIntent()).setup();
        Activity pos = follow(POSActivity.class);
        TabHost tabs = pos.findViewById(android.R.id.tabhost);
        assertNotNull(shadowOf(tabs).getSpecByTag(app.getString(R.string.congo_rewards_tab_name)));
        assertNotNull(shadowOf(tabs).getSpecByTag(app.getString(R.string.congo_payments_tab_name)));
        assertEquals("EZ Rewards x5678", text(pos, R.id.congo_fragment_payatpos_loyalty_cardSelection));
        assertEquals("Visa x1111", text(pos, R.id.congo_fragment_payatpos_payment_cardSelection));
    }

    @Test
    public void payAtTheCounterWithoutCardsAsksForOne() throws Exception {
        Robolectric.buildActivity(PayAtPOSActivity.class, Congo.Action.PAR.createIntent()).setup();
        follow(POSActivity.class);
        assertEquals(app.getString(R.string.congo_no_cards_configure), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private void register() throws Exception {
        final List<String> answers = new ArrayList<>();
        Congo.register(new CongoConfig.Builder(app, "EZMART", "EZMART").setHost(server.host()).build(),
                new Congo.RegisterResponse() {
                    @Override
                    public void onRegistrationSucceeded(CongoSDKRegistrationResponse resp) {
                        answers.add("succeeded");
                    }

                    @Override
                    public void onRegistrationFailed(CongoSDKRegistrationResponse resp) {
                        answers.add("failed");
                    }
                });
        assertEquals("succeeded", await(() -> answers.isEmpty() ? null : answers.get(0)));
    }

    private void addVisa() {
        PaymentCard visa = new PaymentCard();
        visa.setCardType("Work");
        visa.setDisplayName("Visa");
        visa.setTypeCode(1);
        visa.setSecurityCodeLength(1);
        visa.setCardNumber("4111111111111111");
        PaymentManager.getInstance(app).addCard(visa);
    }

    // opens pay at the pump, whose scanner reads the pump's QR code
    private void scan(String tag) {
        Activity pap = Robolectric.buildActivity(CongoPAPActivity.class, Congo.Action.PAP.createIntent()).setup().get();
        Intent scanner = shadowOf(app).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        shadowOf(pap).receiveResult(scanner, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", server.host() + "/api/Mobile/?tagID=" + tag + "&Company=EZMART"));
    }

    // the pump's store is looked up and its files fetched, then the pump is shown for confirmation
    private VerifyPump pickPump(String tag) throws Exception {
        scan(tag);
        follow(WaitViewScan.class);
        return follow(VerifyPump.class);
    }

    private void choosePayment(VerifyPump verify) {
        verify.findViewById(R.id.selection_verifypump_payment).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView cards = dialog.findViewById(R.id.paymentCardList);
        cards.performItemClick(cards.getAdapter().getView(0, null, cards), 0, cards.getItemIdAtPosition(0));
        assertEquals("Visa x1111", text(verify, R.id.selection_verifypump_payment));
    }

    // waits for the activity that the SDK starts next and creates it, as the system would
    private <T extends Activity> T follow(Class<T> activity) throws Exception {
        Intent next = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(activity.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(activity, next).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // runs the main looper; the system starts the demo service when the SDK asks for it in demo mode
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            if (demo == null && service.getComponent().getClassName().equals(DemoService.class.getName())
                    && CongoContext.getInstance().isTransactionActive()) {
                demo = Robolectric.buildService(DemoService.class, service).create().startCommand(0, 1).get();
            }
        }
    }

    // runs the main looper until the SDK's background work (the server's answers, the demo's threads) has answered
    private <T> T await(Callable<T> answer) throws Exception {
        for (int i = 0; i < 400; i++) {
            T value = answer.call();
            if (value != null) return value;
            idle();
            Thread.sleep(50);
        }
        throw new AssertionError("no answer");
    }
}
