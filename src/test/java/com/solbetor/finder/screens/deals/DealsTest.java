/*
 * Runs with native graphics so that images and the screenshot render. The test opens the deals
 * list from home and checks entries from the first page only. It opens one coupon, checks its
 * details and the MarkAsOpened call, then redeems it through the confirmation dialog. On the
 * barcode screen it checks the request, the image and the texts, and writes a screenshot. open is
 * a package-visible helper for tapping a list row by its text.
 */
package com.solbetor.finder.screens.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.ListView;

import com.solbetor.finder.Host;
import com.solbetor.finder.screens.home.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Deals: the home screen's Deals button opens the list of the stand-in's deals and coupons. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class DealsTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void opensADealRedeemsItAndSeesItsBarcode() throws Exception {
        host = new Host(true);
        MainScreen home = host.home();
        // The view with id 5 on the home screen is its Deals button.
        home.findViewById(5).performClick();
        DealsListScreen deals = host.runUntil(DealsListScreen.class, 20000);
        List<String> texts = Host.visibleTexts(deals);
        assertTrue(texts.toString(), texts.contains("Free Coffee Friday") && texts.contains("50 Cents Off Any Soda"));
        assertFalse(texts.toString(), texts.contains("Ice Bag Bonus")); // the second page
        open(deals, "50 Cents Off Any Soda");
        DealDetailsScreen details = host.runUntil(DealDetailsScreen.class, 20000);
        List<String> detailTexts = Host.visibleTexts(details);
        assertTrue(detailTexts.toString(), detailTexts.contains("Coupon Details") && detailTexts.contains("Save 50 cents on any 20 oz soda.")
                && detailTexts.contains("Expires 12/31/2026"));
        // Real time for the MarkAsOpened request to reach the backend before its body is read.
        Thread.sleep(1000);
        assertEquals(201, host.backend.received("Promotions/MarkAsOpened").get("CouponID").getAsInt());
        // The use button is found by its style id, not its text.
        Host.withStyleId(details.getWindow().getDecorView(), "use_button").performClick();
        // Confirms the redeem dialog, which leads to the barcode screen.
        host.runUntilDialog(20000).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BarcodeScreen barcode = host.runUntil(BarcodeScreen.class, 20000);
        // Real time, then looper time, so the barcode request finishes and its image is set before
        // the checks.
        Thread.sleep(3000);
        host.runUntil(BarcodeScreen.class, 2000);
        assertEquals(201, host.backend.received("Promotions/RedeemCouponGetBarcode").get("CouponId").getAsInt());
        assertTrue(Host.first(barcode.getWindow().getDecorView(), android.widget.ImageView.class).getDrawable() != null);
        List<String> barcodeTexts = Host.visibleTexts(barcode);
        assertTrue(barcodeTexts.toString(), barcodeTexts.contains("PLU 4963") && barcodeTexts.contains("Show this barcode to the cashier."));
        // Writes the rendered screen to target/deal-barcode.png.
        Host.screenshot(barcode, new java.io.File("target/deal-barcode.png"));
    }

    /** Taps the row of the list showing that text. */
    static void open(android.app.Activity screen, String text) {
        // Only laid-out rows are children, so a row scrolled out of view is not found.
        ListView list = Host.first(screen.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.visibleTexts(list.getChildAt(i)).contains(text)) {
                // The adapter position is the first visible position plus the child index; for
                // example, child 2 with position 3 first visible is position 5.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                return;
            }
        }
        // The message lists what the list did show.
        throw new AssertionError("no row " + text + " in " + Host.visibleTexts(list));
    }
}
