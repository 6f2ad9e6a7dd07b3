/*
 * Follows one barcode for the detector's multiprocessor. The first sighting is handed to the
 * active scanner screen. Each update shows the graphic and refreshes its box, and the graphic is
 * removed when the barcode goes missing or tracking ends.
 */
package com.solbetor.finder.screens.barcode;

import com.solbetor.finder.ui.camera.GraphicOverlay;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

class BarcodeGraphicTracker extends Tracker<Barcode> {

    private GraphicOverlay<BarcodeGraphic> overlay;
    private BarcodeGraphic graphic;

    BarcodeGraphicTracker(GraphicOverlay<BarcodeGraphic> overlay, BarcodeGraphic graphic) {
        this.overlay = overlay;
        this.graphic = graphic;
    }


    @Override
    public void onNewItem(int i, Barcode barcode) {
        graphic.setTrackId(i);

        // The screen comes from the static holder. When no scanner screen is registered it is null
        // and the sighting is dropped.
        QRScannerScreen activity = (QRScannerScreen) StaticBarcodeActivityHolder.activity;
        if (activity == null || overlay == null)
            return;

        activity.handleBarcode(barcode);
    }


    @Override
    public void onUpdate(Detector.Detections<Barcode> detections, Barcode barcode) {
        overlay.add(graphic);
        graphic.updateBarcode(barcode);
    }


    @Override
    public void onMissing(Detector.Detections<Barcode> detections) {
        overlay.remove(graphic);
    }

    @Override
    public void onDone() {
        overlay.remove(graphic);
    }
}
