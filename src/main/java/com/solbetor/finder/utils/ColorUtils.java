/*
 * Reads colours from the context's theme and builds two-colour backgrounds. The three public
 * getters each resolve one framework attribute through themeColor, and createStateBackground wraps
 * two colours in a drawable that switches on the pressed state.
 */
package com.solbetor.finder.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import CymeRel.ViewConstHolder;

import com.solbetor.finder.entities.styledviewdata.StateColor;

/** Colours of the theme and backgrounds made of two colours. */
public final class ColorUtils {

    /**
     * Resolves one attribute against the theme; a colour the theme does not define comes back as
     * 0, which is fully transparent.
     */
    private static int themeColor(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        int color = a.getColor(0, 0);
        // The typed array must be recycled after the read and cannot be read afterwards.
        a.recycle();
        return color;
    }

    public static int getThemeColor(Context context) {
        return themeColor(context, android.R.attr.colorAccent);
    }

    public static int getDefaultNormalColour(Context context) {
        return themeColor(context, android.R.attr.colorControlNormal);
    }

    public static int getDefaultPressedColour(Context context) {
        return themeColor(context, android.R.attr.colorControlActivated);
    }

    /** A background of the normal colour that shows the pressed colour while pressed. */
    public static Drawable createStateBackground(int normal, int pressed) {
        StateListDrawable drawable = new StateListDrawable();
        // The first matching state wins, so the pressed entry has to come before the wild card,
        // which matches every state.
        drawable.addState(ViewConstHolder.pressedEnabledStateSet, new ColorDrawable(pressed));
        drawable.addState(StateSet.WILD_CARD, new ColorDrawable(normal));
        return drawable;
    }

    public static StateColor getStateBackgroundColor(int normal, int pressed) {
        return new StateColor(normal, pressed);
    }
}
