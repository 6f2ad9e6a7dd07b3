/*
 * Animates one slot-machine reel as a custom view. A background thread moves a scroll offset by
 * velocity times elapsed time, rotates the three visible reel positions each time a symbol slot
 * passes, and posts redraws to the UI thread. startSpin sets a fast speed. setTarget then starts a
 * counter; when it reaches the threshold, the reel slows, queues the target symbol, overshoots,
 * rebounds and reports the stop through the callback. Motion fields are written by the animation
 * thread and read by draw on the UI thread.
 */
package com.solbetor.finder.screens.games.spinandwin.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.media.SoundPool;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.interfaces.Callback;
import com.solbetor.finder.utils.ThreadUtils;

import java.util.Calendar;

public class ReelView extends View {
  /**
   * Pixels moved per 25 ms of elapsed time: positive scrolls symbols downward, negative during the
   * rebound, zero when idle.
   */
  private double velocity;
  /**
   * Shared vertical shift of all three symbols; tick keeps it at or below halfHeight by advancing
   * the reel one position each time it passes.
   */
  private double scrollOffset;

  /**
   * Positions in symbolIndices, not bitmap indices; they pick the symbols drawn in the middle,
   * upper and lower slots.
   */
  private int centerIndex;
  private int aboveIndex;
  private int belowIndex;
  /**
   * A bitmap index, compared against the values of symbolIndices.
   */
  private int targetSymbol;

  /**
   * Mode 2 makes the reel rest half a slot lower; other values rest at offset zero.
   */
  private int spinMode;

  private boolean fastSpin;
  private boolean bouncePending;
  private boolean stopRequested;
  
  private boolean targetReached;
  
  private float density;
  private int reelHeight;
  private int halfHeight;

  /**
   * Counter toward stopThreshold: -1 keeps it paused (startSpin), 0 starts it (setTarget).
   */
  private int stopElapsed;

  private final Bitmap[] symbolBitmaps;
  private final int[] symbolIndices;

  private final SoundPool soundPool;
  private final int soundId;

  private final int stopThreshold;

  private boolean soundOn;

  private final Handler handler;

  private Bitmap topLayer;
  private Thread animationThread;

  private long currentTime;
  private long previousTime;

  private Callback callback;

  public ReelView(int[] iconIndices, Bitmap[] symbolBitmaps, int inThreshold, SoundPool inSoundPool, int inSoundId, Context context, Handler handler) {
    super(context);
    this.scrollOffset = 0.0;
    this.centerIndex = 0;
    this.aboveIndex = 0;
    this.belowIndex = 1;

    this.velocity = 0.0;

    this.fastSpin = false;
    this.targetReached = true;
    this.bouncePending = false;
    this.stopRequested = false;
    this.soundOn = true;

    this.symbolBitmaps = symbolBitmaps;
    this.symbolIndices = iconIndices;
    this.soundPool = inSoundPool;
    this.soundId = inSoundId;
    this.stopThreshold = inThreshold;
    this.handler = handler;
    // Must run before the thread starts, because tick and onMeasure depend on halfHeight and
    // reelHeight.
    this.setVariables(context);
    this.startThread();
  }

  public void release() {
    // Stops the animation thread, then removes this view's context from the cache entry of each
    // symbol bitmap.
    ThreadUtils.stopThread(this.animationThread);
    for (Bitmap currentBitmap : this.symbolBitmaps) {
      GBApplication.getInstance().getImageCache().removeContext(currentBitmap, this.getContext());
    }
  }

  private void setVariables(Context context) {
    DisplayMetrics metrics = new DisplayMetrics();
    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
    this.density = metrics.density;

    this.topLayer = GBApplication.getInstance().getImageCache().getResourceBitmap(R.drawable.background_toplayer, context);

    this.reelHeight = this.topLayer.getHeight();
    // Height of one symbol slot; the reel spans two of them.
    this.halfHeight = this.reelHeight / 2;

  }

