/*
 * Animates one tappable bubble in the bubble-pop game, and pops it to show a prize, credits or a
 * free pop drawn from the current card's outcome list. Each instance keeps its own motion, shake
 * and state. The outcome index, the pops-remaining count, the pending-reveal flag and the bitmaps
 * are static, so every button shares them and the static lock serialises pops. A frame-driven
 * caller runs update() to play the grow-in shake or move the bubble, and drawBubble() to paint it.
 * Touches and reveal() drive the state: 0 moving, 1 popped with selection ring, 3 showing the
 * reveal overlay, 2 popped after reveal.
 */
package com.solbetor.finder.screens.games.bubblepop.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.SoundPool;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.application.ImageCache;
import com.solbetor.finder.entities.games.PopBubbleOutcomes;
import com.solbetor.finder.entities.queries.responses.payloads.GamesPopBubbleCardPayload;
import com.solbetor.finder.interfaces.Callback;
import com.solbetor.finder.utils.ImageUtils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BubblePopButton extends Button {
    /**
     * Parallel to CREDIT_DRAWABLES: the credit amount at index i is shown with the drawable at the
     * same index.
     */
    public final static int[] CREDIT_VALUES = new int[]{3, 6, 9, 15, 20, 30, 40, 80};
    public final static int[] CREDIT_DRAWABLES = new int[]{R.drawable.gm_pb_3_coin, R.drawable.gm_pb_6_coin,
            R.drawable.gm_pb_9_coin, R.drawable.gm_pb_15_coin, R.drawable.gm_pb_20_coin, R.drawable.gm_pb_30_coin,
            R.drawable.gm_pb_40_coin, R.drawable.gm_pb_80_coin,};
    public final static int[] BUBBLE_DRAWABLES = new int[]{R.drawable.gm_pb_bubble_blue,
            R.drawable.gm_pb_bubble_green, R.drawable.gm_pb_bubble_red, R.drawable.gm_pb_bubble_yellow};
    /**
     * Loaded once and shared by all buttons; setImages reloads them when the first coin bitmap is
     * no longer valid.
     */
    private static Bitmap[] coinBitmaps;
    private static Bitmap[] bubbleBitmaps;
    private static Bitmap selectionBitmap;
    private static Bitmap missedSelectionBitmap;
    private static Bitmap revealBitmap;
    private static double maxSpeed;
    private static double screenScale;
    /**
     * Index into the card's pop outcomes for the next pop, shared by all buttons so the outcomes
     * are handed out in list order whichever bubble is tapped.
     */
    private static int popIndex;
    /**
     * Set when a bubble in state 3 is popped, which makes every other state-3 bubble pop itself on
     * its next update().
     */
    private static boolean pendingReveal;
    /**
     * Shared count of paid pops left; free-pop outcomes (type 3) and pops made while revealing do
     * not lower it.
     */
    private static int popsRemaining;
    private static boolean soundOn = true;
    /**
     * Static so pops on different buttons cannot interleave their reads and writes of popIndex and
     * popsRemaining.
     */
    private static Lock playLock = new ReentrantLock();
    private final BubblePopBubbleLayout layout;
    private boolean ready;
    private int bubbleIndex;
    private int offsetX;
    private int offsetY;
    private float bubbleX;
    private float bubbleY;
    private int startX;
    private int startY;
    private double velocityX;
    private double velocityY;
    private double angle;
    private boolean lastBubble;
    private SoundPool soundPool;
    private int playSoundID;
    private Callback callback;
    private GamesPopBubbleCardPayload currentCard;
    private Bitmap backgroundBitmap;
    /**
     * 0 idle and moving, 1 popped (selection overlay), 2 popped during reveal, 3 awaiting reveal
     * (reveal overlay, still tappable).
     */
    private int state;
    private SparseArray<Bitmap> prizeBubbles;
    private boolean soundPlayed;
    private float shakeTime;
    private boolean shaking;
    private boolean creditsWin;

    public BubblePopButton(Context context, BubblePopBubbleLayout layout) {
        super(context);
        soundPlayed = false;
        ready = false;
        bubbleX = 0;
        bubbleY = 0;
        shakeTime = 0;
        shaking = false;
        state = 0;
        creditsWin = false;
        AppSettings appSettings = GBApplication.getInstance().getSettings();
        maxSpeed = appSettings.getBounceSpeed();
        screenScale = appSettings.getBounceSize();
        this.layout = layout;
        // Every new button resets the shared outcome index to 0.
        popIndex = 0;

        setImages(context);
        randomizeBubble();

        // The view is sized from the selection ring scaled by the bounce-size setting, so the
        // bitmaps must be loaded first.
        setWidth((int) (selectionBitmap.getWidth() * screenScale));
        setHeight((int) (selectionBitmap.getHeight() * screenScale));

        // With shakeTime 0 the scale is 0, so this puts the bubble's origin at the middle of the
        // view.
        centerBubble();
    }

    private void setImages(Context context) {
        if (coinBitmaps == null || !ImageUtils.isValidBitmap(coinBitmaps[0])) {
            ImageCache cache = GBApplication.getInstance().getImageCache();
            coinBitmaps = new Bitmap[CREDIT_DRAWABLES.length];
            for (int x = 0; x < CREDIT_DRAWABLES.length; ++x) {
                coinBitmaps[x] = cache.getResourceBitmap(CREDIT_DRAWABLES[x], getContext());
            }
            bubbleBitmaps = new Bitmap[BUBBLE_DRAWABLES.length];
            for (int x = 0; x < BUBBLE_DRAWABLES.length; ++x) {
                bubbleBitmaps[x] = cache.getResourceBitmap(BUBBLE_DRAWABLES[x], getContext());
            }
        }
        selectionBitmap = getOrLoadBitmap(selectionBitmap, R.drawable.gm_pb_bubble_selection, context);
        missedSelectionBitmap = getOrLoadBitmap(missedSelectionBitmap, R.drawable.gm_pb_bubble_missed_selection, context);
        revealBitmap = getOrLoadBitmap(revealBitmap, R.drawable.gm_pb_reveal, context);
    }

    public void randomizeBubble() {
        setBubble((int) (Math.random() * BubblePopButton.BUBBLE_DRAWABLES.length));
    }

    /**
     * Centers the background bitmap as scaled by getScale(); e.g. a view 120 wide, bitmap 80 wide,
     * scale 0.5 gives bubbleX = (120 - 40) / 2 = 40.
     */
    private void centerBubble() {
        bubbleX = (float) ((getWidth() - (getBackgroundBitmap().getWidth() * getScale())) / 2);
        bubbleY = (float) ((getHeight() - (getBackgroundBitmap().getHeight() * getScale())) / 2);
    }

    /**
     * Paints the bubble onto a canvas it is given, using screen offsets from getLeftPos/getTopPos
     * plus the shake offset and bubble position.
     */
    public void drawBubble(Canvas canvas) {
        Matrix drawMatrix = getDrawMatrix();
        setImages(getContext());
        Bitmap bitmapOverlay = getBitmapOverlay();
        // In state 1 the selection ring is reloaded if it became invalid, so the overlay is drawn
        // whenever it can be.
        if (getState() == 1) {
            bitmapOverlay = selectionBitmap = getOrLoadBitmap(selectionBitmap, R.drawable.gm_pb_bubble_selection,
                    getContext());
        }
        // setTranslate replaces the whole matrix, dropping the shake scale and the bubble offset,
        // so a selected bubble's image is drawn unscaled and centered in the view.
        if (bitmapOverlay != null) {
            drawMatrix.setTranslate(getLeftPos() + ((getWidth() - getBackgroundBitmap().getWidth()) / 2),
                    getTopPos() + ((getHeight() - getBackgroundBitmap().getHeight()) / 2));
        }
        canvas.drawBitmap(getBackgroundBitmap(), drawMatrix, null);
        // The reveal overlay shares the background's matrix, so it follows the same scale and
        // position.
        if (getState() == 3) {
            canvas.drawBitmap(revealBitmap, drawMatrix, null);
        }
        if (ImageUtils.isValidBitmap(bitmapOverlay)) {
            canvas.drawBitmap(bitmapOverlay, getLeftPos() + ((getWidth() - bitmapOverlay.getWidth()) / 2),
                    getTopPos() + ((getHeight() - bitmapOverlay.getHeight()) / 2), null);
        }
    }

    @Override public void invalidate() {
        super.invalidate();
    }

    /**
     * Left empty so the normal Button drawing never happens; the bubble appears only when
     * drawBubble() is called.
     */
    @Override public void draw(Canvas canvas) {
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        // Taps count only once the bubble is ready, and only while unpopped with pops left, or
        // while waiting for reveal; the event is consumed either way.
        if (((getState() == 0 && getNumberOfPopsRemaining() > 0) || getState() == 3) && isReady()) {
            popBubble(true);
        }
        return true;
    }

    /**
     * finalize is true for a tap and false for the automatic reveal pop from update(); only a
     * finalizing pop plays the sound and can spend a pop.
     */
    private void popBubble(boolean finalize) {
        acquirePlayLock();
        if (getCurrentCard() == null || getCurrentCard().getPopOutcomes() == null) {
            playLock.unlock();
            return;
        }
        // A state-3 bubble pops even when no pops remain or outcomes are used up, because reveal
        // pops bypass canPop().
        if (canPop() || getState() == 3) {
            // Takes the outcome at the shared index before it is advanced below, so each pop uses
            // the next unused outcome.
            PopBubbleOutcomes outcomes = getCurrentCard().getPopOutcomes().get(BubblePopButton.popIndex);
            setOutcomeBitmap(outcomes);
            advanceState();

            if (finalize && isSoundOn()) {
                getPool().play(getPlaySoundID(), 1, 1, 0, 0, 1);
            }

            // Position is reset to center with no scale applied, matching the unscaled placement
            // used when state 1 draws the selection ring.
            layout.addBurst(this);
            bubbleX = (getWidth() - getBackgroundBitmap().getWidth()) / 2;
            bubbleY = (getHeight() - getBackgroundBitmap().getHeight()) / 2;

            // Incremented before onPopFinished so callbacks fired there already see the next
            // outcome index.
            incrementPopIndex();
            onPopFinished(finalize, outcomes);

        }
        playLock.unlock();
    }

    /**
     * Type 3 shows the free-pop image, type 1 the coin for its credit amount, type 2 the prize
     * bitmap at its slot; any other type keeps the current background.
     */
    private void setOutcomeBitmap(PopBubbleOutcomes outcomes) {
        if (outcomes.getType() == 3) {
            setBackgroundResId(R.drawable.gm_pb_free_pop);
        } else if (outcomes.getType() == 1) {
            setBackgroundResId(getCreditsDrawable(outcomes.getCredits()));
            // A credits outcome equal to the card's awarded credits marks this bubble as the
            // winning one.
            if (outcomes.getCredits() == getCurrentCard().getAwardedCredits()) {
                setCreditsWin(true);
            }
        } else if (outcomes.getType() == 2) {
            setBackgroundBitmap(getPrizeBubbles().get(outcomes.getPrizeSlot()));
        }
    }

    /**
     * Must run after the outcome is chosen and before onPopFinished, which tests for state 2 to
     * tell reveal pops from normal ones.
     */
    private void advanceState() {
        if (getState() == 3) {
            pendingReveal = true;
            setState(2);
        } else {
            setState(1);
        }
    }

    private void onPopFinished(boolean finalize, PopBubbleOutcomes outcomes) {
        // Only a tapped normal pop of a non-free outcome spends a pop; e.g. popsRemaining 1
        // becomes 0, event 3 is dispatched, then event 8.
        if (finalize && outcomes.getType() != 3 && getState() != 2) {
            setNumberOfPopsRemaining(getNumberOfPopsRemaining() - 1);
            if (getNumberOfPopsRemaining() <= 0) {
                setNumberOfPopsRemaining(0);
                getCallback().dispatchEvent(3);
            }
            getCallback().dispatchEvent(8);
        }
    }

    /**
     * Linear lookup in CREDIT_VALUES, e.g. 9 credits matches index 2 and returns its coin
     * drawable; amounts not in the table return 0.
     */
    private int getCreditsDrawable(int credits) {
        for (int x = 0; x < BubblePopButton.CREDIT_VALUES.length; ++x) {
            if (BubblePopButton.CREDIT_VALUES[x] == credits) {
                return BubblePopButton.CREDIT_DRAWABLES[x];
            }
        }
        return 0;
    }

    /**
     * Picks a random direction at full maxSpeed, then flips any component that still heads past
     * the crossed edge; e.g. bounceX 1 (past the right edge) with positive velocityX becomes
     * negative so the bubble moves left.
     */
    private void reflectVelocity(int bounceX, int bounceY) {
        angle = Math.random() * Math.PI * 2.0d;
        velocityX = Math.cos(angle) * maxSpeed;
        velocityY = Math.sin(angle) * maxSpeed;
        if (((bounceX > 0) && (velocityX > 0)) || ((bounceX < 0) && (velocityX < 0))) {
            velocityX = -velocityX;
        }
        if (((bounceY > 0) && (velocityY > 0)) || ((bounceY < 0) && (velocityY < 0))) {
            velocityY = -velocityY;
        }
    }

    /**
     * Runs once per frame: the one-time silent sound, then any pending reveal pop, then either the
     * shake step or, when ready, a move step.
     */
    public void update() {
        // Plays the sound once at zero volume
        while (!soundPlayed) {
            soundPlayed = true;
            getPool().play(getPlaySoundID(), 0, 0, 0, 0, 1);
        }
        // Lets a reveal started by tapping one state-3 bubble spread to every other state-3 bubble
        // without sound or spending pops.
        if (getState() == 3 && pendingReveal) {
            popBubble(false);
        }

        // Shaking returns early, so the bubble does not move until the shake has ended and the
        // caller sets it ready.
        if (shaking) {
            updateShake();
            return;
        }

        if (!isReady()) {
            return;
        }

        moveBubble();
    }

    /**
     * Each call adds one to shakeTime; over four calls the offset slides from startX to 2/3, 1/3
     * and 0 of it while getScale grows 0.4, 0.6, 0.8, 1.0.
     */
    private void updateShake() {
        shakeTime += 1;
        centerBubble();
        offsetX = (int) (((4 - shakeTime) / 3) * startX);
        offsetY = (int) (((4 - shakeTime) / 3) * startY);
        // On the fourth step the offsets are cleared, event 2 is dispatched, and event 9 as well
        // for the bubble marked last.
        if (shakeTime >= 4) {
            shakeTime = 4;
            shaking = false;
            getCallback().dispatchEvent(2);
            if (isLastBubble()) {
                getCallback().dispatchEvent(9);
            }
            offsetX = 0;
            offsetY = 0;
        }
    }

    /**
     * Moves one step inside [0, view size minus bitmap size] on each axis; the first call starts
     * with zero velocity, so a random direction is chosen before any move.
     */
    private void moveBubble() {
        if (BubblePopButton.maxSpeed <= 0) {
            return;
        }
        boolean done = false;
        // Picks random new directions until the next step stays inside the bounds
        while (!done && (getState() == 0 || getState() == 3)) {
            double newX = bubbleX + velocityX;
            double newY = bubbleY + velocityY;
            int bounceX = 0;
            int bounceY = 0;
            if (newX < 0) {
                bounceX = -1;
            } else if (newX > (getWidth() - getBackgroundBitmap().getWidth())) {
                bounceX = 1;
            }
            if (newY < 0) {
                bounceY = -1;
            } else if (newY > (getHeight() - getBackgroundBitmap().getHeight())) {
                bounceY = 1;
            }
            // A step is taken only when it stays in bounds on both axes and the velocity is
            // non-zero; otherwise a new random direction is tried.
            if (bounceX == 0 && bounceY == 0 && (velocityX != 0 || velocityY != 0)) {
                bubbleX = (float) newX;
                bubbleY = (float) newY;
                done = true;
            } else {
                reflectVelocity(bounceX, bounceY);
            }
        }
    }

    /**
     * Restores the shared game state for a new card: outcome index 0, five pops, no pending
     * reveal; the bubble is not ready and, with shakeTime 0, draws at scale 0.
     */
    public void reset() {
        shakeTime = 0;
        setReady(false);
        setState(0);
        BubblePopButton.popIndex = 0;
        setNumberOfPopsRemaining(5);
        pendingReveal = false;
        setCreditsWin(false);
    }

    /**
     * Prepares the grow-in: the offsets are taken from the centered position, so the first shake
     * step draws the bubble at (finalX, finalY) and later steps move it back to center.
     */
    public void startShake(int finalX, int finalY) {
        shaking = true;
        setReady(false);
        centerBubble();
        setNumberOfPopsRemaining(5);
        shakeTime = 0;
        // Called after centerBubble with shakeTime 0, so bubbleX here is half the view width.
        startX = (int) (finalX - getLeftPos() - bubbleX);
        startY = (int) (finalY - getTopPos() - bubbleY);
    }

    /**
     * Retries one-second tryLock attempts until the lock is held.
     */
    private void acquirePlayLock() {
        try {
            while (!playLock.tryLock(1, TimeUnit.SECONDS))
                ;
        } catch (InterruptedException e) {
        }
    }

    /**
     * Needs both an unused outcome and a remaining pop.
     */
    private boolean canPop() {
        return BubblePopButton.popIndex < getCurrentCard().getPopOutcomes().size()
                && BubblePopButton.popsRemaining > 0;
    }

    private void incrementPopIndex() {
        BubblePopButton.popIndex++;
    }

    public void reveal() {
        setState(3);
        centerBubble();
    }

    private float getScale() {
        // Before any shake step the scale is 0, so the bubble is invisible; otherwise 0.2 plus 0.2
        // per step, reaching 1.0 at shakeTime 4.
        if (shakeTime == 0) {
            return 0;
        } else {
            return 0.2f + ((shakeTime * 0.8f) / 4);
        }
    }

    /**
     * Returns the bitmap if valid, else a fresh one from the image cache; the caller must store
     * the result to keep it.
     */
    private Bitmap getOrLoadBitmap(Bitmap bitmap, int id, Context context) {
        if (!ImageUtils.isValidBitmap(bitmap)) {
            return GBApplication.getInstance().getImageCache().getResourceBitmap(id, context);
        }
        return bitmap;
    }

    /**
     * Adds the grandparent's left but not the parent's, while getTopPos adds both parents' tops.
     */
    public int getLeftPos() {
        return getLeft() + ((View) getParent().getParent()).getLeft();
    }

    public int getTopPos() {
        return getTop() + ((View) getParent()).getTop() + ((View) getParent().getParent()).getTop();
    }

    /**
     * Only state 1 has an overlay; every other state returns null.
     */
    private Bitmap getBitmapOverlay() {
        if (getState() != 1) {
            return null;
        }
        selectionBitmap = getOrLoadBitmap(selectionBitmap, R.drawable.gm_pb_bubble_selection, getContext());
        return selectionBitmap;
    }

    private Matrix getDrawMatrix() {
        Matrix drawMatrix = new Matrix();
        drawMatrix.setTranslate(offsetX + getLeftPos() + bubbleX, offsetY + getTopPos() + bubbleY);
        // Applied after the translate, so the scale shrinks the bitmap about its top-left corner
        // at the translated point.
        drawMatrix.preScale(getScale(), getScale());
        return drawMatrix;
    }

    /**
     * Returning the current size keeps the view from measuring smaller than it already is.
     */
    @Override protected int getSuggestedMinimumWidth() {
        return getWidth();
    }

    @Override protected int getSuggestedMinimumHeight() {
        return getHeight();
    }

    /**
     * index must be 0 to 3 to select one of BUBBLE_DRAWABLES.
     */
    public void setBubble(int index) {
        this.bubbleIndex = index;
        setBackgroundResId(BubblePopButton.BUBBLE_DRAWABLES[this.bubbleIndex]);
    }

    public float getXPos() {
        return getLeftPos() + bubbleX;
    }

    public float getYPos() {
        return getTopPos() + bubbleY;
    }

    public static boolean isSoundOn() {
        return soundOn;
    }

    public static void setSoundOn(boolean on) {
        soundOn = on;
    }

    public SoundPool getPool() {
        return soundPool;
    }

    public void setPool(SoundPool pool) {
        this.soundPool = pool;
    }

    public int getPlaySoundID() {
        return playSoundID;
    }

    public void setPlaySoundID(int soundID) {
        this.playSoundID = soundID;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean isLastBubble() {
        return lastBubble;
    }

    public void setLastBubble(boolean lastBubble) {
        this.lastBubble = lastBubble;
    }

    public static int getNumberOfPopsRemaining() {
        return popsRemaining;
    }

    /**
     * Writes the static count shared by all bubbles.
     */
    public static void setNumberOfPopsRemaining(int numberOfPops) {
        BubblePopButton.popsRemaining = numberOfPops;
    }

    public GamesPopBubbleCardPayload getCurrentCard() {
        return currentCard;
    }

    public void setCurrentCard(GamesPopBubbleCardPayload currentCard) {
        this.currentCard = currentCard;
    }

    public SparseArray<Bitmap> getPrizeBubbles() {
        return prizeBubbles;
    }

    public void setPrizeBubbles(SparseArray<Bitmap> bubbles) {
        this.prizeBubbles = bubbles;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    private void setBackgroundBitmap(Bitmap bitmap) {
        this.backgroundBitmap = bitmap;
    }

    private void setBackgroundResId(int id) {
        setBackgroundBitmap(GBApplication.getInstance().getImageCache().getResourceBitmap(id, getContext()));
    }

    public boolean isCreditsWin() {
        return creditsWin;
    }

    public void setCreditsWin(boolean creditsWin) {
        this.creditsWin = creditsWin;
    }
}
