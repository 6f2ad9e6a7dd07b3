package com.solbetor.finder.screens.barcode;

import static org.junit.Assert.assertEquals;

import com.solbetor.finder.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A barcode the backend knows no offer for: the scanner shows the backend's refusal. */
@RunWith(RobolectricTestRunner.class)
public class UnknownScanTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void anUnknownBarcodeIsRefused() throws Exception {
        host = new Host(true);
        // This goes through the same scanning path as ScanTest, so the refusal must be the
        // dialog's first visible text.
        assertEquals("This barcode is not part of any offer.", ScanTest.scan(host, "99999999"));
    }
}
