/*
 * Outline stroke for a view, with a StateColor and separate widths for the normal and pressed
 * states. Gson reads the widths from the JSON keys WidthNormal and WidthPressed. The width for a
 * view's current state is passed through UIUtils.dpToPx, and strokes are compared by value.
 */
package com.solbetor.finder.entities.styledviewdata;

import android.view.View;

import com.solbetor.finder.utils.UIUtils;
import com.google.gson.annotations.SerializedName;

public class Stroke {
    public static final int LARGEST_KNOWN_DENSITY = 4;
    private StateColor color;
    @SerializedName(value="WidthNormal")
    private int normalWidth;
    @SerializedName(value="WidthPressed")
    private int pressedWidth;

    public int getNormalWidth() {
        return normalWidth;
    }

    public void setNormalWidth(int normalWidth) {
        this.normalWidth = normalWidth;
    }

    public int getPressedWidth() {
        return pressedWidth;
    }

    public void setPressedWidth(int pressedWidth) {
        this.pressedWidth = pressedWidth;
    }

    public StateColor getColor() {
        return color;
    }

    public void setColor(StateColor color) {
        this.color = color;
    }

    /**
     * A focused view also gets the pressed width, and the chosen width goes through UIUtils.dpToPx
     * before it is returned.
     */
    public int getDensityWidthForState(View v) {
        int width;
        if (v.isPressed() || v.isFocused()) {
            width = getPressedWidth();
        } else {
            width = getNormalWidth();
        }
        return UIUtils.dpToPx(width);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Stroke)) {
            return false;
        }
        Stroke stroke = (Stroke) o;
        if (!UIUtils.equalsSafe(stroke.getColor(), color)) {
            return false;
        }
        if (stroke.getNormalWidth() != normalWidth) {
            return false;
        }
        if (stroke.getPressedWidth() != pressedWidth) {
            return false;
        }
        return true;
    }
}
