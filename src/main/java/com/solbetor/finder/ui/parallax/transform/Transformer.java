package com.solbetor.finder.ui.parallax.transform;

/** Where a parallax view scrolls to, as {x, y}, for a list scrolled to scrollY. */
public interface Transformer {
    int[] transform(int offsetX, int scrollY, float scrollOffset);
}
