package com.solbetor.finder.screens.games.bubblepop.components;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.solbetor.finder.utils.ImageUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * This class is used to provide game burst functionality to the game
 */
public class BubblePopBurst {
    private final float x;
    private final float y;
    private final List<Bitmap> frames;
    private final long startTime;
    private final List<BubblePopBurst> bursts;

    /**
     * Construct the bubble burst.
     * @param x The x pos.
     * @param y The y pos.
     * @param tempFrames The frames for the bubble.
     * @param bursts The burst queue.
     */
    public BubblePopBurst(float x, float y, List<Bitmap> tempFrames, List<BubblePopBurst> bursts) {
        this.x = x;
        this.y = y;
        this.frames = tempFrames;
        this.bursts = bursts;
        // The start time is wall-clock milliseconds, so the frame depends on elapsed time, not on
        // how often draw is called.
        this.startTime = Calendar.getInstance().getTime().getTime();
    }

    /**
     * Handles the drawing operations to the canvas
     * @param canvas The canvas to use to draw the data.
     * @param paint The paint to use for drawing the data.
     */
    public void draw(Canvas canvas, Paint paint) {
        Date now = Calendar.getInstance().getTime();
        long millis = now.getTime() - startTime;

        // frames are fetched every 100 milliseconds (10 frames/second)
        int frame = (int) (millis / 100);

        // If we're not done with the animation
        if (frame < frames.size()) {
            Bitmap f;
            try {
                f = frames.get(frame);
                // An invalid bitmap is skipped, but time keeps advancing, so later frames still
                // appear on schedule.
                if (ImageUtils.isValidBitmap(f))
                    canvas.drawBitmap(f, x, y, paint);
            } catch (ArrayIndexOutOfBoundsException e) {
                // occasionally this could throw an exception.  If it does just delete ourselves
                bursts.remove(this);
            }
        }
        // Remove the burst
        else
            bursts.remove(this);
    }

}
