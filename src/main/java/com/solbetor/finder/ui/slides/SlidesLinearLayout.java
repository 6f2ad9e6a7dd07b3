/*
 * A StandardLinearLayout that never takes focus and shows a pressed state only once it is
 * pressable. Setting a non-null click listener makes it pressable, and pressable layouts pass that
 * flag to SlidesLinearLayout children added later. Touch-down sets the pressed state on the layout
 * and its direct children, and outside or cancel clears it.
 */
package com.solbetor.finder.ui.slides;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solbetor.finder.ui.StandardLinearLayout;

public class SlidesLinearLayout extends StandardLinearLayout {
    private boolean pressable = false;

    public SlidesLinearLayout(Context context) {
        super(context);
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    public SlidesLinearLayout(String styleId, int brand, Context context) {
        super(styleId, brand, context);
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    @Override
    public String getDefaultStyleId() {
        return getStyleId();
    }

    @Override
    public void setPressed(boolean pressed) {
        // Layouts that are not pressable ignore pressed-state changes, including those from the
        // framework's own touch handling.
        if (isPressable()) {
            super.setPressed(pressed);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.pressable) {
            // Only down, outside and cancel are handled here; every event still goes on to the
            // superclass, which runs the click.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.setPressed(true);
                for (int i = 0; i < this.getChildCount(); i++) {
                    this.getChildAt(i).setPressed(true);
                }
            } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_CANCEL) {
                this.setPressed(false);
                for (int i = 0; i < this.getChildCount(); i++) {
                    this.getChildAt(i).setPressed(false);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        if (listener != null) {
            // A null listener leaves the flag as it was, so removing a listener does not make the
            // layout non-pressable.
            pressable = true;
        }
        super.setOnClickListener(listener);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        this.setChildPressable(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        this.setChildPressable(child);
    }

    private void setChildPressable(View view) {
        // Only children added after the flag is set inherit it, and only if they are
        // SlidesLinearLayouts.
        if (this.pressable && view instanceof SlidesLinearLayout) {
            ((SlidesLinearLayout) view).setIsPressable(this.pressable);
        }
    }

    public boolean isPressable() {
        return pressable;
    }

    public void setIsPressable(boolean pressable) {
        this.pressable = pressable;
    }

}
