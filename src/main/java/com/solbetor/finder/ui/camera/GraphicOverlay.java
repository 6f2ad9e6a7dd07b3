package com.solbetor.finder.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * A view over the camera preview that draws graphics for the items found in its frames; a graphic gives its
 * positions in preview coordinates and translates them to the view's.
 */
public class GraphicOverlay<T extends GraphicOverlay.Graphic> extends View {
    private final Set<T> graphics = new HashSet<>();
    private int previewWidth;
    private int previewHeight;
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;

    public abstract static class Graphic {
        private final GraphicOverlay<?> overlay;

        public Graphic(GraphicOverlay<?> overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        /** The view x of a preview x, mirrored for the front camera. */
        public float translateX(float x) {
            float scaled = overlay.previewWidth > 0 ? x * overlay.getWidth() / overlay.previewWidth : x;
            return overlay.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? overlay.getWidth() - scaled : scaled;
        }

        public float translateY(float y) {
            return overlay.previewHeight > 0 ? y * overlay.getHeight() / overlay.previewHeight : y;
        }

        public void postInvalidate() {
            overlay.postInvalidate();
        }
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() {
        graphics.clear();
        postInvalidate();
    }

    public void add(T graphic) {
        graphics.add(graphic);
        postInvalidate();
    }

    public void remove(T graphic) {
        graphics.remove(graphic);
        postInvalidate();
    }

    public void setCameraInfo(int previewWidth, int previewHeight, int facing) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.facing = facing;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (T graphic : graphics) {
            graphic.draw(canvas);
        }
    }
}
