/*
 * A ViewPager that adds a scroll offset, a wrap-content height and a touch switch on top of the
 * CymeRel styling interface. The offset is captured once, on the first getOffsetScrollX call, as
 * the gap between the real scroll position and where the current page would start; scrollToOffset
 * adds it back and getOffsetScrollX subtracts it. Under WRAP_CONTENT the height follows the first
 * child in onMeasure and can later only grow through onLayoutChanged, both times via
 * PrimitivesUtils.min with maximumWrappedHeight. Touch stays off until enableTouch is called, and
 * several styling hooks are empty or return null.
 */
package BradeVik;

import CymeRel.DrawableHolder;

import BradeVik.interfaces.CymeRel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.interfaces.LayoutListener;
import com.solbetor.finder.utils.PrimitivesUtils;
import com.solbetor.finder.utils.ViewUtils;

import java.util.List;

public class StyledOffsetPager extends ViewPager implements CymeRel, LayoutListener
{
    private String styleId;
    private StateColor backgroundColour;
    private int maximumWrappedHeight;
    private DrawableHolder drawableHolder;
    /**
     * Stays 0 until getOffsetScrollX first runs initOffset, so scrollToOffset called before that
     * scrolls to x unchanged.
     */
    private int scrollOffset;
    /**
     * True until initOffset has run once; initOffset computes scrollOffset only while it is true
     * and then clears it.
     */
    private boolean offsetInitialised = true;
    /**
     * False by default, so the pager ignores touch until enableTouch is called.
     */
    private boolean touchEnabled;

    public StyledOffsetPager(Context context, String styleId)
    {
        super(context);
        this.styleId = styleId;
    }

    public void scrollToOffset(int x, int y)
    {
        super.scrollTo(x + scrollOffset, y);
    }

    public int getOffsetScrollX()
    {
        initOffset();
        return getScrollX() - scrollOffset;
    }

    private void initOffset()
    {
        if (!offsetInitialised)
        {
            return;
        }
        offsetInitialised = false;
        // Page width is the view width less horizontal padding: with scrollX 2200, width 1080, no
        // padding and item 2, the offset is 2200 - 2160 = 40, and getOffsetScrollX then reports
        // 2160.
        scrollOffset = getScrollX() - (getWidth() - getPaddingLeft() - getPaddingRight()) * getCurrentItem();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT)
        {
            View contents = getChildAt(0);
            if (contents != null)
            {
                contents.measure(widthMeasureSpec, heightMeasureSpec);
                int maximumHeight = PrimitivesUtils.min(contents.getMeasuredHeight(), maximumWrappedHeight);
                setMeasuredDimension(getMeasuredWidth(), maximumHeight);
                // Storing pixels in the layout params replaces WRAP_CONTENT, so later measure
                // passes skip this block unless the stored value happens to equal it, and
                // onLayoutChanged compares against this height.
                this.getLayoutParams().height = maximumHeight;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt)
    {
        // The && short-circuits, so while disabled ViewPager never sees the event; interception is
        // refused the same way below, leaving events to the pages.
        return touchEnabled && super.onTouchEvent(evt);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent evt)
    {
        return touchEnabled && super.onInterceptTouchEvent(evt);
    }

    @Override
    public void onLayoutChanged(View view)
    {
        if (getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT)
        {
            return;
        }
        final int currentPixelHeight = getLayoutParams().height;
        int newChildHeight = ViewUtils.measureHeight(view);
        int newPixelHeight = PrimitivesUtils.min(newChildHeight, maximumWrappedHeight);
        // Height only grows: with 300 stored, a result of 250 changes nothing and 400 sets 400; a
        // height still at WRAP_CONTENT, which is -2, is below any non-negative result.
        if (newPixelHeight > currentPixelHeight)
        {
            setMeasuredDimension(getMeasuredWidth(), newPixelHeight);
            this.getLayoutParams().height = newPixelHeight;
        }
    }

    public void enableTouch()
    {
        touchEnabled = true;
    }

    public void disableTouch()
    {
        touchEnabled = false;
    }

    @Override
    public String getStyleId()
    {
        return styleId;
    }

    @Override
    public void setBackgroundColor(StateColor stateColor)
    {
        this.backgroundColour = stateColor;
    }

    public StateColor getBackgroundColour()
    {
        return backgroundColour;
    }

    @Override
    public void setBorder(Border border)
    {

    }

    @Override
    public DrawableHolder getDrawableHolder()
    {
        return drawableHolder;
    }

    @Override
    public void setDrawableHolder(DrawableHolder drawableHolder)
    {
        this.drawableHolder = drawableHolder;
    }

    @Override
    public void setColours(List<Integer> normalColours, List<Integer> pressColours)
    {

    }

    /**
     * Reports no colour lists or stacked drawables, so callers reading these through CymeRel get
     * null.
     */
    @Override
    public List<Integer> getNormalColours()
    {
        return null;
    }

    @Override
    public List<Integer> getPressColours()
    {
        return null;
    }

    @Override
    public List<Drawable> getStackedDrawables()
    {
        return null;
    }

    @Override
    public List<int[]> getDrawableStateSetList()
    {
        return null;
    }

    @Override
    public View getView()
    {
        return this;
    }

    @Override
    public void setPaddingFromSettings(int left, int top, int right, int bottom)
    {

    }

    @Override
    public boolean isStyleApplied() {
        return false;
    }

    @Override
    public String getDefaultStyleId() {
        return "offsetpager";
    }

    public int getMaximumWrappedHeight()
    {
        return maximumWrappedHeight;
    }

    public void setMaximumWrappedHeight(int maximumWrappedHeight)
    {
        this.maximumWrappedHeight = maximumWrappedHeight;
    }

    @Override
    public void setRoundedCorner(RoundedCorner roundedCorner)
    {

    }

    @Override
    public void setCreatedBackground(Drawable d)
    {
        // Uses setBackground directly, and setWillNotDraw(false) lets this view group run its own
        // onDraw.
        super.setBackground(d);
        this.setWillNotDraw(false);
    }
}
