package com.solbetor.finder.screens.barcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.solbetor.finder.Host;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.screens.home.MoreTest;
import com.solbetor.finder.screens.home.MainScreen;
import com.solbetor.finder.ui.camera.CameraSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;

/**
 * Scanning: the scanner section (19) opens the camera scanner; a camera frame holding a coupon's barcode sends its
 * value to the backend and shows its answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void scansACouponsBarcode() throws Exception {
        host = new Host(true);
        assertEquals("Added to your offers: 50 Cents Off Any Soda", scan(host, "04963406"));
        assertEquals("04963406", host.backend.received("ProcessScannedBarcode").get("ScannedBarcodeCode").getAsString());
    }

    /** From the start, opens the scanner and shows the camera a barcode of that code; returns the message shown. */
    static String scan(Host host, String code) throws Exception {
        // The camera is granted first, so the tap leads to the scanner warning and not to a
        // permission request.
        shadowOf(GBApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera 0 as back-facing, so the scanner has a back camera to open.
        ShadowCamera.addCameraInfo(0, back); // the device has a back camera
        MainScreen home = host.home();
        MoreTest.tapRow(host, home, "Scan a Barcode");
        host.runUntilDialog(20000).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // the scanner warning
        QRScannerScreen scanner = host.runUntil(QRScannerScreen.class, 20000);
        SurfaceView surface = Host.first(scanner.getWindow().getDecorView(), SurfaceView.class);
        // Robolectric never creates the preview surface itself, so every registered callback is
        // told here.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder()); // the system's part: the preview surface is there
        }
        // These private fields are read by reflection: renaming "cameraSource" or "camera" breaks
        // this test only when it runs, not when it compiles.
        Field field = QRScannerScreen.class.getDeclaredField("cameraSource");
        field.setAccessible(true);
        Field cameraField = CameraSource.class.getDeclaredField("camera");
        cameraField.setAccessible(true);
        Camera camera = (Camera) cameraField.get(field.get(scanner));

        // The frame is handed to the preview callback as if the camera had produced it.
        shadowOf(camera).invokePreviewCallback(frame(camera, code));
        return message(host);
    }

    private static String message(Host host) throws InterruptedException {
        android.app.AlertDialog dialog = host.runUntilDialog(20000);
        // The answer is taken as the dialog's first visible text. The dialog is then dismissed, so
        // a later dialog lookup does not find it again.
        String text = Host.visibleTexts(dialog.getWindow().getDecorView()).get(0);
        dialog.dismiss();
        return text;
    }

    /** A camera preview frame (NV21) of the size the camera gives, showing a Code 128 barcode of that code. */
    private static byte[] frame(Camera camera, String code) {
        // The frame matches the camera's own preview size, so its length is what the preview
        // callback expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The barcode is half as tall as the frame.
        BitMatrix matrix = new Code128Writer().encode(code, BarcodeFormat.CODE_128, size.width, size.height / 2);
        // NV21 has a full-size luma plane followed by interleaved chroma at a quarter size each.
        // For 640x480 that is 307200 + 153600 = 460800 bytes.
        byte[] data = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, so the frame has no colour. The luma bytes are overwritten below.
        java.util.Arrays.fill(data, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // The barcode is centred vertically. For a 480-row frame with a 240-row matrix,
                // rows 120 to 359 hold the bars.
                boolean black = y >= size.height / 4 && y < size.height / 4 + matrix.getHeight() && matrix.get(x, y - size.height / 4);
                // Only the luma plane is written: bars are 0 (black) and everything else is 255
                // (white).
                data[y * size.width + x] = (byte) (black ? 0 : 255);
            }
        }
        return data;
    }
}
