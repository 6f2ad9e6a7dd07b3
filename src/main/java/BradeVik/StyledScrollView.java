/*
 * A ScrollView carrying the same CymeRel styling state as the other styled containers: style id,
 * child style index, border, rounded corner, colour lists and drawable holder. Children added
 * through addView are styled by ViewStyler at childStyleIndex, onDraw passes a pressed-or-focused
 * flag down via setTextState, and dispatchDraw paints the border in the visible frame before the
 * scrolled content. Background, colour and padding setters are guarded as in the list and relative
 * layout versions.
 */
package BradeVik;

import CymeRel.DrawableHolder;

import BradeVik.Stylers.BorderViewStyler;
import BradeVik.interfaces.CymeRel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.utils.ListUtils;

import java.util.List;

public class StyledScrollView extends ScrollView implements CymeRel
{
    private StateColor backgroundColour;
    private Border border;
    protected Paint paint;
    private String styleId;
    protected float density;
    private List<Integer> normalColours;
    private List<Integer> pressColours;
    private List<Drawable> stackedDrawables;
    private List<int[]> drawableStateSetList;
    private DrawableHolder drawableHolder;
    private RoundedCorner roundedCorner;
    private boolean paddingLocked;
    /**
     * Stays 0 after the XML constructor; the string constructors replace -1 with the settings id.
     */
    private int childStyleIndex;

    public StyledScrollView(final String styleId, final Context context)
    {
        this(styleId, -1, context);
    }

    public StyledScrollView(final String styleId, Integer childStyleIndex, final Context context)
    {
        super(context);
        // A -1 index means none was given; null would throw NullPointerException on unboxing.
        childStyleIndex = (childStyleIndex == -1) ?
                GBApplication.getInstance().getSettings().getSettingsId() : childStyleIndex;
        this.styleId = styleId;
        this.childStyleIndex = childStyleIndex;
        setVariables(context);
    }

    public StyledScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Inflated scroll views always get the "scrollview" id; no XML attribute is read.
        styleId = "scrollview";
        setVariables(context);
    }

    @Override
    public String getStyleId()
    {
        return styleId;
    }

    /**
     * Sets the style id string only; it is separate from View.setId, which takes an int.
     */
    public void setID(final String id)
    {
        this.styleId = id;
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // draw the border relative to the visible area, not the scrolled content
        canvas.translate(getScrollX(), getScrollY());
        BorderViewStyler.drawBorder(border, this, canvas, paint, density, roundedCorner);
        // Undoing the shift before super.dispatchDraw keeps children in scrolled coordinates; at
        // scrollY 500 the border is drawn 500 px lower on the canvas, which the scroll translation
        // cancels, so it stays on the frame.
        canvas.translate(-getScrollX(), -getScrollY());
        super.dispatchDraw(canvas);
    }

    private void setVariables(Context context)
    {
        this.paint = new Paint();
        this.density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void addView(View view)
    {
        super.addView(view);
        // ScrollView accepts one direct child and throws if a second is added, so styling is
        // reached only for the first.
        ViewStyler.applyStyleAtIndex(view, childStyleIndex);
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams params)
    {
        super.addView(view, params);
        ViewStyler.applyStyleAtIndex(view, childStyleIndex);
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable)
    {
        // Drops drawables once setColours has stored colours that ListUtils.isAllZero rejects; a
        // null or empty list lets them through.
        if (normalColours == null || normalColours.size() == 0 || ListUtils.isAllZero(normalColours))
        {
            super.setBackgroundDrawable(drawable);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int state = (isPressed() || isFocused()) ? 1 : 0;
        // Pressed or focused gives 1, otherwise 0, set on children before super.onDraw.
        setTextState(state);

        super.onDraw(canvas);
    }

    public void setTextState(int state)
    {
        // Since ScrollView holds at most one child, the state enters through that single child: a
        // StyledTextView takes it in pressState, the two styled layouts forward it, and any other
        // view type stops it.
        for (int i = 0; i < getChildCount(); i++)
        {
            View view = getChildAt(i);

            if (view instanceof StyledTextView)
            {
                StyledTextView sTV = (StyledTextView)getChildAt(i);

                if (isPressed())
                {
                    sTV.pressState = state;
                } else
                {
                    if (isFocused())
                    {
                        sTV.pressState = state;
                    } else
                    {
                        sTV.pressState = state;
                    }
                }
            } else if (view instanceof StyledLinearLayout)
            {
                StyledLinearLayout sTV = (StyledLinearLayout)getChildAt(i);

                if (isPressed())
                {
                    sTV.setTextState(state);
                } else
                {
                    if (isFocused())
                    {
                        sTV.setTextState(state);
                    } else
                    {
                        sTV.setTextState(state);
                    }
                }
            } else if (view instanceof StyledRelativeLayout)
            {
                StyledRelativeLayout sTV = (StyledRelativeLayout)getChildAt(i);

                if (isPressed())
                {
                    sTV.setTextState(state);
                } else
                {
                    if (isFocused())
                    {
                        sTV.setTextState(state);
                    } else
                    {
                        sTV.setTextState(state);
                    }
                }
            }
        }
    }

    @Override
    public void setCreatedBackground(Drawable d)
    {
        // Bypasses the colour filter in setBackgroundDrawable so the built background always
        // applies, and clears will-not-draw so onDraw runs.
        super.setBackgroundDrawable(d);
        this.setWillNotDraw(false);
    }

    @Override
    public void setBackgroundColor(int color)
    {
        // Ignored whenever any background exists, including one from setCreatedBackground.
        if (getBackground() != null)
        {
            return;
        }
        super.setBackgroundColor(color);
    }

    @Override
    public void setColours(List<Integer> normalList, List<Integer> pressList)
    {
        this.normalColours = normalList;
        this.pressColours = pressList;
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
    public List<Integer> getNormalColours()
    {
        return normalColours;
    }

    @Override
    public List<Integer> getPressColours()
    {
        return pressColours;
    }

    @Override
    public List<Drawable> getStackedDrawables()
    {
        return stackedDrawables;
    }

    @Override
    public List<int[]> getDrawableStateSetList()
    {
        return drawableStateSetList;
    }

    @Override
    public View getView()
    {
        return this;
    }

    @Override
    public void setPaddingFromSettings(int left, int top, int right, int bottom)
    {
        // The lock is set first, and the superclass call avoids this class's locked setPadding.
        paddingLocked = true;
        super.setPadding(left, top, right, bottom);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom)
    {
        if (paddingLocked)
        {
            return;
        }
        super.setPadding(left, top, right, bottom);
    }

    @Override
    public boolean isStyleApplied()
    {
        return false;
    }

    @Override
    public String getDefaultStyleId() {
        return "defaultlayout2";
    }

    @Override
    public void setBackgroundColor(StateColor stateColor)
    {
        // Only stored here; read back through getBackgroundColour.
        this.backgroundColour = stateColor;
    }
    
    public StateColor getBackgroundColour()
    {
        return backgroundColour;
    }

    @Override
    public void setBorder(Border border)
    {
        // Read by dispatchDraw on each frame; setting it does not invalidate the view.
        this.border = border;
    }

    @Override
    public void setRoundedCorner(RoundedCorner roundedCorner)
    {
        this.roundedCorner = roundedCorner;
    }
}
