/*
 * Draws a two-line play button onto a canvas supplied by the caller and slides it vertically
 * against the bottom edge of its parent. onDraw is empty, so nothing appears unless the parent's
 * drawing code calls drawAll. The bitmap and both text lines are placed from getTopDraw, which
 * adds the animated offset to the parent's bottom edge. retract and extend only choose a
 * direction, and animateOffset must be called once per frame to move the offset toward 0 or toward
 * the button height. Label text, font size, style and colours are read from the application
 * settings on every draw.
 */
package com.solbetor.finder.screens.games.bubblepop.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.solbetor.finder.interfaces.BitmapInterface;
import com.solbetor.finder.utils.ImageUtils;

public class BubblePopPlayButton extends Button {
  private double density;
  private final GBApplication application;
  /**
   * Vertical shift in pixels added to the drawn top. At 0 the button rests on the parent's bottom
   * edge; at the button's height it sits fully below that edge.
   */
  private double offset;
  private Bitmap background;
  private Bitmap selectedBackground;

  /**
   * The sign picks the way animateOffset moves the offset: -1 moves it toward 0, 1 moves it toward
   * the button height, and 0 leaves it still. It starts at -1.
   */
  private int direction;

  public BubblePopPlayButton(Context context) {
    super(context);

    this.offset = 0.0;
    this.direction = -1;

    this.application = GBApplication.getInstance();

    this.init();
  }

