/*
 * Holds a horizontal and a vertical alignment code from the configuration and compares alignments
 * by value.
 */
package com.solbetor.finder.entities.styledviewdata;

import java.io.Serializable;

/** Alignment: horizontal 0 left, 1 centre, 2 right; vertical 0 top, 1 centre, 2 bottom. */
public class StyleAlignment implements Serializable {
    private int horizontal;
    private int vertical;

    public int getHorizontal() {
        return horizontal;
    }

    public int getVertical() {
        return vertical;
    }

    /**
     * Both codes must match, so left-top (0, 0) differs from left-centre (0, 1).
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof StyleAlignment && ((StyleAlignment) o).horizontal == horizontal
                && ((StyleAlignment) o).vertical == vertical;
    }
}
