/*
 * Vertical button that stacks an icon above a two-line label, on a background made from drawable
 * states keyed by its style id. The constructor hands over stacked drawable lists, applies the
 * background states and builds both children in init, then sizes the button either to fill its
 * parent or to the intrinsic size of its reference drawable. Subclasses can set margins through
 * the two margin hooks and block clicks with the clickable flag.
 */
package com.solbetor.finder.ui.components;

import BradeVik.StyledImageView;
import BradeVik.StyledLinearLayout;
import BradeVik.StyledTextView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class IconTextButton extends StyledLinearLayout {

    protected StyledImageView icon;
    protected StyledTextView label;
    protected boolean clickable = true;
    private List<Drawable> drawables;
    private List<int[]> drawableColors;
    private final IconTextButton self;
    private Rect paddingRect;
    protected Context context;
    private final int[] backgroundStyle;

    public IconTextButton(String styleId, int[] backgroundStyle, int numberOfDrawable, Context c) {
        super(styleId, c);
        this.backgroundStyle = backgroundStyle;
        context = c;
        self = this;

        // Both lists start with room for four entries and are handed to setStackedDrawables before
        // init applies the background states.
        if (drawables == null) {
            drawables = new ArrayList<Drawable>(4);
            drawableColors = new ArrayList<int[]>(4);
        }
        setStackedDrawables(drawables, drawableColors);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        init(numberOfDrawable);

        final float scale = getResources().getDisplayMetrics().density;
        double density = (double) scale;
        // These hooks run from the constructor, so an override executes before the subclass's own
        // field initializers and must not depend on them.
        int widthMargin = horizontalMargin(density);
        int heightMargin = verticalMargin(density);
        LinearLayout.LayoutParams params;
        // A nine-patch background stretches, so the button fills its parent with weight 1;
        // otherwise it takes the exact size of referenceDrawable, which is read only after init
        // has applied the background states.
        if (isNinePatchBackground()) {
            params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);
        } else {
            Drawable d = getResources().getDrawable(this.referenceDrawable);
            params = new LinearLayout.LayoutParams(d.getIntrinsicWidth(), d.getIntrinsicHeight());
        }

        // Ten density-independent pixels on every side, for example 20 px at density 2.
        int padding = (int) (10 * scale);
        setPadding(padding, padding, padding, padding);
        params.setMargins(widthMargin, heightMargin, widthMargin, heightMargin);
        setLayoutParams(params);
    }

    protected int horizontalMargin(double scale) {
        return 0;
    }

    protected int verticalMargin(double scale) {
        return 0;
    }

    protected void init(int numberOfStackedDrawables) {
        this.applyDrawableStates(this.backgroundStyle, numberOfStackedDrawables, context, this.getStyleId() + "_back");

        setWillNotDraw(false);
        createIcon();
        createLabel();
        setFocusable(true);
        setWillNotDraw(false);
        setClickable(true);
    }

    private void createIcon() {
        final float scale = getResources().getDisplayMetrics().density;
        // The icon passes each touch to the enclosing button first, so presses on the icon reach
        // the button's own touch handling.
        icon = new StyledImageView("button_icon", context) {

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                self.onTouchEvent(event);
                return super.onTouchEvent(event);
            }

        };
        icon.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        icon.setPadding(0, (int) (5 * scale), 0, (int) (2 * scale));
        icon.setClickable(true);
        // Disabled and unfocusable, the icon gets its pressed and focused look only from the
        // parent through duplicated state.
        icon.setEnabled(false);
        icon.setFocusable(false);
        icon.setDuplicateParentStateEnabled(true);

        this.addView(icon);
    }

    private void createLabel() {
        final float scale = getResources().getDisplayMetrics().density;
        label = new StyledTextView("label", context);
        label.setTextSize(10);
        label.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        label.setTextColor(Color.BLACK);
        label.setTypeface(Typeface.DEFAULT_BOLD);
        label.setDuplicateParentStateEnabled(true);
        label.setStyleId("label");
        label.setLines(2);
        label.setPadding(0, 0, 0, (int) (0 * scale));
        label.setFocusable(false);

        this.addView(label);
    }

    /**
     * When clickable is false, no click is performed and false is returned, even though the view
     * itself stays clickable.
     */
    @Override
    public boolean performClick() {
        if (clickable) {
            return super.performClick();
        } else {
            return false;
        }
    }

    public void setIcon(int resId) {
        icon.setImageDrawable(getResources().getDrawable(resId));
    }

    public void setIcon(Drawable resId) {
        icon.setImageDrawable(resId);
    }

    public void setIconStyle(int[] styleId, int numberOfIcons, String styleKey) {
        // The state key is "main_screen_icon" followed by this button's style id.
        icon.applyDrawableStates(styleId, numberOfIcons, "main_screen_icon" + this.getStyleId());
    }

    public void setText(String text) {
        label.setDefaultText(text);
    }

    public Rect getPaddingRect() {
        return paddingRect;
    }

    public void setPaddingRect(Rect paddingRect) {
        this.paddingRect = paddingRect;
    }
}