  private void init() {
    // The context must be an Activity that also implements BitmapInterface, because both the casts
    // here and the metrics lookup below depend on it.
    this.background = ((BitmapInterface) this.getContext()).decodeResource(this.getResources(), R.drawable.gm_pb_play_again, true);
    this.selectedBackground = ((BitmapInterface) this.getContext()).decodeResource(this.getResources(), R.drawable.gm_pb_play_again_selected, true);

    DisplayMetrics metrics = new DisplayMetrics();
    ((Activity) this.getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
    this.density = metrics.density;

    // Width and height come from the unselected bitmap. The default button drawable is cleared so
    // that only the bitmap from drawAll shows.
    this.setWidth(this.getThisBackground().getWidth());
    this.setHeight(this.getThisBackground().getHeight());
    this.setBackground(null);
  }

  public void drawAll(final Canvas c) {
    this.drawBackground(c);
    this.drawLine1(c);
    this.drawLine2(c);
  }

  private void drawBackground(final Canvas c) {
    Bitmap b = this.getThisBackground();
    // When pressed or selected, the highlighted bitmap is used, falling back to the normal bitmap
    // if the highlighted one is not valid.
    if ((this.isSelected() || this.isPressed()) && ImageUtils.isValidBitmap(this.selectedBackground)) {
      b = this.selectedBackground;
    }
    if (ImageUtils.isValidBitmap(b)) {
      c.drawBitmap(b, this.getLeft(), this.getTopDraw(), null);
    }
  }

  private void drawLine1(final Canvas c) {
    Paint paint = new Paint();
    paint.setTextAlign(Align.CENTER);
    paint.setAntiAlias(true);
    paint.setColor(this.getLine1TextColor());
    paint.setTypeface(this.getLine1Typeface());
    paint.setStyle(Style.FILL);
    // The settings font size is multiplied by display density; for example, size 14 at density 2
    // gives 28 px.
    paint.setTextSize((float) (this.application.getSettings().getPopBubbleGamePlayTitle().getFont().getSize() * this.density));
    String text = this.application.getSettings().getPopBubbleGamePlayTitle().getText();
    // The text is centred between the view's left and right edges, with its baseline 18 density
    // units below the drawn top. The second line uses 34, so it sits underneath.
    c.drawText(this.application.getSettings().getPopBubbleGamePlayTitle().getText(), 0, text.length(), (this.getLeft() + this.getRight()) / 2, (float) (this.getTopDraw() + (18 * this.density)), paint);
  }

  private void drawLine2(final Canvas c) {
    Paint paint = new Paint();
    paint.setTextAlign(Align.CENTER);
    paint.setAntiAlias(true);
    paint.setColor(this.getLine2TextColor());
    paint.setTypeface(this.getLine2Typeface());
    paint.setStyle(Style.FILL);
    paint.setTextSize((float) (this.application.getSettings().getPopBubbleGamePlaySubTitle().getFont().getSize() * this.density));
    String text = this.application.getSettings().getPopBubbleGamePlaySubTitle().getText();
    c.drawText(text, 0, text.length(), (this.getLeft() + this.getRight()) / 2, (float) (this.getTopDraw() + (34 * this.density)), paint);
  }

  @Override
  protected void onDraw(Canvas c) {
  }

  public void retract() {
    this.direction = -1;
  }

  public void extend() {
    this.direction = 1;
  }

  public int getHorizCenter() {
    return this.getLeft() + this.getWidth() / 2;
  }

  public int getTopDraw() {
    // Parent height minus own height plus parent top places the button on the parent's bottom
    // edge. For example, parent top 0, parent height 800 and button height 100 give 700, and an
    // offset of 100 pushes it to 800.
    return (int) (((View) this.getParent()).getHeight() - this.getHeight() + ((View) this.getParent()).getTop() + this.offset);
  }

  public void animateOffset() {
    if (this.direction < 0 && this.offset > 1.0 * this.getHeight() || this.direction > 0 && this.offset < 0.0 || this.direction == 0) {
      return;
    } else {
      double n = 0;
      if (this.direction > 0) {
        n = 36.0;
      } else if (this.direction < 0) {
        n = 4.0;
      } else {
        return;
      }
      // Each call moves a fraction of the height: 1/36 when direction is 1 and 1/4 when it is -1.
      // With height 90 that is 2.5 px or 22.5 px per call, so one way takes 36 calls and the other
      // takes 4.
      this.offset += this.direction * 1.0 / n * this.getHeight();
      // Clamping keeps the offset within 0 and the button height whatever the step size.
      if (this.offset < 0.0) {
        this.offset = 0.0;
      } else if (this.offset > 1.0 * this.getHeight()) {
        this.offset = 1.0 * this.getHeight();
      }
    }
  }

  private int getLine1TextColor() {
    if (this.isPressed() || this.isSelected()) {
      return this.application.getSettings().getPopBubbleGamePlayTitle().getTextColor().getPressed();
    }
    return this.application.getSettings().getPopBubbleGamePlayTitle().getTextColor().getNormal();
  }

  private int getLine2TextColor() {
    if (this.isPressed() || this.isSelected()) {
      return this.application.getSettings().getPopBubbleGamePlaySubTitle().getTextColor().getPressed();
    }
    return this.application.getSettings().getPopBubbleGamePlaySubTitle().getTextColor().getNormal();
  }

  private Typeface getLine1Typeface() {
    return this.createTypeface(this.application.getSettings().getPopBubbleGamePlayTitle());
  }

  private Typeface getLine2Typeface() {
    return this.createTypeface(this.application.getSettings().getPopBubbleGamePlaySubTitle());
  }

  /**
   * The bold and italic flags are OR-ed into one style value. NORMAL is 0, so the result is
   * NORMAL, BOLD, ITALIC or BOLD_ITALIC.
   */
  private Typeface createTypeface(StyledLabel label) {
    int typeface = 0;
    if (label.getFont().isBold()) {
      typeface |= Typeface.BOLD;
    } else {
      typeface |= Typeface.NORMAL;
    }
    if (label.getFont().isItalic()) {
      typeface |= Typeface.ITALIC;
    }
    return Typeface.defaultFromStyle(typeface);
  }

  @Override
  public boolean performClick() {
    // Listeners fire only while the offset is 0 or less, that is, while the button rests on the
    // parent's edge. While it is displaced, the click is consumed and true is returned with
    // nothing performed.
    if (this.offset <= 0) {
      return super.performClick();
    } else {
      return true;
    }
  }

  @Override
  protected int getSuggestedMinimumWidth() {
    return this.getThisBackground().getWidth();
  }

  @Override
  protected int getSuggestedMinimumHeight() {
    return this.getThisBackground().getHeight();
  }

  public Bitmap getThisBackground() {
    return background;
  }

  /**
   * init already fixed the width and height from the earlier bitmap, so only the suggested minimum
   * sizes and drawing follow a new one.
   */
  public void setThisBackground(Bitmap bg) {
    background = bg;
  }
}
