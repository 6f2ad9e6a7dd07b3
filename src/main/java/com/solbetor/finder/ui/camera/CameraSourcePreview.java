/*
 * Shows a camera preview on a SurfaceView and lays every child, the surface and any overlay, over
 * the whole area. Starting needs a start call with the source and overlay and a created surface,
 * in either order; startIfReady runs from both places and acts only when both flags are set. Once
 * the camera runs, the overlay gets the preview size and facing so graphics map to the view, and
 * its old graphics are cleared.
 */
package com.solbetor.finder.ui.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.solbetor.finder.utils.LogUtils;

import java.io.IOException;

/**
 * Shows a camera source's preview on a surface, with its other children (an overlay) over it; the camera starts once
 * the surface is there and start was asked.
 */
public class CameraSourcePreview extends ViewGroup {
    private final SurfaceView surfaceView;
    /**
     * Cleared once the camera has started, so a surface created again later does not restart it
     * until start is called again.
     */
    private boolean startRequested;
    private boolean surfaceAvailable;
    private CameraSource cameraSource;
    private GraphicOverlay<?> overlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceAvailable = true;
                try {
                    startIfReady();
                } catch (IOException e) {
                    LogUtils.logException("CameraSourcePreview", e);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceAvailable = false;
            }
        });
        addView(surfaceView);
    }

    /**
     * If the surface already exists the camera starts now and an IOException reaches the caller;
     * otherwise the start waits for surfaceCreated.
     */
    public void start(CameraSource cameraSource, GraphicOverlay<?> overlay) throws IOException {
        this.cameraSource = cameraSource;
        this.overlay = overlay;
        startRequested = true;
        startIfReady();
    }

    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    /**
     * Frees the camera and the detector and drops the source.
     */
    public void release() {
        if (cameraSource != null) {
            cameraSource.release();
            cameraSource = null;
        }
    }

    private void startIfReady() throws IOException {
        if (startRequested && surfaceAvailable) {
            cameraSource.start(surfaceView.getHolder());
            // Runs after start, because the preview size is chosen there.
            overlay.setCameraInfo(cameraSource.getPreviewSize().width, cameraSource.getPreviewSize().height,
                    cameraSource.getCameraFacing());
            overlay.clear();
            // Reached only when start succeeded; if it threw, the flag stays set and the next
            // surfaceCreated tries again.
            startRequested = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child fills the whole view, so the overlay's area matches the preview's.
            getChildAt(i).layout(0, 0, right - left, bottom - top);
        }
    }
}
