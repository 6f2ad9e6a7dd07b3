/*
 * Holds a check-in flag and an ImageData, and exposes that image's width, height and size limits
 * directly.
 */
package com.solbetor.finder.entities.styledviewdata;

public class ExternalCheckinObject {
    private boolean hasCheckin;
    private ImageData image;

    public boolean isHasCheckin() {
        return hasCheckin;
    }

    public void setHasCheckin(boolean hasCheckin) {
        this.hasCheckin = hasCheckin;
    }


    public ImageData getImage() {
        return image;
    }

    public void setImage(ImageData image) {
        this.image = image;
    }

    /**
     * These three getters read through image, so they throw NullPointerException until an
     * ImageData has been set.
     */
    public int getImageWidth() {
        return image.getMaxWidth();
    }

    public int getImageHeight() {
        return image.getMaxHeight();
    }

    public int getMaxFileSize() {
        return image.getMaxFileSize();
    }
}
