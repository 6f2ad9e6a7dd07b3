// Stand-in for Google Play services' com.google.android.gms.vision.barcode.Barcode: a code's format and text.
package com.google.android.gms.vision.barcode;

import android.graphics.Point;
import android.graphics.Rect;

public class Barcode {
    public static final int CODE_128 = 1, CODE_39 = 2, CODE_93 = 4, CODABAR = 8, DATA_MATRIX = 16, EAN_13 = 32,
            EAN_8 = 64, ITF = 128, QR_CODE = 256, UPC_A = 512, UPC_E = 1024, PDF417 = 2048, AZTEC = 4096;
    public int format;
    /**
     * Only format, displayValue and cornerPoints exist here; Play services' Barcode also has
     * rawValue, valueFormat and more.
     */
    public String displayValue;
    public Point[] cornerPoints = new Point[0];

    public Rect getBoundingBox() {
        Rect box = new Rect();
        for (int i = 0; i < cornerPoints.length; i++) {
            Point p = cornerPoints[i];
            if (i == 0) box.set(p.x, p.y, p.x, p.y);
            else box.set(Math.min(box.left, p.x), Math.min(box.top, p.y), Math.max(box.right, p.x), Math.max(box.bottom, p.y));
        }
        return box;
    }
}
