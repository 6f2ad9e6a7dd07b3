/*
 * A text view for slides that reports the style id it was built with as its default style id.
 */
package com.solbetor.finder.ui.slides;

import android.content.Context;

import com.solbetor.finder.ui.StandardTextView;

public class SlidesTextView extends StandardTextView {
    public SlidesTextView(String styleId, int brand, Context context) {
        super(styleId, brand, context);
    }

    @Override
    public String getDefaultStyleId() {
        return getStyleId();
    }
}
