package com.solbetor.beacons.entities;

import java.util.Locale;

/**
 * An iBeacon seen in a Bluetooth LE scan: its proximity UUID, major, minor, calibrated transmit power and the
 * signal strength it was received with.
 */
public class GbisBeacon {

    private final String uuid;
    private final int major;
    private final int minor;
    private final int txPower;
    private final int rssi;

    public GbisBeacon(String uuid, int major, int minor, int txPower, int rssi) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.txPower = txPower;
        this.rssi = rssi;
    }

    /**
     * Reads an iBeacon out of a raw advertisement (its AD structures): Apple's manufacturer data (company 0x004C)
     * of type 0x02, length 0x15, then the UUID (16 bytes), major and minor (2 bytes each, big-endian) and the
     * transmit power at 1 m (1 signed byte). Returns null for any other advertisement.
     */
    public static GbisBeacon fromScanRecord(byte[] scanRecord, int rssi) {
        if (scanRecord == null) {
            return null;
        }
        int i = 0;
        while (i + 1 < scanRecord.length && scanRecord[i] != 0) {
            int length = scanRecord[i] & 0xFF;
            int start = i + 2;
            if ((scanRecord[i + 1] & 0xFF) == 0xFF && length >= 26 && i + length < scanRecord.length
                    && scanRecord[start] == 0x4C && scanRecord[start + 1] == 0x00
                    && scanRecord[start + 2] == 0x02 && scanRecord[start + 3] == 0x15) {
                StringBuilder hex = new StringBuilder();
                for (int b = start + 4; b < start + 20; b++) {
                    hex.append(String.format(Locale.US, "%02X", scanRecord[b] & 0xFF));
                }
                hex.insert(20, '-').insert(16, '-').insert(12, '-').insert(8, '-');
                return new GbisBeacon(hex.toString(),
                        ((scanRecord[start + 20] & 0xFF) << 8) | (scanRecord[start + 21] & 0xFF),
                        ((scanRecord[start + 22] & 0xFF) << 8) | (scanRecord[start + 23] & 0xFF),
                        scanRecord[start + 24], rssi);
            }
            i += length + 1;
        }
        return null;
    }

    public String getUuid() {
        return uuid;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getTxPower() {
        return txPower;
    }

    public int getRssi() {
        return rssi;
    }
}
