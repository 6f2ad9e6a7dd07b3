/*
 * Serializable pair of integer colors, one for the normal state and one for the pressed state. It
 * is compared by value and can be converted to an Android ColorStateList.
 */
package com.solbetor.finder.entities.styledviewdata;

import android.content.res.ColorStateList;

import java.io.Serializable;

public class StateColor implements Serializable {
    private static final long serialVersionUID = 7813397374917371609L;

    private int normal;
    private int pressed;

    public StateColor() {
    }

    public StateColor(int normal, int pressed) {
        this.normal = normal;
        this.pressed = pressed;
    }

    public int getNormal() {
        return normal;
    }

    public void setNormal(int normal) {
        this.normal = normal;
    }

    public int getPressed() {
        return pressed;
    }

    public void setPressed(int pressed) {
        this.pressed = pressed;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StateColor)) {
            return false;
        }
        StateColor stateColor = (StateColor) o;
        if (stateColor.getNormal() != normal) {
            return false;
        }
        if (stateColor.getPressed() != pressed) {
            return false;
        }
        return true;
    }

    /**
     * Combines both ints so that equal objects hash equally; normal 2 and pressed 5 give 31*2+5 =
     * 67.
     */
    @Override
    public int hashCode() {
        return 31 * normal + pressed;
    }

    public ColorStateList toColorStateList() {
        // ColorStateList uses the first state set that matches, and the empty set matches any
        // state. The pressed entry must therefore come first, or it would never be chosen.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed}, // pressed
                new int[]{}                              // default
        };

        int[] colors = new int[]{
                pressed,
                normal
        };
        return new ColorStateList(states, colors);
    }
}
