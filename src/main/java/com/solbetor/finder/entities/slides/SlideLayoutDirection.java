/*
 * Maps the slide direction codes onto LinearLayout orientations: only HORIZONTAL (1) gives
 * LinearLayout.HORIZONTAL, while VERTICAL, UNKNOWN and any other int fall back to
 * LinearLayout.VERTICAL.
 */
package com.solbetor.finder.entities.slides;

import android.widget.LinearLayout;

public abstract class SlideLayoutDirection {
    public static final int UNKNOWN = 0;
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;

    public static boolean isHorizontal(final int direction) {
        return (direction == HORIZONTAL);
    }

    public static int getOrientation(final int direction) {
        return isHorizontal(direction) ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL;
    }
}
