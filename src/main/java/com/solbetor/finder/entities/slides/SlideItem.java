/*
 * Base of the slide item tree shared by layouts, cells and images: it keeps the integer kind (one
 * of Slide.ItemType's codes), a style key and a tap command URI string, and leaves each subclass
 * to say whether it counts as a layout and how it builds its view inside a LinearLayout.
 */
package com.solbetor.finder.entities.slides;

import android.view.View;
import android.widget.LinearLayout;

import com.solbetor.finder.screens.StandardActivity;

public abstract class SlideItem {
    private int enumType;
    private String styleKey;
    private String tapCommandUri;

    public int getEnumType() {
        return enumType;
    }

    public void setEnumType(final int enumType) {
        this.enumType = enumType;
    }

    public String getStyleKey() {
        return styleKey;
    }

    public void setStyleKey(final String styleKey) {
        this.styleKey = styleKey;
    }

    public String getTapCommandUri() {
        return tapCommandUri;
    }

    public void setTapCommandUri(final String tapCommandUri) {
        this.tapCommandUri = tapCommandUri;
    }

    public abstract boolean isLayout();
    public abstract View addToLayout(LinearLayout layout, StandardActivity activity);
}
