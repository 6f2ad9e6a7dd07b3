/*
 * A DrawerLayout that holds style data for the CymeRel contract, draws an optional border beneath
 * its children and passes a press state down to styled text children. Each child added through the
 * two overridden addView overloads is styled at once by ViewStyler with index -1. During onDraw
 * the layout computes 0 or 1 from its own pressed and focused state and pushes it through
 * setTextState. That call recurses into StyledLinearLayout and StyledRelativeLayout children. Once
 * non-zero normal colours are set, plain background drawables are refused, so setCreatedBackground
 * becomes the way to install one.
 */
package BradeVik;

import CymeRel.DrawableHolder;

import BradeVik.Stylers.BorderViewStyler;
import BradeVik.interfaces.CymeRel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.utils.ListUtils;

import java.util.List;

public class StyledDrawerLayout extends DrawerLayout implements CymeRel {

    /**
     * A plain Paint created once at construction and reused by BorderViewStyler on every frame.
     */
    protected Paint paint;
    protected float density;
    private String styleId = "";
    private StateColor backgroundColour;
    private boolean paddingLocked;

    private List<Integer> normalColours;
    private List<Integer> pressColours;
    private DrawableHolder drawableHolder;
    private List<Drawable> stackedDrawables;
    private List<int[]> drawableStateSetList;
    private Border border;
    private RoundedCorner roundedCorner;
    /**
     * Index -1, passed to ViewStyler for every child added through the overridden addView methods.
     */
    private final int noState = -1;

    public StyledDrawerLayout(Context context) {
        super(context);
        setVariables(context);
    }

    public StyledDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVariables(context);
    }

    public StyledDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setVariables(context);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public String getStyleId() {
        return styleId;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        BorderViewStyler.drawBorder(border, this, canvas, paint, density, roundedCorner);
        super.dispatchDraw(canvas);
    }

    private void setVariables(Context context) {
        this.paint = new Paint();
        this.density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Only this overload and the LayoutParams one are overridden. Children added through other
     * addView overloads are not styled here.
     */
    @Override
    public void addView(View child){
        super.addView(child);
        ViewStyler.applyStyleAtIndex(child, noState);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params){
        super.addView(child, params);
        ViewStyler.applyStyleAtIndex(child, noState);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // The drawable is accepted only while normal colours are null, empty or judged all zero by
        // ListUtils.isAllZero. Otherwise it is dropped without notice.
        if (normalColours == null || normalColours.size() == 0 || ListUtils.isAllZero(normalColours)) {
            super.setBackgroundDrawable(background);
        }
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 0 when idle and 1 when this layout is pressed or focused; children receive it as their
        // press state.
        int state = 0;

        if (isPressed() || isFocused()) {
            state = 1;
        }
        setTextState(state);

        super.onDraw(canvas);
    }

    /**
     * Writes state directly into the pressState field of each direct StyledTextView child. Nested
     * StyledLinearLayout and StyledRelativeLayout children get the same call and handle their own
     * children. Other view types are skipped.
     */
    public void setTextState(int state) {
        for (int index = 0; index < getChildCount(); index++) {

            View childAt = getChildAt(index);
            if (childAt instanceof StyledTextView) {

                StyledTextView styledTextView = (StyledTextView) getChildAt(index);
                if (isPressed()) {
                    styledTextView.pressState = state;
                } else if (isFocused()) {
                    styledTextView.pressState = state;
                } else {
                    styledTextView.pressState = state;
                }

            } else if (childAt instanceof StyledLinearLayout) {
                ((StyledLinearLayout) childAt).setTextState(state);
            } else if (childAt instanceof StyledRelativeLayout) {
                ((StyledRelativeLayout) childAt).setTextState(state);
            }
        }
    }

    @Override
    public void setCreatedBackground(Drawable drawable) {
        // Calls super directly, which bypasses the colour check in setBackgroundDrawable above. It
        // also clears will-not-draw, which a ViewGroup sets by default, so onDraw and setTextState
        // run.
        super.setBackgroundDrawable(drawable);
        setWillNotDraw(false);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Ignored once any background exists, so a flat colour cannot replace a built drawable.
        if (getBackground() != null) {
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
    public void setBackgroundColor(StateColor background) {
        // Stores the StateColor only; nothing in this class draws it.
        this.backgroundColour = background;
    }

    public StateColor getBackgroundColour() {
        return backgroundColour;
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
        // Locks padding before applying it; the overridden setPadding then drops any later value.
        this.paddingLocked = true;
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

}
