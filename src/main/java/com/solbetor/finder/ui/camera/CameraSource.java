/*
 * Opens a device camera, sets its preview as close as the camera allows to what the builder asked
 * for, and hands every preview frame to a detector as an NV21 frame. The builder writes facing,
 * size, frame rate and focus mode straight into the instance, and start reads them. start opens
 * the first camera with that facing and configures it; stop closes it so a later start can reopen
 * it; release also frees the detector. The chosen preview size stays readable after start, so a
 * view can scale detector results from preview to screen coordinates.
 */
package com.solbetor.finder.ui.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;

/** Runs the device camera's preview and hands each preview frame (NV21) to a detector. */
public class CameraSource {
    /**
     * Gets every preview frame; freed only by release.
     */
    private final Detector<?> detector;
    /**
     * These defaults hold unless the builder overrides them; size and frame rate are only targets,
     * matched against what the camera supports.
     */
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int requestedWidth = 1024;
    private int requestedHeight = 768;
    private float requestedFps = 30f;
    /**
     * Null leaves the camera's own focus mode.
     */
    private String focusMode;
    /**
     * Non-null exactly while the camera is open, so start and stop use it as the open flag.
     */
    private Camera camera;
    /**
     * Set by start and read for every frame's dimensions; it keeps its value after stop.
     */
    private Camera.Size previewSize;

    /**
     * Private, so instances come only from Builder.
     */
    private CameraSource(Detector<?> detector) {
        this.detector = detector;
    }

    /** Opens the camera of the requested facing and starts its preview on the holder's surface. */
    public CameraSource start(SurfaceHolder holder) throws IOException {
        // A second start while open keeps the running camera and ignores the new holder.
        if (camera != null) {
            return this;
        }
        camera = Camera.open(findCameraId());
        Camera.Parameters parameters = camera.getParameters();
        // Seeds with the first supported size; the loop takes only strictly closer sizes, so ties
        // keep the earlier one.
        previewSize = parameters.getSupportedPreviewSizes().get(0);
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if (distance(size) < distance(previewSize)) {
                previewSize = size;
            }
        }
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        // The API gives rates times 1000, so 30 fps becomes 30000 and matches a range such as
        // [15000, 30000]; the first range containing it wins, and if none does the camera's
        // default range stays.
        for (int[] range : parameters.getSupportedPreviewFpsRange()) {
            if (range[0] <= requestedFps * 1000 && requestedFps * 1000 <= range[1]) {
                parameters.setPreviewFpsRange(range[0], range[1]);
                break;
            }
        }
        // Must match the NV21 format declared on each Frame below.
        parameters.setPreviewFormat(ImageFormat.NV21);
        // A mode the camera doesn't support is skipped without error.
        if (focusMode != null && parameters.getSupportedFocusModes().contains(focusMode)) {
            parameters.setFocusMode(focusMode);
        }
        camera.setParameters(parameters);
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera frameCamera) {
                // ByteBuffer.wrap shares the callback's array rather than copying it; width and
                // height are the preview size chosen above.
                detector.receiveFrame(new Frame.Builder()
                        .setImageData(ByteBuffer.wrap(data), previewSize.width, previewSize.height, ImageFormat.NV21).build());
            }
        });
        // An IOException here goes to the caller with the camera already open.
        camera.setPreviewDisplay(holder);
        camera.startPreview();
        return this;
    }

    /** Stops the preview and closes the camera; start opens it again. */
    public void stop() {
        if (camera != null) {
            // The callback is cleared before release, so no frame reaches the detector after the
            // camera is gone.
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    /** Stops the camera and releases the detector. */
    public void release() {
        stop();
        // The camera is stopped first, so no frame arrives at a detector already released.
        detector.release();
    }

    public Camera.Size getPreviewSize() {
        return previewSize;
    }

    public int getCameraFacing() {
        return facing;
    }

    /**
     * Returns the lowest id with the wanted facing, or throws IOException when no camera has it.
     */
    private int findCameraId() throws IOException {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                return id;
            }
        }
        throw new IOException("No camera facing " + facing);
    }

    /**
     * Sum of the width and height gaps: with 1024x768 requested, 1280x720 scores 256+48=304 and
     * 800x600 scores 224+168=392, so 1280x720 is chosen.
     */
    private int distance(Camera.Size size) {
        return Math.abs(size.width - requestedWidth) + Math.abs(size.height - requestedHeight);
    }

    /**
     * Every setter changes the one instance made in the constructor.
     */
    public static class Builder {
        private final CameraSource cameraSource;

        public Builder(Context context, Detector<?> detector) {
            cameraSource = new CameraSource(detector);
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            cameraSource.requestedWidth = width;
            cameraSource.requestedHeight = height;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            cameraSource.requestedFps = fps;
            return this;
        }

        public Builder setFacing(int facing) {
            cameraSource.facing = facing;
            return this;
        }

        public Builder setFocusMode(String focusMode) {
            cameraSource.focusMode = focusMode;
            return this;
        }

        /**
         * Returns that same instance on every call, so setters used after build still change it.
         */
        public CameraSource build() {
            return cameraSource;
        }
    }
}
