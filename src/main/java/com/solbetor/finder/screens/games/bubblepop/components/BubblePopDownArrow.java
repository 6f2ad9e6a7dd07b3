/*
 * Draws a bouncing down arrow with an outlined message above it onto a given canvas, centered
 * horizontally. layout() fixes the arrow's highest position and the text baseline from the given
 * top and scale. Each animate() call moves the arrow down one of eight steps and back, and draw()
 * paints the arrow and text at the current position, so animate() should run before draw().
 */
package com.solbetor.finder.screens.games.bubblepop.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Typeface;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.interfaces.BitmapInterface;
import com.solbetor.finder.utils.ImageUtils;

public class BubblePopDownArrow {
    private final int frameCount = 8;

    private final float scale;
    private final GBApplication app;
    private float textBaseline;
    private float textWidth;
    private Paint paint;
    private int frame = 0;
    private int direction = -1;
    private Bitmap arrowBitmap;
    private float arrowTop;
    private float arrowY;

    public BubblePopDownArrow(float scale, float arrowY, Context context) {
        app = GBApplication.getInstance();
        this.scale = scale;
        loadArrowBitmap(context);
        layout(arrowY);
    }

    private void loadArrowBitmap(Context context) {
        if (context instanceof BitmapInterface) {
            arrowBitmap = ((BitmapInterface) context).decodeResource(context.getResources(), R.drawable.gm_pb_arrow_down,
                    true);
        } else {
            arrowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.gm_pb_arrow_down);
        }
    }

    /**
     * Until animate() first runs, arrowTop is 0 and the arrow is drawn at the canvas top.
     */
    public void draw(Canvas canvas) {
        drawArrow(canvas);
        drawText(canvas);
    }

    private void drawArrow(Canvas canvas) {
        // x is computed from the bitmap held before the validity check, so a reloaded bitmap is
        // placed by the old width on this frame.
        float x = (float) ((canvas.getWidth() - arrowBitmap.getWidth()) / 2.0);
        if (!ImageUtils.isValidBitmap(arrowBitmap)) {
            loadArrowBitmap(GBApplication.getInstance());
        }
        canvas.drawBitmap(arrowBitmap, x, arrowTop, null);
    }

    private void drawText(Canvas canvas) {
        drawStrokeText(canvas);
        drawFillText(canvas);
    }

    /**
     * The shadow-colored stroke is drawn first and the fill over it, leaving a 2 px outline around
     * the message.
     */
    private void drawStrokeText(Canvas canvas) {
        paint.setColor(app.getSettings().getGameBubblePopMessageShadowColor());
        paint.setStyle(Style.STROKE);
        canvas.drawText(app.getSettings().getVegasBubbleArrowMessage(), (canvas.getWidth() - textWidth) / 2,
                textBaseline, paint);
    }

    private void drawFillText(Canvas canvas) {
        paint.setColor(app.getSettings().getGameBubblePopArrowTextColor());
        paint.setStyle(Style.FILL);
        canvas.drawText(app.getSettings().getVegasBubbleArrowMessage(), (canvas.getWidth() - textWidth) / 2,
                textBaseline, paint);
    }

    /**
     * Places the arrow's highest top 30 * scale plus its own height above topPos, and the text
     * baseline one text height above that, so the text clears the arrow.
     */
    public void layout(float topPos) {
        arrowY = topPos - 30 * scale - arrowBitmap.getHeight();
        paint = new Paint();
        paint.setTextSize(23 * scale);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(app.getSettings().getGameBubblePopArrowTextColor());
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
        // descent minus ascent is the full text height, since ascent is negative.
        textBaseline = arrowY - (paint.descent() - paint.ascent());
        textWidth = paint.measureText(app.getSettings().getVegasBubbleArrowMessage());
    }

    /**
     * Uses the frame before stepping it, so offsets run 0 to 7/8 of 30 * scale and back.
     */
    public void animate() {
        arrowTop = arrowY + (30 * scale) * frame / frameCount;
        frame += direction;
        // At either end the direction flips and the frame steps back, e.g. 7 goes to 8, flips,
        // returns to 7, so each end frame is shown twice.
        if (frame >= frameCount || frame < 0) {
            direction = -direction;
            frame += direction;
        }
    }
}
