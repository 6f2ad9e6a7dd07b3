/*
 * Taps More's scanner row without granting the camera and checks that the More screen asked for
 * it. It then allows it through Host.allow and waits for QRScannerScreen to open.
 */
package com.solbetor.finder.screens.barcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.solbetor.finder.Host;
import com.solbetor.finder.screens.MoreScreen;
import com.solbetor.finder.screens.home.MoreTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/** More's scanner row asks for the camera when it isn't allowed yet; allowing it opens the scanner. */
@RunWith(RobolectricTestRunner.class)
public class ScanPermissionTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void allowingTheCameraOpensTheScanner() throws Exception {
        host = new Host(true);
        MoreTest.tapRow(host, host.home(), "Scan a Barcode");
        MoreScreen more = host.runUntil(MoreScreen.class, 20000);
        // Read from More's shadow, because More asks for the camera before any scanner screen
        // exists.
        PermissionsRequest asked = shadowOf(more).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Answers the pending request, which lets the scanner open.
        host.allow();
        host.runUntil(QRScannerScreen.class, 20000);
    }
}
