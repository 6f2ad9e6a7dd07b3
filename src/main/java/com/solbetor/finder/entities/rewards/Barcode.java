package com.solbetor.finder.entities.rewards;

/** The size in pixels of a loyalty barcode image asked for. */
public class Barcode {
    private int width;
    private int height;

    public void setWidth(int width) {
        this.width = width;
    }
    public void setHeight(int height) {
        this.height = height;
    }
}
