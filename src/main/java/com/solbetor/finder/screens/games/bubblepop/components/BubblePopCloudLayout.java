/*
 * Draws the game's info header: a cloud with pops-left and credits rows, a won cloud that fades in
 * and out, and a centered title and footer, all positioned from density-scaled settings. The
 * constructor has to load density and strings before the paints are built, and build the paints
 * before any label is set, since both measure text. Setting a label stores its text and the x that
 * centers it under its caption, and drawClouds() reads these on each call. start() and tick() run
 * a two-phase fade of the won cloud and dispatch event 7 when it ends.
 */
package com.solbetor.finder.screens.games.bubblepop.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.interfaces.BitmapInterface;
import com.solbetor.finder.interfaces.Callback;
import com.solbetor.finder.utils.ImageUtils;
import com.solbetor.finder.utils.UIUtils;

public class BubblePopCloudLayout extends View {

    /**
     * Only index 1 is ever read: start() gives the first phase 20 ticks, and tick() reads this
     * array only after moving past phase 0.
     */
    private final static int[] PHASE_LENGTHS = new int[]{8, 12};
    private final Callback callback;
    private int cloudX;
    /**
     * Static and written on every draw, so all instances share the last computed won-cloud x.
     */
    private static int winCloudX;
    private Paint labelPaint;
    private Paint valuePaint;
    private Paint titlePaint;
    private Paint footerPaint;

    private float creditsValueX;
    private float popsLeftValueX;
    private float wonValueX;
    private float wonLabelWidth;
    private float titleWidth;
    private float footerWidth;

    /**
     * Gap from a label baseline to its value baseline: label descent plus the value font's ascent
     * height.
     */
    private float titleBaseline;
    private float footerBaseline;

    private Bitmap cloudBitmap;
    private Bitmap wonCloudBitmap;

    private String creditsValue;
    private String popsLeftValue;
    private String wonValue;

    private String titleText;
    private String popsLeftLabelText;
    private float density;
    private int offsetTime;
    private int animationDuration;
    private boolean animating;
    /**
     * -1 means no animation; tick() stops until start() is called.
     */
    private int phase = -1;
    private int alpha;
    private GBApplication app;

    public BubblePopCloudLayout(Context context, Callback callback) {
        super(context);
        creditsValue = "-";
        wonValue = "-";
        popsLeftValue = "-";
        alpha = 0;
        app = GBApplication.getInstance();
        this.callback = callback;
        // Density must be known before the paints size their text, and titleText before
        // initTitlePaint measures it.
        loadResources();
        loadStrings();
        initLabelPaint();
        initValuePaint();
        initTitlePaint();
        initFooterPaint();
        // Runs after the paints exist, because each setter measures its caption and value.
        resetLabels();
        // The view is as tall as the info cloud bitmap and as wide as its parent.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cloudBitmap.getHeight()));
    }

