// Stand-in for the ZXing Barcode Scanner's com.google.zxing.client.android.CaptureActivity: with no camera here, it
// decodes the image given as the intent's data with zxing core and returns the code's text and format as the
// scanner does (SCAN_RESULT, SCAN_RESULT_FORMAT); with nothing read it stays open, as a scanner still looking.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.Collections;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri image = getIntent().getData();
        if (image == null) return;
        try (InputStream in = getContentResolver().openInputStream(image)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            int width = bitmap.getWidth(), height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
            // Only text and format are returned; the ZXing scanner also adds raw bytes and
            // orientation extras when known.
            setResult(RESULT_OK, new Intent(getIntent().getAction()).putExtra("SCAN_RESULT", result.getText())
                    .putExtra("SCAN_RESULT_FORMAT", result.getBarcodeFormat().toString()));
            finish();
        } catch (Exception e) {
            Log.w("CaptureActivity", "no code read from " + image, e);
        }
    }
}