  private void startThread() {
    ThreadUtils.stopThread(this.animationThread);
    this.animationThread = new Thread() {
      @Override
      public void run() {
        while (true) {
          // tick runs before the timestamps update, so each tick uses the interval from the
          // previous pass; on the first pass both times are zero and nothing moves.
          ReelView.this.tick();
          
          ReelView.this.previousTime = ReelView.this.currentTime;
          ReelView.this.currentTime = Calendar.getInstance().getTimeInMillis();
          
          try {
            Thread.sleep(50);
            
            // Adds 100 per pass whatever the sleep. With a threshold of 1000, stopping begins on
            // the tenth pass after setTarget.
            if (ReelView.this.stopElapsed > -1) {
              ReelView.this.stopElapsed += 100;
            }
            if (ReelView.this.stopElapsed >= ReelView.this.stopThreshold) {
              // Clearing the flag makes stopping begin only once per spin.
              if (ReelView.this.stopRequested) {
                ReelView.this.stopRequested = false;
                ReelView.this.beginStopping();
              }
            }
          } catch (InterruptedException e) {
            // An interrupt during the sleep is the loop's only exit.
            return;
          }
        }
      }
    };
    this.animationThread.start();
  }
  
  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);
    // Resets an out-of-range middle position before anything indexes with it.
    if (this.centerIndex >= this.symbolIndices.length) {
      this.centerIndex = 0;
    }
    this.drawBackdrop(canvas);
    this.drawReels(canvas);
    this.drawTopLayer(canvas);
  }

  private void drawBackdrop(Canvas canvas) {
    Paint paint = new Paint();
    paint.setColor(Color.WHITE);
    paint.setStyle(Style.FILL);
    // White fill within the top layer's width, inset 10 dp on each side, drawn behind the symbols.
    float horizontalOffset = (this.getWidth() - this.topLayer.getWidth()) / 2;
    canvas.drawRect(horizontalOffset + 10 * this.density, 0, (this.getWidth() + this.topLayer.getWidth()) / 2 - 10 * this.density, this.topLayer.getHeight(), paint);
  }

  private void drawReels(Canvas canvas) {
    this.drawSymbol(this.centerIndex, 0, canvas);
    this.drawSymbol(this.aboveIndex, -this.halfHeight, canvas);
    this.drawSymbol(this.belowIndex, this.halfHeight, canvas);
  }

  private void drawTopLayer(Canvas canvas) {
    this.drawBitmapAt(this.topLayer, 0, canvas);
  }

  private void drawSymbol(int inIndex, int offset, Canvas canvas) {
    int index = inIndex;
    if (index < 0) {
      index = 0;
    }
    // A missing bitmap skips this slot and asks for another frame.
    if (this.symbolBitmaps[this.symbolIndices[index]] == null) {
      this.invalidate();
      return;
    }
    try {
      // Uses the middle symbol's height for every slot, so all three share one offset; for
      // example, halfHeight 200 and height 160 give 20.
      int verticalOffset = (this.halfHeight - this.symbolBitmaps[this.symbolIndices[this.centerIndex]].getHeight()) / 2;
      this.drawBitmapAt(this.symbolBitmaps[this.symbolIndices[index]], this.scrollOffset + verticalOffset + offset, canvas);
    } catch (Exception exception) {
      this.invalidate();
    }
  }

  private void drawBitmapAt(Bitmap inBitmap, double inVerticalOffset, Canvas canvas) {
    int horizontalOffset = (this.getWidth() - inBitmap.getWidth()) / 2;
    canvas.drawBitmap(inBitmap, horizontalOffset, (int) inVerticalOffset, null);
  }

  private void tick() {
    if (this.velocity == 0.0) {
      return;
    } else {
      double timeDiff;
      timeDiff = (this.currentTime - this.previousTime);
      // With density 2 during a fast spin (velocity 42) and 50 ms elapsed, this adds 84 px.
      this.scrollOffset += this.velocity * timeDiff / 25.0;

      int localHalfHeight = this.getExtraOffset();

      // Each slot passed moves the upper symbol to the middle and takes a new upper position one
      // step earlier, wrapping to the last entry.
      while (this.scrollOffset > this.halfHeight) {
        this.scrollOffset -= this.halfHeight;
        this.belowIndex = this.centerIndex;
        this.centerIndex = this.aboveIndex;
        this.aboveIndex = this.centerIndex - 1;
        // After the target has been queued above, the next shift brings it to the middle and arms
        // the bounce.
        if (this.targetReached) {
          this.bouncePending = true;
        }
        if (this.aboveIndex < 0) {
          this.aboveIndex = this.symbolIndices.length - 1;
        }
        if (this.belowIndex >= this.symbolIndices.length) {
          this.belowIndex = 0;
        }
        // On the first shift after beginStopping, searches backward from the new upper position
        // until it finds the target symbol and queues it there.
        if (!this.fastSpin && !this.targetReached) {
          while (this.symbolIndices[this.aboveIndex] != this.targetSymbol) {
            this.aboveIndex--;
            if (this.aboveIndex < 0) {
              this.aboveIndex = this.symbolIndices.length - 1;
            }
          }
          this.targetReached = true;
        }
        if (this.aboveIndex < 0) {
          this.aboveIndex = 0;
        }
        if (this.centerIndex < 0) {
          this.centerIndex = 0;
        }
      }

      // if the spin isn't fast and isn't going up and we haven't bounced
      if (!this.fastSpin && this.velocity > 0.0 && this.bouncePending) {
        // An overshoot past the rest offset plus 5 dp clamps the reel and reverses it slowly;
        // because the velocity turns negative, the sound plays once.
        if (this.scrollOffset > localHalfHeight + 5 * this.density) {
          this.scrollOffset = localHalfHeight + 5 * this.density;
          this.velocity = -1.25 * this.density;
          if (this.isSoundOn()) {
            this.soundPool.play(this.soundId, 1, 1, 0, 0, 1);
          }
        }
      }
      // The rebound ends at the rest offset: motion stops and the callback is told.
      if (this.velocity < 0.0 && this.scrollOffset < localHalfHeight) {
        this.velocity = 0;
        this.scrollOffset = localHalfHeight;
        this.notifyStopped();
      }

      if (this.handler != null) {
        // invalidate must run on the UI thread, so it is posted through the handler; the Thread
        // object serves only as a Runnable. With a null handler, nothing is redrawn.
        this.handler.post(new Thread() {
          public void run() {
            ReelView.this.invalidate();
          }
        });
      }
    }
  }

  private int getExtraOffset() {
    int extraOffset = 0;
    if (this.spinMode == 2) {
      // For example, halfHeight 200 gives a rest offset of 100, half a slot down.
      extraOffset = this.halfHeight / 2;
    }
    return extraOffset;
  }

  private void notifyStopped() {
    if (this.getCallback() != null) {
      // Event 0 with no payload signals that the reel has stopped.
      this.callback.dispatchEvent(0, null);
    }
  }

  public void startSpin() {
    // stopElapsed stays at -1, so the reel spins fast until setTarget starts the counter and it
    // reaches the threshold.
    this.stopRequested = true;
    this.bouncePending = false;
    this.targetReached = false;
    this.fastSpin = true;
    this.velocity = 21 * this.density;
    this.stopElapsed = -1;
  }

  public void setTarget(int target, int mode) {
    this.targetSymbol = target;
    this.spinMode = mode;
    this.stopElapsed = 0;
  }

  private void beginStopping() {
    this.fastSpin = false;
    this.targetReached = false;
    // At the slower speed, tick queues the target on the next slot shift.
    this.velocity = 10 * this.density;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Height is fixed to the top layer's height; width follows the measured spec.
    this.setMeasuredDimension(this.getMeasuredWidth(), this.reelHeight);
  }

  public boolean isSoundOn() {
    return soundOn;
  }

  public void setSoundOn(boolean soundOn) {
    this.soundOn = soundOn;
  }
  
  public Callback getCallback() {
    return callback;
  }

  public void setCallback(Callback callback) {
    this.callback = callback;
  }
}
