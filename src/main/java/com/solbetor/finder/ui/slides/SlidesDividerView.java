/*
 * A LinearLayout used as a slide divider that fulfils the CymeRel interface for ViewStyler. It
 * records a style key, a brand and a direction, and keeps the colours, drawable holder and
 * background state colour handed to it. Its padding, border and corner setters are ignored.
 * Through the params overload it accepts only a RepeatingBackgroundView child, which it sizes from
 * the measure spec and from the parent's height.
 */
package com.solbetor.finder.ui.slides;

import CymeRel.DrawableHolder;

import BradeVik.ViewStyler;
import BradeVik.interfaces.CymeRel;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.ui.RepeatingBackgroundView;

import java.util.List;

public class SlidesDividerView extends LinearLayout implements CymeRel {

    protected String styleId;
    protected int brand;
    protected int referenceDrawable;
    protected Paint paint;
    private StateColor backgroundColour;
    private List<Integer> normalColours;
    private List<Integer> pressColours;
    private int direction;
    private RepeatingBackgroundView backgroundView;
    private List<Drawable> stackedDrawables;
    private List<int[]> drawableStateSetList;
    private DrawableHolder drawableHolder;

    public SlidesDividerView(String styleKey, Integer currentBrand, Context context, int direction) {
        super(context);
        Integer newBrand = currentBrand;
        // A brand of -1 means the current settings id is used instead.
        if (newBrand == -1) {
            newBrand = GBApplication.getInstance().getSettings().getSettingsId();
        }
        this.styleId = styleKey;
        this.brand = newBrand;
        initPaint(context, direction);
    }

    private void initPaint(Context context, int direction) {
        this.paint = new Paint();
        this.direction = direction;
    }

    @Override
    public String getStyleId() {
        return styleId;
    }



    @Override
    public void addView(View child) {
        super.addView(child);
        // The child is styled with this view's brand after it is added.
        ViewStyler.applyStyleAtIndex(child, this.brand);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // Children of any other type are not added through this overload. A
        // RepeatingBackgroundView replaces any existing child and is kept for later sizing.
        if (child instanceof RepeatingBackgroundView) {
            if (getChildCount() > 0) {
                this.removeAllViews();
            }
            super.addView(child, params);
            this.backgroundView = (RepeatingBackgroundView) child;
            ViewStyler.applyStyleAtIndex(child, this.brand);
        }
    }

    public void setNewID(String id) {
        this.styleId = id;
        // The style is re-applied through the whole subtree with the new key; setID below changes
        // the key without re-styling.
        ViewStyler.applyStyleRecursive(this, this.brand);
    }

    @Override
    public void setBorder(Border border) {
    }

    /**
     * Padding requests from outside are ignored; setPaddingInternal is the only way to set
     * padding.
     */
    @Override
    public void setPadding(int p1, int p2, int p3, int p4) {
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        // Once normal colours are set, plain drawables are ignored. setCreatedBackground sets the
        // background regardless and turns drawing on.
        if (this.normalColours==null||normalColours.size()==0) {
            super.setBackgroundDrawable(d);
        }

    }

    public void setID(String id) {
        this.styleId = id;
    }

    @Override
    public void setCreatedBackground(Drawable d) {
        super.setBackgroundDrawable(d);
        this.setWillNotDraw(false);
    }

    @Override
    public void setBackgroundColor(int color) {
        // A colour never replaces an existing background drawable.
        if (getBackground()!=null) {
            return;
        }
        super.setBackgroundColor(color);
    }

    @Override
    public void setColours(List<Integer> normal, List<Integer> press) {
        this.normalColours = normal;
        this.pressColours = press;
    }

    @Override
    public DrawableHolder getDrawableHolder() {
        return drawableHolder;
    }

    @Override
    public void setDrawableHolder(DrawableHolder holder) {
        this.drawableHolder = holder;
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
    public View getView() {
        return this;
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
    public String getDefaultStyleId() {
        return getStyleId();
    }

    public void setReferenceDrawable(int d) {
        this.referenceDrawable = d;
    }

    public int getBrand() {
        return brand;
    }

    public void setBrand(int brand) {
        this.brand = brand;
    }

    public void setPaddingInternal(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
    }

    @Override
    public void setRoundedCorner(RoundedCorner corner) {
    }

    @Override
    public void setBackgroundColor(StateColor color) {
        backgroundColour = color;
    }

    @Override
    public boolean isStyleApplied() {
        // This always reports the style as not applied.
        return false;
    }

    public StateColor getBackgroundColour() {
        return backgroundColour;
    }

    @Override
    public void setPaddingFromSettings(int left, int top, int right, int bottom) {

    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The background is sized to the parent's height rather than this view's own height, which
        // requires the parent to be a View.
        int parentHeight = ((View) getParent()).getHeight();
        updateBackgroundSize(getWidth(), parentHeight);
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The sizes from the measure spec are passed on before measuring, so the background knows
        // its available space during this pass.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        updateBackgroundSize(width, height);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void updateBackgroundSize(int width, int height) {
        if (backgroundView != null) {
            backgroundView.setAvailableSize(width, height);
        }
    }
}
