/*
 * Animates a star with a supplied image composited onto it. The star grows at a start point,
 * shrinks back, then flies to an end point while shrinking further, and reports completion through
 * a callback. update must be called once per frame; it advances the stage and frame counters and
 * computes scale and position, and draw renders the result with a translate-then-scale matrix. The
 * star bitmap and drop offset are static, so all instances share one bitmap, and each full
 * constructor reloads and recomposites it.
 */
package com.solbetor.finder.screens.games.bubblepop.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.interfaces.BitmapInterface;
import com.solbetor.finder.interfaces.Callback;

public class BubblePopStar {
  /**
   * Frame limits for the grow, shrink and move stages. A stage runs frames 0 through its limit
   * inclusive, giving 21, 5 and 7 updates; the grow stage also gets one extra first update at
   * frame -1.
   */
  private static final int[] stageDurations = new int[] { 20, 4, 6 };

  private float frameLimit;
  private static float dropOffset;

  private final float startX;
  private final float startY;
  private final float endX;
  private final float endY;
  private float posX;
  private float posY;

  private boolean active;
  private int frame;
  private int stage;

  private float scale;

  private Callback callback;

  private Context context;

  private static Bitmap starBitmap;

  public BubblePopStar(float x1, float y1, float x2, float y2, Bitmap inBitmap, Callback inCallback, Context c) {
    // This constructor sets only coordinates and timing. The context, callback and the composited
    // shared bitmap come from the longer constructor.
    this(x1, y1, x2, y2);

    this.context = c;
    this.callback = inCallback;

    this.computeDropOffset();
    this.loadStarBitmap(inBitmap);
    this.compositeBitmap(inBitmap);
  }

  public BubblePopStar(float x1, float y1, float x2, float y2) {
    this.stage = -1;
    this.scale = 1;

    this.startX = x1;
    this.startY = y1;
    this.endX = x2;
    this.endY = y2;

    this.reset();
  }

  private void reset() {
    this.stage = 0;
    // Frame -1 keeps draw silent until update has run once and positioned the star.
    this.frame = -1;
    this.frameLimit = stageDurations[this.stage];
    // assume playing
    this.active = true;
  }

  private void computeDropOffset() {
    DisplayMetrics metrics = new DisplayMetrics();
    ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
    // The value is negative, so the star is drawn above the points it tracks. At density 2 it is
    // drawn 14 px higher, and the inset image is shifted 14 px down inside it.
    this.dropOffset = -7 * metrics.density;
  }

  private void loadStarBitmap(Bitmap inBitmap) {
    starBitmap = ((BitmapInterface) this.context).decodeResource(this.context.getResources(), R.drawable.gm_pb_star, false);
  }

  private void compositeBitmap(Bitmap inBitmap) {
    // Drawing into starBitmap needs a mutable bitmap. The supplied image is centred on the star
    // and then moved down by the size of the drop offset.
    Canvas canvas = new Canvas(starBitmap);
    canvas.drawBitmap(inBitmap, (starBitmap.getWidth() - inBitmap.getWidth()) / 2, (starBitmap.getHeight() - inBitmap.getHeight()) / 2 - this.dropOffset, null);
  }

  public void draw(Canvas c) {
    if (!this.active || this.frame < 0) {
      return;
    }
    this.drawFrame(c);
  }

  private void drawFrame(Canvas c) {
    Matrix matrix = new Matrix();
    matrix.setTranslate(this.posX, this.posY);
    matrix.preScale(this.scale, this.scale);
    c.drawBitmap(starBitmap, matrix, null);
  }

  public void update() {
    if (this.stage < 0) {
      this.active = false;
    }
    if (!this.active) {
      return;
    }
    // The frame is checked before this update's transform, so a stage moves on only after its
    // limit frame has been shown.
    if (this.frame > this.frameLimit) {
      this.stage++;
      this.frame = 0;
      if (this.stage >= stageDurations.length) {
        this.stage = -1;
        this.active = false;
        // The event is dispatched once, after the last move frame. Setting stage to -1 makes every
        // later update return at once.
        this.callback.dispatchEvent(6, null);
        return;
      }
      this.frameLimit = stageDurations[this.stage];
    }
    this.applyStage();
  }

  private void applyStage() {
    if (this.stage == 0) {
      this.applyGrowTransform();
    } else if (this.stage == 1) {
      this.applyShrinkTransform();
    } else if (this.stage == 2) {
      this.applyMoveTransform();
    }
    this.advanceFrame();
  }

  private void applyGrowTransform() {
    // Scale rises linearly from 1.0 at frame 0 to 1.5 at frame 20. Subtracting half the scaled
    // size centres the star on the start point, because the matrix scales about the bitmap's
    // top-left before translating.
    this.scale = (float) (1.0 + this.frame * 0.5 / this.frameLimit);
    float xOffset = (float) (this.starBitmap.getWidth() * this.scale / 2);
    float yOffset = (float) (this.starBitmap.getHeight() * this.scale / 2);
    this.posX = this.startX - xOffset;
    this.posY = this.startY - yOffset + this.dropOffset;
  }

  private void applyShrinkTransform() {
    this.scale = (float) (1.5 - this.frame * 0.5 / this.frameLimit);
    float xOffset = (float) (this.starBitmap.getWidth() * this.scale / 2);
    float yOffset = (float) (this.starBitmap.getHeight() * this.scale / 2);
    this.posX = this.startX - xOffset;
    this.posY = this.startY - yOffset + this.dropOffset;
  }

  private void applyMoveTransform() {
    // Scale falls from 1.0 to 0.4 over frames 0 to 6 while the centre moves linearly from start to
    // end. At frame 3 the scale is 0.7 and the star is halfway.
    this.scale = (float) (1.0 - this.frame * 0.6 / this.frameLimit);
    float xOffset = (float) (this.starBitmap.getWidth() * this.scale / 2);
    float yOffset = (float) (this.starBitmap.getHeight() * this.scale / 2);
    this.posX = this.startX - xOffset + (this.endX - this.startX) * this.frame / this.frameLimit;
    this.posY = this.startY - yOffset + (this.endY - this.startY) * this.frame / this.frameLimit + this.dropOffset;
  }

  private void advanceFrame() {
    this.frame++;
  }
}
