package com.solbetor.finder.ui.parallax.interfaces;

/** The screen behind a parallax background: how far and how it moves. */
public interface ParallaxListener {
    /** How far the background may move before its bottom shows. */
    int getMaxParallaxOffset();

    /** The scroll over which an overlay fades in. */
    int getParallaxHeight();

    /** The alpha (0-255) an overlay fades in to. */
    int getOverlayAlpha();

    float getParallaxScale();
}
