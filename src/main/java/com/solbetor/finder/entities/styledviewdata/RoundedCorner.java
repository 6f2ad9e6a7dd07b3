/*
 * Serializable corner rounding made of a radius and a style code that says which corners are
 * rounded.
 */
package com.solbetor.finder.entities.styledviewdata;

import java.io.Serializable;

public class RoundedCorner implements Serializable {
    private static final long serialVersionUID = -1174412743224528643L;
    /**
     * Style codes compared against style: 0 none, 1 all corners, 2 top only, 3 bottom only.
     */
    private final int NONE=0;
    private final int ALL=1;
    private final int TOP=2;
    private final int BOTTOM=3;
    private int radius;
    private int style;

    public int getRadius() {
        // With style 0 the radius reads as 0 whatever value was set, so setRadius alone does not
        // round any corners.
        if (style == 0) {
            return 0;
        } else {
            return radius;
        }
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public boolean topOnly(){
        return style==TOP;
    }

    public boolean bottomOnly(){
        return style==BOTTOM;
    }

    /**
     * hasTop and hasBottom both hold for style ALL, while topOnly and bottomOnly each hold for
     * exactly one style.
     */
    public boolean hasTop(){
        return (style==ALL) || (style == TOP);
    }

    public boolean hasBottom(){
        return (style==ALL) || (style == BOTTOM);
    }
}
