/*
 * A leaf slide item that names an image by location, with an int source code and a height and
 * width, and whose view is built by SlideViewFactory.createImageView.
 */
package com.solbetor.finder.entities.slides;

import android.view.View;
import android.widget.LinearLayout;

import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.slides.SlideViewFactory;

public class SlideImage extends SlideItem {
    /**
     * Values for imageSource: 1 marks a web source and 2 a local one; any other int, including the
     * default 0, matches neither.
     */
    public static final int IMAGE_SOURCE_WEB = 1;
    public static final int IMAGE_SOURCE_LOCAL = 2;

    private String imageLocation;
    private int imageSource;
    private int height;
    private int width;

    public String getImageLocation() {
        return imageLocation;
    }

    public void setImageLocation(final String imageLocation) {
        this.imageLocation = imageLocation;
    }

    public int getImageSource() {
        return imageSource;
    }

    public void setImageSource(final int imageSource) {
        this.imageSource = imageSource;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(final int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(final int width) {
        this.width = width;
    }

    @Override
    public View addToLayout(LinearLayout layout, StandardActivity activity) {
        return SlideViewFactory.createImageView(this, layout, activity);
    }

    /**
     * Returns false, marking an image as a leaf with no cells to descend into.
     */
    @Override
    public boolean isLayout() {
        return false;
    }
}
