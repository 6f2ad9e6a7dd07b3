/*
 * An x and y pair in dp from the configuration, with value equality over both coordinates.
 */
package com.solbetor.finder.entities.styledviewdata;

import java.io.Serializable;

/** A position or size in dp from the configuration. */
public class Point implements Serializable {
    private int x;
    private int y;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * Equal only to another Point with the same x and the same y; any other type or null gives
     * false.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Point && ((Point) o).x == x && ((Point) o).y == y;
    }
}
