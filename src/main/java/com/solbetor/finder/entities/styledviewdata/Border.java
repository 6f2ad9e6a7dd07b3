/*
 * Describes a view border as a width, a StateColor and a bitmask of sides, and compares borders by
 * value. The side constants are single bits that are combined with bitwise OR into borderType.
 * Each is...Enabled method tests one of those bits.
 */
package com.solbetor.finder.entities.styledviewdata;

import com.solbetor.finder.utils.UIUtils;

import java.io.Serializable;

public class Border implements Serializable {
    private static final long serialVersionUID = 1940817370755574882L;

    /**
     * Each constant is one bit, so combined values such as TOP | LEFT = 0x05 mark both sides as
     * having a border.
     */
    public static final int BORDER_TYPE_NONE = 0x00; // 0000
    public static final int BORDER_TYPE_TOP = 0x01; // 0001
    public static final int BORDER_TYPE_BOTTOM = 0x02; // 0010
    public static final int BORDER_TYPE_LEFT = 0x04; // 0100
    public static final int BORDER_TYPE_RIGHT = 0x08; // 1000

    private StateColor color;
    private int width;
    private int borderType;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getBorderType() {
        return borderType;
    }

    public void setBorderType(int borderType) {
        this.borderType = borderType;
    }

    public StateColor getColor() {
        return color;
    }

    public void setColor(StateColor color) {
        this.color = color;
    }

    public boolean isTopEnabled() {
        // The mask test below also gives false for 0, so this check does not change the result.
        // With borderType 0x05, isTopEnabled and isLeftEnabled return true and isBottomEnabled
        // returns false.
        if(borderType == BORDER_TYPE_NONE){
            return false;
        }
        return (borderType & BORDER_TYPE_TOP) == BORDER_TYPE_TOP;
    }

    public boolean isBottomEnabled() {
        if(borderType == BORDER_TYPE_NONE){
            return false;
        }
        return (borderType & BORDER_TYPE_BOTTOM) == BORDER_TYPE_BOTTOM;
    }

    public boolean isLeftEnabled() {
        if(borderType == BORDER_TYPE_NONE){
            return false;
        }
        return (borderType & BORDER_TYPE_LEFT) == BORDER_TYPE_LEFT;
    }

    public boolean isRightEnabled() {
        if(borderType == BORDER_TYPE_NONE){
            return false;
        }
        return (borderType & BORDER_TYPE_RIGHT) == BORDER_TYPE_RIGHT;
    }


    /**
     * Returns false for a zero or negative width, whatever the side mask or color.
     */
    public boolean isValid() {
        return width > 0;
    }

    /**
     * Two borders are equal when width, side mask and color all match. Colors are compared through
     * UIUtils.equalsSafe rather than by calling equals on a field that may be null.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Border)) {
            return false;
        }
        Border border = (Border) o;
        if (border.getWidth() != width) {
            return false;
        }
        if (border.getBorderType() != borderType) {
            return false;
        }
        if (!UIUtils.equalsSafe(border.getColor(), color)) {
            return false;
        }
        return true;
    }
}