    private void loadResources() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;
        cloudBitmap = GBApplication.getInstance().getImageCache().getResourceBitmap(R.drawable.gm_pb_info_clouds, getContext());
        wonCloudBitmap = GBApplication.getInstance().getImageCache().getResourceBitmap(R.drawable.gm_pb_won_cloud, getContext());
    }

    private void initLabelPaint() {
        labelPaint = new Paint();
        labelPaint.setTextSize(13 * density);
        labelPaint.setStyle(Style.FILL);
        labelPaint.setAntiAlias(true);
        labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        labelPaint.setColor(app.getSettings().getGameBubblePopTextColor());
        setTitlesHeight(labelPaint);
    }

    private void initValuePaint() {
        valuePaint = new Paint();
        valuePaint.setStyle(Style.FILL);
        valuePaint.setAntiAlias(true);
        valuePaint.setTextSize(20 * density);
        valuePaint.setColor(app.getSettings().getGameBubblePopTextColor());
        addTitleAscent(valuePaint);

    }

    private void initTitlePaint() {
        titlePaint = new Paint();
        titlePaint.setTextSize(17 * density);
        titlePaint.setStyle(Style.FILL);
        titlePaint.setAntiAlias(true);
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        titlePaint.setColor(app.getSettings().getGameBubblePopTextColor());
        setGameTitlesHeight(titlePaint);
        titleWidth = titlePaint.measureText(titleText);
    }

    private void initFooterPaint() {
        footerPaint = new Paint();
        footerPaint.setStyle(Style.FILL);
        footerPaint.setAntiAlias(true);
        footerPaint.setTextSize(16 * density);
        footerPaint.setColor(app.getSettings().getGameBubblePopTextColor());
        addGameTitleAscent(footerPaint);
        footerWidth = footerPaint.measureText(app.getSettings().getVegasBubbleCloudSubtitleText());
    }

    private void loadStrings() {
        titleText = UIUtils.getLabelText("VegasEffectBubbleCloudTitleText");
        popsLeftLabelText = UIUtils.getLabelText("VegasEffectBubbleCloudPopLeftText");
    }

    private void resetLabels() {
        setCreditsLabel("-");
        setWonLabel("-");
        setPopsLeftLabel("-");
    }

    /**
     * Sets titleBaseline to the label descent; addTitleAscent then adds the value font's ascent
     * height.
     */
    private void setTitlesHeight(Paint paint) {
        FontMetrics metrics = new FontMetrics();
        paint.getFontMetrics(metrics);
        titleBaseline = metrics.descent;
    }

    /**
     * FontMetrics.ascent is negative, so subtracting it adds the ascent height.
     */
    private void addTitleAscent(Paint paint) {
        FontMetrics metrics = new FontMetrics();
        paint.getFontMetrics(metrics);
        titleBaseline -= (metrics.ascent);
    }

    private void setGameTitlesHeight(Paint paint) {
        FontMetrics metrics = new FontMetrics();
        paint.getFontMetrics(metrics);
        footerBaseline = metrics.descent;
    }

    private void addGameTitleAscent(Paint paint) {
        FontMetrics metrics = new FontMetrics();
        paint.getFontMetrics(metrics);
        footerBaseline -= (metrics.ascent);
    }

    /**
     * Background clouds are drawn first so the rows, title and footer sit on top.
     */
    public void drawClouds(Canvas canvas) {
        app = GBApplication.getInstance();
        // cloudX is recomputed from the current width each frame, so the clouds stay centered
        // after a resize.
        updateCenterX();
        // Value baselines add titleBaseline again to this, placing each value one line under its
        // caption.
        float labelY = getTop() + titleBaseline;
        drawBackgroundCloud(canvas);
        drawWonCloud(canvas);
        drawPopsLeftRow(canvas, labelY);
        drawWonRow(canvas, labelY);
        drawCreditsRow(canvas, labelY);
        drawGameTitle(canvas);
        drawFooter(canvas);
    }

    private void drawBackgroundCloud(Canvas canvas) {
        if (!ImageUtils.isValidBitmap(cloudBitmap)) {
            cloudBitmap = GBApplication.getInstance().getImageCache().getResourceBitmap(R.drawable.gm_pb_info_clouds, getContext());
        }
        canvas.drawBitmap(cloudBitmap, cloudX, getTop(), null);
    }

    /**
     * Centers the won cloud over the info cloud and draws it with the fade alpha, which starts at
     * 0 so it is hidden until start() is called.
     */
    private void drawWonCloud(Canvas canvas) {
        setWinCloudX(cloudX + ((cloudBitmap.getWidth() - getCloud().getWidth()) / 2));
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        // The y comes only from settings, not offset by getTop() as the background cloud is.
        canvas.drawBitmap(getCloud(), getWinCloudX(), app.getSettings().getCloudPosition().getY() * density, paint);
    }

    private void drawCreditsRow(Canvas canvas, float labelY) {
        canvas.drawText(app.getSettings().getVegasBubbleCloudCreditsText(), app.getSettings().getCreditsPosition().getX()
                * density + cloudX, app.getSettings().getCreditsPosition().getY() * density + labelY, labelPaint);
        canvas.drawText(creditsValue, creditsValueX + cloudX, labelY
                + app.getSettings().getCreditsPosition().getY() * density + titleBaseline, valuePaint);
    }

    /**
     * The caption is centered across the won cloud, and wonValueX centers the value within the
     * caption's width.
     */
    private void drawWonRow(Canvas canvas, float labelY) {
        canvas.drawText(app.getSettings().getVegasBubbleCloudWonText(), getWinCloudX()
                + ((getCloud().getWidth() - wonLabelWidth) / 2), app.getSettings().getCreditsWonPosition().getY()
                * density + labelY, labelPaint);
        canvas.drawText(wonValue, wonValueX + getWinCloudX() + ((getCloud().getWidth() - wonLabelWidth) / 2), labelY
                + app.getSettings().getCreditsWonPosition().getY() * density + titleBaseline, valuePaint);
    }

    private void drawPopsLeftRow(Canvas canvas, float labelY) {
        canvas.drawText(popsLeftLabelText, app.getSettings().getPopsLeftPosition().getX() * density + cloudX,
                app.getSettings().getPopsLeftPosition().getY() * density + labelY, labelPaint);
        canvas.drawText(popsLeftValue, popsLeftValueX + cloudX, labelY
                + app.getSettings().getPopsLeftPosition().getY() * density + titleBaseline, valuePaint);
    }

    private void drawGameTitle(Canvas canvas) {
        canvas.drawText(titleText, (getWidth() - titleWidth) / 2, 66 * density, titlePaint);
    }

    private void drawFooter(Canvas canvas) {
        canvas.drawText(app.getSettings().getVegasBubbleCloudSubtitleText(), (getWidth() - footerWidth) / 2, footerBaseline + 66
                * density, footerPaint);
    }

    /**
     * Half of the width left over around the cloud bitmap; negative when the view is narrower than
     * the bitmap.
     */
    private void updateCenterX() {
        cloudX = (getWidth() - cloudBitmap.getWidth()) / 2;
    }

    /**
     * offsetTime starts at -1 so the first tick computes alpha for offset 0.
     */
    public void start() {
        phase = 0;
        offsetTime = -1;
        animationDuration = 20;
        animating = true;
    }

    /**
     * Advances the fade by one frame; an offset runs from 0 to the phase length inclusive before
     * the next phase begins.
     */
    public void tick() {
        if (phase < 0) {
            animating = false;
        }

        if (!animating) {
            return;
        }

        // Transitions
        offsetTime++;
        if (offsetTime > animationDuration) {
            phase++;
            offsetTime = 0;
            // After phase 1 ends the animation stops and dispatches event 7, leaving alpha at the
            // last value set, 0.
            if (phase >= PHASE_LENGTHS.length) {
                phase = -1;
                animating = false;
                callback.dispatchEvent(7);
                return;
            } else {
                animationDuration = PHASE_LENGTHS[phase];
            }
        }

        // Fade in during phase 0, fade out during phase 1
        if (phase == 0) {
            // Phase 0 rises from 0.4 to 0.8 opacity, alpha 102 at offset 0 to 204 at offset 20.
            alpha = (int) ((0.4d + (offsetTime * 0.4d / animationDuration)) * 255);
        } else if (phase == 1) {
            // Phase 1 falls from 0.8 to 0; e.g. offset 6 of 12 gives (0.8 - 0.4) * 255 = 102.
            alpha = (int) ((0.8d - (offsetTime * 0.8d / animationDuration)) * 255);
        }
    }

    public static int getWinCloudX() {
        return winCloudX;
    }

    public static void setWinCloudX(int newWinCloudX) {
        BubblePopCloudLayout.winCloudX = newWinCloudX;
    }

    /**
     * Reloads through the context's BitmapInterface when the cached won cloud is no longer valid,
     * so the context must implement it.
     */
    public Bitmap getCloud() {
        if (!ImageUtils.isValidBitmap(wonCloudBitmap)) {
            wonCloudBitmap = ((BitmapInterface) getContext()).decodeResource(getResources(), R.drawable.gm_pb_won_cloud,
                    true);
        }
        return wonCloudBitmap;
    }

    /**
     * Centers the value under the credits caption; e.g. a 100 px caption and a 40 px value put the
     * value 30 px right of the caption x.
     */
    public void setCreditsLabel(String credits) {
        creditsValue = credits;
        creditsValueX = app.getSettings().getCreditsPosition().getX() * density
                + (labelPaint.measureText(app.getSettings().getVegasBubbleCloudCreditsText()) - valuePaint.measureText(credits)) / 2;
    }

    public void setPopsLeftLabel(String pops) {
        popsLeftValue = pops;
        popsLeftValueX = app.getSettings().getPopsLeftPosition().getX() * density
                + (labelPaint.measureText(popsLeftLabelText) - valuePaint.measureText(pops)) / 2;
    }

    /**
     * wonValueX is relative to the caption start, because the won cloud's x is only known at draw
     * time.
     */
    public void setWonLabel(String credits) {
        wonValue = credits;
        wonLabelWidth = labelPaint.measureText(app.getSettings().getVegasBubbleCloudWonText());
        wonValueX = (wonLabelWidth - valuePaint.measureText(credits)) / 2;
    }
}
