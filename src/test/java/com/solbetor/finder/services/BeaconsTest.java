/*
 * Turns Bluetooth LE on in Robolectric and starts the app, then calls the beacons detector
 * receiver and idles the main looper until a scan callback is registered. The test feeds that
 * callback built iBeacon scan results and reads the detections the backend received. An unknown
 * UUID, or INSIDE with major 200, leaves no detection. INSIDE with major 100 gives one detection,
 * whose Uuid comes back in dashed form.
 */
package com.solbetor.finder.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.solbetor.finder.Host;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.receivers.BeaconsDetectorReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

/**
 * Beacons: the detector, started once the configuration is in; an iBeacon advertisement from the platform's Bluetooth LE scan that
 * passes the init's detection filters is submitted to the stand-in, one from a beacon outside them is not.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconsTest {
    /**
     * The UUID the filters accept, written as 32 hex digits with no dashes, the form that
     * advertisement parses.
     */
    private static final String INSIDE = "E2C56DB5DFFB48D2B060D0F5A71096E0";
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void aBeaconInTheFiltersIsSubmittedAndOneOutsideIsNot() throws Exception {
        Context app = GBApplication.getInstance();
        // The feature and the adapter state are set before the Host is made, so the app finds
        // Bluetooth LE on from its start.
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        Shadows.shadowOf(adapter).setEnabled(true);
        host = new Host(true);
        host.home();
        new BeaconsDetectorReceiver().onReceive(app, new Intent()); // as the system does (the first start has no settings yet)
        // Each poll moves the main looper's clock forward one second so that delayed posts can
        // run, then checks whether a scanner callback has been registered.
        host.runUntil("the scan cycle started", () -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return !Shadows.shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty();
        }, 20000);
        // The first registered callback is used, and results are fed to it directly.
        ScanCallback scan = Shadows.shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();

        // Callback type 1 is ScanSettings.CALLBACK_TYPE_ALL_MATCHES.
        scan.onScanResult(1, advertisement("11111111222233334444555555555555", 100, 7));
        scan.onScanResult(1, advertisement(INSIDE, 200, 7));
        settle();
        // Neither of the first two results may be submitted, so no detection is held yet.
        assertNull(host.backend.devices.detections.values().stream().findFirst().orElse(null));

        scan.onScanResult(1, advertisement(INSIDE, 100, 7));
        settle();
        JsonArray detections = host.backend.devices.detections.values().iterator().next();
        // Exactly one detection is held, because the two earlier results added none.
        assertEquals(1, detections.size());
        assertEquals("E2C56DB5-DFFB-48D2-B060-D0F5A71096E0", detections.get(0).getAsJsonObject().get("Uuid").getAsString());
        assertEquals(100, detections.get(0).getAsJsonObject().get("Major").getAsInt());
    }

    /** An iBeacon advertisement: flags, then Apple's manufacturer data with the UUID, major, minor and power. */
    private static ScanResult advertisement(String uuid, int major, int minor) {
        // 30 bytes: 9 of header, 16 of UUID, two each for major and minor, and one for power.
        byte[] record = new byte[30];
        byte[] head = {2, 1, 6, 26, (byte) 0xFF, 0x4C, 0, 2, 0x15};
        System.arraycopy(head, 0, record, 0, head.length);
        for (int i = 0; i < 16; i++) {
            // Each pair of hex digits becomes one byte; for example, the pair "11" in the unknown
            // UUID gives 17.
            record[9 + i] = (byte) Integer.parseInt(uuid.substring(2 * i, 2 * i + 2), 16);
        }
        // Major is stored big-endian: 100 gives record[25] = 0 and record[26] = 100, while 200
        // gives 0 and (byte) 200 = -56.
        record[25] = (byte) (major >> 8);
        record[26] = (byte) major;
        record[27] = (byte) (minor >> 8);
        record[28] = (byte) minor;
        record[29] = (byte) -59;
        // The device is null, the RSSI is -70 and the timestamp is 0, so only the scan record
        // carries the beacon.
        return new ScanResult(null, ScanRecord.parseFromBytes(record), -70, 0);
    }

    /**
     * Gives the app about two seconds: 40 rounds of idling the main looper and then sleeping 50
     * ms, so work done on other threads can post back and be run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
