/*
 * Read by Gson from the Screen key of a Slides payload, holding the style key for the screen
 * background.
 */
package com.solbetor.finder.entities.slides;

public class SlideScreenProperties {
    private String backgroundStyleKey;

    public String getBackgroundStyleKey() {
        return backgroundStyleKey;
    }

    public void setBackgroundStyleKey(final String backgroundStyleKey) {
        this.backgroundStyleKey = backgroundStyleKey;
    }
}
