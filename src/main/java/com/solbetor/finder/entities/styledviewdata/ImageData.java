/*
 * Read-only limits for an image: maximum width, maximum height and maximum base64 length, with no
 * setters in this class. getMaxFileSize returns the base64 length limit.
 */
package com.solbetor.finder.entities.styledviewdata;

public class ImageData {
    private int maxWidth;
    private int maxHeight;
    private int maxImageBase64Length;

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMaxFileSize() {
        return maxImageBase64Length;
    }
}
