/*
 * A layout that flips between a front view and a back view with a two-stage rotation. Subclasses
 * register the views; the front view is detached from its parent, while the back view stays in
 * place. toggleFlip runs the first half (0 to 90 degrees) on both views. When it ends,
 * DisplayNextView posts SwapViews, which attaches the view to be shown, hides the other one and
 * turns it from -90 back to 0. The flipped flag is toggled right after the first half is
 * scheduled, so the swap acts on the value captured before the toggle.
 */
package com.solbetor.finder.ui;

import BradeVik.StyledLinearLayout;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.solbetor.finder.ui.animations.FlipImageAnimation;

public class ImageFlipper extends StyledLinearLayout implements View.OnTouchListener {

    /**
     * When false, the back view is the one showing; setFrontImage and setBackImage set visibility
     * from this flag.
     */
    public boolean flipped = false;
    /**
     * The flag only matters in setBackImage while flipped: if it is false, the front view takes
     * over the back view's slot.
     */
    protected boolean flippable = true;

    private View frontImage;
    private View backImage;

    private ViewGroup frontParent;
    private ViewGroup backParent;

    private final Handler handler;

    public ImageFlipper(Context context) {
        super(context);
        setupTouchListener();
        handler = new Handler();
    }

    private void setupTouchListener() {
        this.setOnTouchListener(this);
    }

    /**
     * The view must already have a parent, which is remembered so SwapViews can reattach the front
     * view there. When flipped and not flippable, call this before setBackImage, because that
     * method adds frontImage.
     */
    protected void setFrontImage(View view) {
        frontImage = view;
        frontParent = (ViewGroup) frontImage.getParent();
        frontParent.removeView(frontImage);

        if (flipped)
            frontImage.setVisibility(View.VISIBLE);
        else
            frontImage.setVisibility(View.GONE);
    }

    protected void setBackImage(View imgView) {
        backImage = imgView;
        backParent = (ViewGroup) backImage.getParent();
        if (flipped) {
            if (!flippable) {
                // The back view's slot in its parent is given to the front view, leaving the front
                // side shown without animation.
                backParent.removeView(imgView);
                backParent.addView(frontImage);
            }
            backImage.setVisibility(View.GONE);
        } else {
            backImage.setVisibility(View.VISIBLE);
        }
    }

    protected void flip() {
        toggleFlip();
    }

    public void toggleFlip() {
        // toggleFlip always asks for 0 to 90, so the first half always turns the same way
        // whichever side is showing.
        animateFlip(0, 90);
        // DisplayNextView has already captured the old value, so the swap shows the side that
        // matches it.
        flipped = !flipped;
    }

    private void animateFlip(int start, int end) {
        // The pivot is the front view's current centre; a view that has never been laid out gives
        // 0 for both coordinates.
        final float centerX = frontImage.getWidth() / 2.0f;
        final float centerY = frontImage.getHeight() / 2.0f;

        final FlipImageAnimation rotation = new FlipImageAnimation(start, end, centerX, centerY, 310.0f, true);
        rotation.setDuration(500);
        rotation.setInterpolator(new AccelerateInterpolator());
        // With end 90, forward is true and direction becomes 1, which makes SwapViews start its
        // second half at -90.
        boolean forward = true;
        if (end > 0) {
            forward = true;
        } else {
            forward = false;
        }
        // The first argument is the pre-toggle flipped value: false (back showing) makes SwapViews
        // show the front view, and true makes it show the back view.
        rotation.setAnimationListener(new DisplayNextView(flipped, frontImage, frontParent, backImage, backParent, forward ? 1 : 0));
        // Posting starts both animations on the handler's next loop pass. One Animation instance
        // is shared by both views.
        handler.post(new Runnable() {

            @Override
            public void run() {
                frontImage.startAnimation(rotation);
                backImage.startAnimation(rotation);
            }
        });
    }

    private final class DisplayNextView implements Animation.AnimationListener {
        private final boolean forward;
        private final View frontView;
        private final View backView;
        private final ViewGroup frontParent;
        private final ViewGroup backParent;
        private final int direction;

        private DisplayNextView(boolean forward, View frontView, ViewGroup frontParent, View backView, ViewGroup backParent, int direction) {
            this.forward = forward;
            this.frontView = frontView;
            this.backView = backView;
            this.frontParent = frontParent;
            this.backParent = backParent;
            this.direction = direction;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Posting to this view's queue runs the swap after the animation callback has
            // returned.
            ImageFlipper.this.post(new SwapViews(forward, frontView, frontParent, backView, backParent, direction));
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    private static final class SwapViews implements Runnable {
        private final boolean forward;
        private final View frontView;
        private final View backView;
        private final ViewGroup frontParent;
        private final ViewGroup backParent;
        private final int direction;

        public SwapViews(boolean forward, View frontView, ViewGroup frontParent, View backView, ViewGroup backParent, int direction) {
            this.forward = forward;
            this.frontView = frontView;
            this.backView = backView;
            this.frontParent = frontParent;
            this.backParent = backParent;
            this.direction = direction;
        }

        @Override
        public void run() {
            // The pivot always comes from the front view, even when the back view is the one being
            // shown.
            final float centerX = frontView.getWidth() / 2.0f;
            final float centerY = frontView.getHeight() / 2.0f;

            // Direction 1 (the only value toggleFlip produces) gives start -90, so the incoming
            // view turns from -90 to 0.
            int start = direction == 0 ? 90 : -90;
            int end = 0;
            View toDisplay;
            ViewGroup topParent;
            View toBack = null;
            ViewGroup backParent;
            // A true value here means the old state was flipped, so the back view returns to its
            // parent and the front view is removed; false does the reverse.
            if (forward) {
                toDisplay = backView;
                topParent = this.backParent;
                toBack = frontView;
                backParent = this.frontParent;
            } else {
                toDisplay = frontView;
                topParent = this.frontParent;
                toBack = backView;
                backParent = this.backParent;
            }

            backParent.removeView(toBack);
            // The view is detached from any current parent first, because addView throws
            // IllegalStateException for a child that already has a parent.
            if ((toDisplay.getParent()) != null) {
                ViewGroup parentView = (ViewGroup) (toDisplay.getParent());
                parentView.removeView(toDisplay);
            }
            topParent.addView(toDisplay);

            toBack.setVisibility(View.GONE);
            toDisplay.setVisibility(View.VISIBLE);

            toDisplay.requestFocus();

            final FlipImageAnimation rotation = new FlipImageAnimation(start, end, centerX, centerY, 310.0f, false);

            // bringToFront makes the incoming view draw above its siblings in that parent.
            toDisplay.bringToFront();
            rotation.setDuration(500);
            rotation.setInterpolator(new DecelerateInterpolator());

            toDisplay.startAnimation(rotation);
        }
    }

    public void setFlippable(boolean flag) {
        this.flippable = flag;
    }

    /**
     * Returning false leaves touches unconsumed, so they pass on to other handlers.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
