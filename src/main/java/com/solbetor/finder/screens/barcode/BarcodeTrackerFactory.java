/*
 * For each newly detected barcode, creates a fresh graphic and a tracker bound to it, all sharing
 * the one overlay given at construction.
 */
package com.solbetor.finder.screens.barcode;

import com.solbetor.finder.ui.camera.GraphicOverlay;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

class BarcodeTrackerFactory implements MultiProcessor.Factory<Barcode> {
    private GraphicOverlay<BarcodeGraphic> overlay;

    BarcodeTrackerFactory(GraphicOverlay<BarcodeGraphic> overlay) {
        this.overlay = overlay;
    }

    @Override
    public Tracker<Barcode> create(Barcode barcode) {
        BarcodeGraphic graphic = new BarcodeGraphic(overlay);
        return new BarcodeGraphicTracker(overlay, graphic);
    }
}
