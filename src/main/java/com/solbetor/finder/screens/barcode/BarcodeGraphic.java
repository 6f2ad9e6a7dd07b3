/*
 * Draws the bounding box of one tracked barcode on the camera overlay. Each instance takes a
 * stroke colour from a rotation shared by all instances when it is built. updateBarcode stores the
 * latest Barcode and requests a redraw, and draw then outlines that barcode's box. Nothing is
 * drawn before the first update.
 */
package com.solbetor.finder.screens.barcode;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.solbetor.finder.ui.camera.GraphicOverlay;
import com.google.android.gms.vision.barcode.Barcode;

public class BarcodeGraphic extends GraphicOverlay.Graphic {
    private static final int[] COLORS = new int[]{Color.BLUE, Color.CYAN, Color.GREEN};
    private static int colorIndex = 0;

    private int trackId;
    private Paint boxPaint;
    private Paint textPaint;
    /**
     * Volatile because updateBarcode and draw may run on different threads.
     */
    private volatile Barcode barcode;

    BarcodeGraphic(GraphicOverlay overlay) {
        super(overlay);
        // The index is advanced before it is read, so starting from 0 the first graphic is cyan,
        // the next green, then blue, and the cycle repeats.
        colorIndex = (colorIndex + 1) % COLORS.length;
        int pickedColor = COLORS[colorIndex];

        boxPaint = new Paint();
        boxPaint.setColor(pickedColor);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(4.0f);

        textPaint = new Paint();
        textPaint.setColor(pickedColor);
        textPaint.setTextSize(36.0f);
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }

    void updateBarcode(Barcode barcode) {
        this.barcode = barcode;
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Read once into a local so that the null check and the drawing use the same barcode even
        // if an update lands in between.
        Barcode cur_barcode = barcode;
        if (cur_barcode == null) {
            return;
        }

        RectF rect = new RectF(cur_barcode.getBoundingBox());
        rect.left = translateX(rect.left);
        rect.top = translateY(rect.top);
        rect.right = translateX(rect.right);
        rect.bottom = translateY(rect.bottom);
        canvas.drawRect(rect, boxPaint);
    }
}
