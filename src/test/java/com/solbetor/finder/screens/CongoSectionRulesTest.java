package com.solbetor.finder.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.norsarel.conveniencego.pap.activities.CongoPAPActivity;
import com.solbetor.finder.Host;

import congo.CongoServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Congo section's rules: with the SDK's server out of reach its screen says so and OK goes back to the section;
 * paying at the pump first asks for the camera (to scan the pump's code), then opens the SDK's pay-at-pump screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CongoSectionRulesTest {
    private Host host;
    private CongoServer congo;

    @After
    public void stop() {
        host.stop();
        congo.stop();
    }

    @Test
    public void anUnreachableServerIsToldAndPayingAtThePumpAsksForTheCamera() throws Exception {
        host = new Host(false);
        congo = new CongoServer();
        CongoActivity section = CongoHandOverTest.openSection(host, congo);

        // The server is stopped after the section has opened, so the next SDK call finds it out of
        // reach. stop() runs again in @After, so a second stop must do no harm.
        congo.stop();
        Host.tap(section, "My Profile");
        AlertDialog error = host.runUntilDialog(20000);
        assertTrue(Host.visibleTexts(error.getWindow().getDecorView()).contains("The service is not available. Please try again later."));
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK must return to this same section object, not a new one.
        assertEquals(section, host.runUntil(CongoActivity.class, 5000));

        Host.tap(section, "Pay at the Pump");
        // The camera is asked for on the tap, before any pay screen opens.
        assertEquals(Manifest.permission.CAMERA, shadowOf(section).getLastRequestedPermission().requestedPermissions[0]);
        host.allow();
        host.runUntil(CongoPAPActivity.class, 20000);
    }
}
