/*
 * Runs with Detector shadowed, and with the vision package instrumented so the shadow applies to
 * its classes. The camera is granted, More's scanner row is opened and the warning is accepted.
 * That leads to ZXingScannerScreen, where a code is typed into the manual-input dialog. The test
 * then waits for the answer dialog showing the offer.
 */
package com.solbetor.finder.screens.barcode;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.vision.Detector;
import com.solbetor.finder.Host;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.screens.MoreScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * On a device whose barcode detector isn't ready, More's scanner row falls back to the ZXing scanner; a code typed
 * there is sent to the backend and its answer shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManualCodeTest.DetectorNotReady.class, instrumentedPackages = "com.google.android.gms.vision")
public class ManualCodeTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void aTypedCodesAnswerShows() throws Exception {
        host = new Host(true);
        // Granted up front so the row opens the scanner instead of asking for the camera first.
        shadowOf(GBApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        host.home().findViewById(11).performClick(); // More
        MoreScreen more = host.runUntil(MoreScreen.class, 20000);
        ((View) Host.find(more.getWindow().getDecorView(), "Scan a Barcode").getParent()).performClick();
        host.runUntilDialog(20000).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // the scanner warning
        host.runUntil(ZXingScannerScreen.class, 20000);
        AlertDialog input = host.runUntilDialog(20000); // the scanner's manual input
        Host.first(input.getWindow().getDecorView(), EditText.class).setText("04963406");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Advances the main looper's clock by two seconds so work delayed after the input can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Polls the latest dialog rather than a kept handle, because the answer appears in a new
        // dialog after the input closes.
        host.runUntil("the answer shows", () -> ShadowAlertDialog.getLatestAlertDialog().isShowing() && Host.visibleTexts(
                ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("Added to your offers: 50 Cents Off Any Soda"), 20000);
    }

    /** The device's part: Play services' vision module isn't downloaded yet. */
    @Implements(Detector.class)
    public static class DetectorNotReady {
        /**
         * Replaces Detector's isOperational for this test class, so every detector reports not
         * operational.
         */
        @Implementation
        public boolean isOperational() {
            return false;
        }
    }
}
