/*
 * Rotates a view about the Y axis through a given centre while moving it along Z by a share of
 * depthZ. Each frame, a Camera builds the rotation and depth into the transformation matrix, which
 * is then shifted so the turn happens about centerX and centerY rather than the view's corner.
 */
package com.solbetor.finder.ui.animations;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/** Turns a view about its vertical axis through a centre, moving it away in depth (or back, in reverse). */
public class FlipImageAnimation extends Animation {
    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final float depthZ;
    private final boolean reverse;
    private Camera camera = new Camera();

    public FlipImageAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depthZ = depthZ;
        this.reverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // A fresh Camera for each initialize means each run starts from a clean transform.
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float time, Transformation t) {
        Matrix matrix = t.getMatrix();
        camera.save();
        // The depth runs from depthZ to 0 when reverse is false, and from 0 to depthZ when it is
        // true. With depthZ 300 at time 0.25, that is 225 and 75.
        camera.translate(0, 0, depthZ * (reverse ? time : 1 - time));
        // The angle is interpolated linearly: from 0 to 90 degrees at time 0.5 gives 45.
        camera.rotateY(fromDegrees + (toDegrees - fromDegrees) * time);
        camera.getMatrix(matrix);
        // restore drops this frame's camera changes, so the next frame starts over from the saved
        // state.
        camera.restore();
        // Moving the centre to the origin before the camera matrix, and back after it, turns the
        // view about (centerX, centerY).
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
