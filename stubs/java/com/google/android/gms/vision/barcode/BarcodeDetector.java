// Stand-in for Google Play services' com.google.android.gms.vision.barcode.BarcodeDetector: decodes a frame with
// zxing core; the barcode found is keyed by its text, so that the same code keeps its id from frame to frame.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.nio.ByteBuffer;
import java.util.Collections;

public final class BarcodeDetector extends Detector<Barcode> {
    // Barcode's format for each com.google.zxing.BarcodeFormat, in its order
    private static final int[] FORMATS = {Barcode.AZTEC, Barcode.CODABAR, Barcode.CODE_39, Barcode.CODE_93,
            Barcode.CODE_128, Barcode.DATA_MATRIX, Barcode.EAN_8, Barcode.EAN_13, Barcode.ITF, 0, Barcode.PDF417,
            Barcode.QR_CODE, 0, 0, Barcode.UPC_A, Barcode.UPC_E, 0};

    private BarcodeDetector() {
    }

    @Override
    public SparseArray<Barcode> detect(Frame frame) {
        SparseArray<Barcode> found = new SparseArray<>();
        int width = frame.getMetadata().getWidth(), height = frame.getMetadata().getHeight();
        LuminanceSource source;
        Bitmap bitmap = frame.getBitmap();
        if (bitmap != null) {
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            source = new RGBLuminanceSource(width, height, pixels);
        } else {
            ByteBuffer buffer = frame.getGrayscaleImageData().duplicate();
            byte[] data = new byte[buffer.remaining()];
            buffer.get(data);
            source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        }
        try {
            // Decodes at most one code per frame, where the Play services detector returns every
            // barcode it finds.
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
            Barcode barcode = new Barcode();
            barcode.format = FORMATS[result.getBarcodeFormat().ordinal()];
            barcode.displayValue = result.getText();
            ResultPoint[] points = result.getResultPoints();
            // These are zxing's result points, two for a one-dimensional code and three or more
            // for a QR code, where Play services gives four corners clockwise from the top left.
            barcode.cornerPoints = new Point[points.length];
            for (int i = 0; i < points.length; i++) {
                barcode.cornerPoints[i] = new Point((int) points[i].getX(), (int) points[i].getY());
            }
            found.put(barcode.displayValue.hashCode(), barcode);
        } catch (ReaderException e) {
            // nothing readable in this frame
        }
        return found;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public BarcodeDetector build() {
            return new BarcodeDetector();
        }
    }
}
