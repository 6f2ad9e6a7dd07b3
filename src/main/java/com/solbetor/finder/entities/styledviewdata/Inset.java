/*
 * Holds the four sides of an inset from the configuration, with a test for whether any side is in
 * use and an equality check over all four sides.
 */
package com.solbetor.finder.entities.styledviewdata;

import java.io.Serializable;

/** Four sides in dp, as the configuration sends them (a negative side is unset). */
public class Inset implements Serializable {
    private int left;
    private int top;
    private int right;
    private int bottom;

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    /**
     * True as soon as one side is above zero, so zero counts as unset just as a negative does: (0,
     * 0, 0, 0) gives false, (0, 4, 0, 0) gives true.
     */
    public boolean isSet() {
        return left > 0 || top > 0 || right > 0 || bottom > 0;
    }

    /**
     * Two insets are equal only when all four sides match.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Inset)) {
            return false;
        }
        Inset i = (Inset) o;
        return i.left == left && i.top == top && i.right == right && i.bottom == bottom;
    }
}
