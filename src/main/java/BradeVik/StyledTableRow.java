/*
 * TableRow with the same style plumbing as the table layout: it stores colours, a background
 * StateColor, a border, a rounded corner and a drawable holder for a styler to set and read. Each
 * child added through the two addView overrides is passed to ViewStyler with defaultLayoutWidth,
 * resolved from settings when the constructor gets -1. Drawing pushes the row's pressed-or-focused
 * state into text children and paints the border before the children. Padding from settings locks
 * out later setPadding calls, and backgrounds set by the styler are protected from plain drawables
 * and colours.
 */
package BradeVik;

import CymeRel.DrawableHolder;

import BradeVik.Stylers.BorderViewStyler;
import BradeVik.interfaces.CymeRel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.utils.ListUtils;

import java.util.List;

public class StyledTableRow extends TableRow implements CymeRel {
    private String styleId;
    protected float density;
    private List<Integer> normalColours;
    private List<Integer> pressColours;
    private StateColor backgroundColour;
    private DrawableHolder drawableHolder;
    private List<Drawable> stackedDrawables;
    private List<int[]> drawableStateSetList;
    private boolean paddingLocked;
    protected Paint paint;
    private Border border;
    private RoundedCorner roundedCorner;
    private int defaultLayoutWidth;

    public StyledTableRow(String s, Context context) {
        this(s, Integer.valueOf(-1), context);
    }

    public StyledTableRow(String s, Integer defaultWidth, Context c) {
        super(c);
        // A width of -1 stands for "not given" and is replaced by the settings id; the
        // two-argument constructor always passes -1. A null Integer throws here on unboxing.
        if (defaultWidth == -1) {
            defaultWidth = GBApplication.getInstance().getSettings().getSettingsId();
        }
        styleId = s;
        defaultLayoutWidth = defaultWidth;
        setVariables(c);
    }

    private void setVariables(Context context) {
        paint = new Paint();
        // Get the screen's density scale
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public String getStyleId() {
        return styleId;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        // The child is styled after the row attaches it, using the row's default width.
        ViewStyler.applyStyleAtIndex(child, defaultLayoutWidth);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        ViewStyler.applyStyleAtIndex(child, defaultLayoutWidth);
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        // Drawables are applied only when normalColours is null, empty or all zeros; with a
        // non-zero colour stored the call does nothing. setCreatedBackground calls super directly,
        // so it is not filtered.
        if (normalColours == null || normalColours.size() == 0 || ListUtils.isAllZero(normalColours) == true) {
            super.setBackgroundDrawable(d);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The flag is 1 if the row is pressed or focused, else 0, recomputed on every draw.
        setTextState(isPressed() || isFocused() ? 1 : 0);
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Painting the border before super.dispatchDraw puts it beneath the children.
        BorderViewStyler.drawBorder(border, this, canvas, paint, density, roundedCorner);
        super.dispatchDraw(canvas);
    }

    public void setTextState(int pressed) {
        // Direct StyledTextView children get pressState set to the value passed in;
        // StyledLinearLayout and StyledRelativeLayout children forward it to their own children,
        // and other child types are left alone.
        for (int iterator = 0; iterator < getChildCount(); iterator++) {
            if (getChildAt(iterator) instanceof StyledTextView) {
                StyledTextView styledText = (StyledTextView) getChildAt(iterator);
                if (isPressed()) {
                    styledText.pressState = pressed;
                } else if (isFocused()) {
                    styledText.pressState = pressed;
                } else {
                    styledText.pressState = pressed;
                }
            } else if (getChildAt(iterator) instanceof StyledLinearLayout) {
                ((StyledLinearLayout) getChildAt(iterator)).setTextState(pressed);
            } else if (getChildAt(iterator) instanceof StyledRelativeLayout) {
                ((StyledRelativeLayout) getChildAt(iterator)).setTextState(pressed);
            }
        }
    }

    @Override
    public void setCreatedBackground(Drawable image) {
        super.setBackgroundDrawable(image);
        // A ViewGroup does not draw itself by default; clearing that flag makes onDraw, and so the
        // press-state update, run.
        setWillNotDraw(false);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Once any background exists, for instance from setCreatedBackground, a plain colour is
        // ignored.
        if (getBackground() != null){
            return;
        }
        super.setBackgroundColor(color);
    }

    @Override
    public void setColours(List<Integer> normalColours, List<Integer> pressColours) {
        this.normalColours = normalColours;
        this.pressColours = pressColours;
    }

    @Override
    public DrawableHolder getDrawableHolder() {
        return drawableHolder;
    }

    @Override
    public void setDrawableHolder(DrawableHolder drawableHolder) {
        this.drawableHolder = drawableHolder;
    }

    @Override
    public List<Integer> getNormalColours() {
        return normalColours;
    }

    @Override
    public List<Integer> getPressColours() {
        return pressColours;
    }

    @Override
    public List<Drawable> getStackedDrawables() {
        return stackedDrawables;
    }

    @Override
    public List<int[]> getDrawableStateSetList() {
        return drawableStateSetList;
    }

    @Override
    public void setPaddingFromSettings(int left, int top, int right, int bottom) {
        // The lock is never released in this class, so padding from settings wins; e.g. after
        // (4,6,4,6) from settings, setPadding(0,0,0,0) leaves (4,6,4,6).
        paddingLocked = true; // Lock padding
        super.setPadding(left, top, right, bottom);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (paddingLocked) {
            return;
        }
        super.setPadding(left, top, right, bottom);
    }

    @Override
    public void setBackgroundColor(StateColor stateColour) {
        // Kept only for getBackgroundColour; the row's drawn background is not changed here.
        this.backgroundColour = stateColour;
    }

    public StateColor getBackgroundColour() {
        return backgroundColour;
    }

    @Override
    public void setBorder(Border border) {
        this.border = border;
    }

    @Override
    public void setRoundedCorner(RoundedCorner roundedCorner) {
        this.roundedCorner = roundedCorner;
    }

    @Override
    public boolean isStyleApplied() {
        return false;
    }

    @Override
    public String getDefaultStyleId() {
        return "";
    }

    @Override
    public View getView() {
        return this;
    }
}
