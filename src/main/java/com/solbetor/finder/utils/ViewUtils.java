/*
 * Static helpers for measuring, showing, hiding, detaching, sliding and re-laying-out Android
 * views. Many of them ignore a null view, but the measure, slide and background helpers do not
 * check. slideIn and slideOut share one listener factory, which sets visibility when an animation
 * starts or ends: a slide-out ends with the view GONE, and a slide-in makes the view VISIBLE as it
 * starts. sumWidths builds on measureWidth, and measureListHeight adds up the heights of adapter
 * rows that it creates fresh for the given list.
 */
package com.solbetor.finder.utils;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.common.base.Preconditions;

/**
 * Every member is static, and the abstract modifier only keeps the holder from being instantiated.
 */
public abstract class ViewUtils {

    /**
     * Measures the view with no size limit and returns its measured height. A value above 10000 is
     * shifted right by 16 bits, so 196608 (3 << 16) comes back as 3, while 480 is returned as is.
     * This call overwrites the view's own measured size.
     */
    public static int measureHeight (View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED));
        int result = view.getMeasuredHeight();

        if (result > 10000) {
            result = result >> 16;
        }

        return result;
    }

    /**
     * Works like measureHeight but reads the measured width, and it applies the same shift to
     * values above 10000.
     */
    public static int measureWidth (View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED));
        int result = view.getMeasuredWidth();

        if (result > 10000) {
            result = result >> 16;
        }

        return result;
    }

    /**
     * Re-measures each non-null view through measureWidth and adds the results. Null or empty
     * varargs give 0, and widths of 120 and 80 with a null between them give 200.
     */
    public static int sumWidths (View... views) {
        int result = 0;
        if (views != null && views.length >= 1) {
            for (View view : views) {
                if (view != null) {
                    result += measureWidth(view);
                }
            }
        }

        return result;
    }

    public static Drawable getSelectableItemBackground(Context context) {
        // The TypedArray is recycled right after index 0 is read, so the drawable has to be taken
        // out before the recycle.
        TypedArray styledAttributes = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        Drawable result = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
        return result;
    }

    /**
     * Set {@link View#setVisibility(int)} to {@link View#VISIBLE}.
     */
    public static void show(View view) {
        if (view != null) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Set {@link View#setVisibility(int)} to {@link View#INVISIBLE}.
     */
    public static void makeInvisible(View view) {
        if (view != null) {
            if (view.getVisibility() != View.INVISIBLE) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Set {@link View#setVisibility(int)} to {@link View#GONE}.
     */
    public static void hide(View view) {
        if (view != null) {
            if (view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Determine if the given view is visible, i.e. its {@link View#getVisibility()} method returns
     * {@link View#VISIBLE}.
     *
     * @param view the view to test to determine visibility
     * @return true if view is visible, false otherwise; false if given view is null
     */
    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void removeAllChildViews(ViewGroup group) {
        if (group != null) {
            group.removeAllViews();
        }
    }

    /**
     * Only a ViewGroup parent can remove the view, so a view with no parent, or with another kind
     * of ViewParent, stays where it is.
     */
    public static void removeFromParent(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }

    /**
     * Animates the view to an absolute position set by its own measured size and sets it GONE when
     * the animation ends. Gravity.TOP with a measured height of 200 moves y to -200, and BOTTOM
     * moves y to +200. Any other direction value does nothing, including combined gravities. An
     * unmeasured view has size 0, so it does not move but still ends GONE.
     */
    public static void slideOut(final View view, int durationMilliseconds, int direction) {
        switch (direction) {
            case Gravity.TOP: {
                view.animate().setDuration(durationMilliseconds).y(-view.getMeasuredHeight()).setListener(createVisibilityListener(view, -1, View.GONE));
                break;
            }
            case Gravity.BOTTOM: {
                view.animate().setDuration(durationMilliseconds).y(view.getMeasuredHeight()).setListener(createVisibilityListener(view, -1, View.GONE));
                break;
            }
            case Gravity.LEFT: {
                view.animate().setDuration(durationMilliseconds).x(-view.getMeasuredWidth()).setListener(createVisibilityListener(view, -1, View.GONE));
                break;
            }
            case Gravity.RIGHT: {
                view.animate().setDuration(durationMilliseconds).x(view.getMeasuredWidth()).setListener(createVisibilityListener(view, -1, View.GONE));
                break;
            }
            default:
        }
    }

    /**
     * Makes the view VISIBLE when the animation starts and brings x or y back to 0. TOP and BOTTOM
     * both animate y, and LEFT and RIGHT both animate x, so the direction only chooses the axis.
     */
    public static void slideIn(final View view, int durationMilliseconds, int direction) {
        switch (direction) {
            case Gravity.TOP: {
                view.animate().setDuration(durationMilliseconds).y(0).setListener(createVisibilityListener(view, View.VISIBLE, -1));
                break;
            }
            case Gravity.BOTTOM: {
                view.animate().setDuration(durationMilliseconds).y(0).setListener(createVisibilityListener(view, View.VISIBLE, -1));
                break;
            }
            case Gravity.LEFT: {
                view.animate().setDuration(durationMilliseconds).x(0).setListener(createVisibilityListener(view, View.VISIBLE, -1));
                break;
            }
            case Gravity.RIGHT: {
                view.animate().setDuration(durationMilliseconds).x(0).setListener(createVisibilityListener(view, View.VISIBLE, -1));
                break;
            }
            default:
        }
    }

    // A visibility of -1 leaves the view's visibility unchanged at that point of the animation.
    private static Animator.AnimatorListener createVisibilityListener (final View view, final int startVisibility, final int endVisibility) {
        return new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (view != null && startVisibility != -1) {
                    view.setVisibility(startVisibility);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (view != null && endVisibility != -1) {
                    view.setVisibility(endVisibility);
                }
            }

            // A cancel changes nothing here, but an Animator still calls onAnimationEnd after a
            // cancel, so the end visibility is applied then as well.
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
    }

    /**
     * Walks the subtree depth-first and requests layout on the children before their parent. A
     * view whose isInLayout is true is skipped, because it is already in a layout pass. The
     * recursion goes as deep as the view tree.
     */
    public static void requestLayoutRecursive (View addedView) {

        if (addedView == null) {
            return;
        }

        if (addedView instanceof ViewGroup) {
            ViewGroup currentParent = (ViewGroup)addedView;
            if (currentParent.getChildCount() > 0) {
                for (int i = 0; i < currentParent.getChildCount(); i++) {
                    View viewToReLayout = currentParent.getChildAt(i);
                    if (viewToReLayout != null)
                        requestLayoutRecursive(viewToReLayout);
                }
            }
        }

        if (!addedView.isInLayout()) {
            addedView.requestLayout();
        }
    }

    /**
     * The starting view counts as a match, so the search looks at it before it climbs. Climbing
     * goes on through getParent only while the parent is a View, and a non-View parent or a null
     * parent ends the search with null. The unchecked cast is guarded by isInstance.
     */
    @SuppressWarnings("unchecked")
    public static <T> T findAncestor (View child, Class<T> ancestorType) {
        if (child == null) {
            return null;
        }
        if (ancestorType.isInstance(child)) {
            return (T)child;
        }

        if (child.getParent() instanceof View) {
            return findAncestor((View)child.getParent(), ancestorType);
        }

        return null;
    }

    /**
     * Clears only the clickable and focusable flags, and any listeners set on the view stay in
     * place.
     */
    public static void makeNonInteractive(View view) {
        if (view == null) {
            return;
        }
        view.setClickable(false);
        view.setFocusable(false);
    }

    public static void requestTouchFocus(View view) {
        if (view == null) {
            return;
        }
        // Turning on focus in touch mode first lets requestFocus succeed while the device is in
        // touch mode.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    /**
     * Builds a new row view for each adapter position, with no recycled view, and adds their
     * heights measured with no constraint. Dividers and list padding are not counted, so three
     * rows of 48 px give 144. An empty adapter gives 0, and a null adapter makes checkNotNull
     * throw NullPointerException.
     */
    public static int measureListHeight (final ListView listView, final ListAdapter adapter) {
        Preconditions.checkNotNull(adapter);

        int totalHeight = 0;
        View prototypeView = null;

        for (int i = 0; i < adapter.getCount(); i++) {
            prototypeView = adapter.getView(i, null, listView);

            prototypeView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            totalHeight += prototypeView.getMeasuredHeight();
        }

        return totalHeight;
    }
}
