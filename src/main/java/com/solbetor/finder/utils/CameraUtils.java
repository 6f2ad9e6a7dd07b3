package com.solbetor.finder.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.ActivityCompat;
import android.util.SparseArray;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.common.base.Optional;
import com.solbetor.finder.screens.StandardActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/** The camera: its permission, the names of the barcode formats it reads, and photos it took or a picker chose. */
public final class CameraUtils {

    public static final SparseArray<String> barcodeFormatNames = new SparseArray<>();

    static {
        barcodeFormatNames.put(Barcode.CODE_128, "CODE_128");
        barcodeFormatNames.put(Barcode.CODE_39, "CODE_39");
        barcodeFormatNames.put(Barcode.CODE_93, "CODE_93");
        barcodeFormatNames.put(Barcode.CODABAR, "CODABAR");
        barcodeFormatNames.put(Barcode.DATA_MATRIX, "DATA_MATRIX");
        barcodeFormatNames.put(Barcode.EAN_13, "EAN_13");
        barcodeFormatNames.put(Barcode.EAN_8, "EAN_8");
        barcodeFormatNames.put(Barcode.ITF, "ITF");
        barcodeFormatNames.put(Barcode.QR_CODE, "QR_CODE");
        barcodeFormatNames.put(Barcode.UPC_A, "UPC_A");
        barcodeFormatNames.put(Barcode.UPC_E, "UPC_E");
        barcodeFormatNames.put(Barcode.PDF417, "PDF417");
        barcodeFormatNames.put(Barcode.AZTEC, "AZTEC");
    }

    /** True when the camera may be used; otherwise asks for it, and the answer comes back with requestCode. */
    public static boolean checkCameraPermission(Activity activity, int requestCode) {
        if (PermissionUtils.hasCameraPermission(activity)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
        return false;
    }

    /** Shows the permission-denied snackbar when the camera was asked for before and may not be asked again. */
    public static void handleDeniedPermission(StandardActivity activity) {
        if (PermissionUtils.hasCameraPermission(activity)) {
            return;
        }
        if (activity.getPreferenceManager().isCameraPermissionAsked() && !PermissionUtils.shouldShowCameraRationale(activity)) {
            activity.showPermissionDeniedSnackbar();
        }
        activity.getPreferenceManager().setCameraPermissionAsked(true);
    }

    /** The image a picker returned, scaled down to fit width x height; null when it can't be read. */
    public static Bitmap decodeBitmap(Intent data, int width, int height, Context context) {
        try (InputStream in = context.getContentResolver().openInputStream(data.getData())) {
            return scaleToFit(BitmapFactory.decodeStream(in), width, height);
        } catch (IOException e) {
            return null;
        }
    }

    /** The photo the camera wrote to the temp file of that name, scaled down to fit width x height. */
    public static Bitmap decodeBitmapFile(Context context, String name, int width, int height) {
        Optional<File> file = FileUtils.getTempFile(context, name);
        return file.isPresent() ? scaleToFit(BitmapFactory.decodeFile(file.get().getPath()), width, height) : null;
    }

    private static Bitmap scaleToFit(Bitmap bitmap, int width, int height) {
        return bitmap == null ? null : ImageUtils.scaleByAspect(bitmap,
                ImageUtils.computeScaleFactor(bitmap, width, height), ImageUtils.AspectScaleType.SCALE_DOWN);
    }
}
