/*
 * Sets up layout transitions that turn an INVISIBLE target GONE once a child animation ends, and
 * runs timed fades that finish GONE or VISIBLE. fadeOut and fadeIn work as a pair on one view,
 * because each resets the alpha and animator listener that the other leaves behind.
 */
package com.solbetor.finder.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public abstract class TransitionsUtils
{
    public static void setupHideOnDisappear(ViewGroup vg, final ViewGroup targetView, final int appearType)
    {
        if (vg == null)
        {
            return;
        }

        LayoutTransition transition = new LayoutTransition();
        /* Hide the target view once the animation of the given transition type ends */
        Animator removeTransition = transition.getAnimator(appearType).clone();
        // Cloning the animator first means the listener below attaches to this transition's own
        // copy, not to the animator it was taken from.
        transition.setAnimator(appearType, removeTransition);
        removeTransition.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (targetView != null)
                {
                    // Only a view still INVISIBLE is collapsed to GONE, so a view shown again in
                    // the meantime stays as it is.
                    if (targetView.getVisibility() == View.INVISIBLE)
                    {
                        targetView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        vg.setLayoutTransition(transition);
    }

    public static void disableLayoutTransition(ViewGroup vg, final ViewGroup titleView)
    {
        /* Bail if invalid viewgroup passed in */
        if (vg == null)
        {
            return;
        }

        /* Apply Layout Transition */
        setupHideOnDisappear(vg, titleView, LayoutTransition.DISAPPEARING);

        /* Remove the change animation of the other children when a view disappears */
        LayoutTransition transition = vg.getLayoutTransition();
        // With CHANGE_DISAPPEARING off, siblings jump straight to their new places when a child
        // disappears instead of animating there.
        if(transition != null) {
            transition.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
        }
    }

    public static void fadeOut(final View view, final long fadeoutTime)
    {
        if(view == null)
        {
            return;
        }

        // A zero or negative duration hides the view at once, with no animation.
        if(fadeoutTime < 1)
        {
            view.setVisibility(View.GONE);
        }
        else
        {
            // The alpha stays at 0 after this fade, which fadeIn resets.
            view.animate().alpha(0.0f).setDuration(fadeoutTime).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    view.setVisibility(View.GONE);
                }
            });
        }
    }

    public static void fadeIn(final View view, final long fadeinTime)
    {
        if(view == null)
        {
            return;
        }

        if(fadeinTime < 1)
        {
            view.setAlpha(1.0f);
            view.setVisibility(View.VISIBLE);
        }
        else
        {
            // Starting from alpha 0 lets the fade show even when the view was hidden directly and
            // still has full alpha.
            view.setAlpha(0.0f);
            view.setVisibility(View.VISIBLE);
            // Clearing the listener keeps one left by fadeOut on this view's animator from setting
            // the view GONE when the fade in ends.
            view.animate().alpha(1.0f).setDuration(fadeinTime).setListener(null);
        }


    }

    public static void disableActivityTransition(Activity activity)
    {
        activity.overridePendingTransition(2130837505, 2130837506);
    }
}
