/*
 * Holds a pixel width and height and copies them onto a view's layout params unless both are below
 * 1.
 */
package com.solbetor.finder.objects;

import android.view.ViewGroup;

public class ViewDimensions
{
    public int width;
    public int height;

    public ViewDimensions(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    /**
     * True only when both values are below 1: 0 by 200 is not empty, while MATCH_PARENT (-1) for
     * both counts as empty.
     */
    public boolean isEmpty()
    {
        return width < 1 && height < 1;
    }

    public String toString()
    {
        return new StringBuilder()
                .append("Width: ").append(width)
                .append(", Height: ").append(height)
                .toString();
    }

    /**
     * Does nothing when empty or when lp is null; otherwise it writes both values, so a 0 width is
     * applied as it stands next to a valid height.
     */
    public void applyTo(ViewGroup.LayoutParams lp)
    {
        if(isEmpty() || lp == null)
        {
            return;
        }

        lp.width = width;
        lp.height = height;
    }
}
