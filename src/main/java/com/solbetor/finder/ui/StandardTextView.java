/*
 * Thin subclass of StyledTextView whose three constructors pass their arguments straight to the
 * matching superclass constructors, adding no state or behaviour of its own.
 */
package com.solbetor.finder.ui;

import BradeVik.StyledTextView;

import android.content.Context;
import android.util.AttributeSet;

public class StandardTextView extends StyledTextView {

    public StandardTextView(String style, int brand, Context context) {
        super(style, brand, context);
    }

    public StandardTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public StandardTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }
}
