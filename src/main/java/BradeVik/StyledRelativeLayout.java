/*
 * A RelativeLayout that holds the styling state of the CymeRel interface and applies part of it
 * itself. Its style id comes from the layout XML attribute, falling back to "relativelayout", or
 * from a constructor, and children added through the one- and two-argument addView are styled by
 * ViewStyler at childStyleIndex. While drawing, onDraw pushes a pressed-or-focused flag to styled
 * children through setTextState and dispatchDraw hands the border to BorderViewStyler before the
 * children. Setters for background, colour, padding and layout params are guarded, so calls can be
 * dropped depending on the colour lists, an existing background, the padding lock or the
 * disable_override tag.
 */
package BradeVik;

import CymeRel.DrawableHolder;

import BradeVik.Stylers.BorderViewStyler;
import BradeVik.interfaces.CymeRel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.StyledView;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.ValidationUtils;

import java.util.List;

public class StyledRelativeLayout extends RelativeLayout implements CymeRel
{
    private StateColor backgroundColour;
    private String styleId;
    private Border border;
    protected Paint paint;
    protected float density;
    private List<Integer> normalColours;
    private List<Integer> pressColours;
    private DrawableHolder drawableHolder;
    private List<Drawable> stackedDrawables;
    private List<int[]> drawableStateSetList;
    private StyledView style;
    private boolean paddingLocked;
    private int rowHeight;
    private RoundedCorner roundedCorner;
    /**
     * Keeps -1 for XML-inflated layouts, since only the string constructor swaps -1 for the
     * settings id; children added to an inflated layout are styled at index -1.
     */
    protected int childStyleIndex = -1;

    public StyledRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Attributes are read before setVariables; either XML constructor ends with a non-empty
        // styleId.
        readStyleAttributes(context, attrs);
        setVariables(context);
    }

    public StyledRelativeLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        readStyleAttributes(context, attrs);
        setVariables(context);
    }

    public StyledRelativeLayout(String styleId, Integer childStyleIndex, Context context)
    {
        super(context);
        // -1 asks for GBApplication's settings id; any other index is used as given.
        childStyleIndex = (childStyleIndex == -1) ?
                GBApplication.getInstance().getSettings().getSettingsId() : childStyleIndex;
        this.styleId = styleId;
        this.childStyleIndex = childStyleIndex;
        setVariables(context);
    }

    public StyledRelativeLayout(String styleId, Context context)
    {
        this(styleId, -1, context);
    }

    private void setVariables(Context context)
    {
        this.paint = new Paint();
        this.density = context.getResources().getDisplayMetrics().density;
    }

    private void readStyleAttributes(Context context, AttributeSet attrs)
    {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BradeVik);
        // Counts only attributes actually present in the XML, so with none the loop does nothing
        // and the fallback below applies.
        int styleArrayCount = array.getIndexCount();

        for (int i = 0; i < styleArrayCount; i++)
        {
            int style = array.getIndex(i);
            // The switch value is the attribute's position in the BradeVik styleable, not a
            // resource id.
            switch (style)
            {
                // style id attribute
                case 0:
                    styleId = array.getString(i);
                    break;
            }
        }

        // Returns the array to the shared pool; it must not be read after this.
        array.recycle();

        // An empty string in XML falls back the same way as a missing attribute.
        if (ValidationUtils.isNullOrEmpty((CharSequence) styleId))
        {
            styleId = "relativelayout";
        }
    }

    @Override
    public String getStyleId()
    {
        return styleId;
    }

    public void setStyleId(final String id)
    {
        this.styleId = id;
    }

    @Override
    public void addView(View view)
    {
        super.addView(view);
        // Only these two overloads style the child, after it is attached; addView calls with an
        // index go straight to the superclass.
        ViewStyler.applyStyleAtIndex(view, childStyleIndex);
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams params)
    {
        super.addView(view, params);
        ViewStyler.applyStyleAtIndex(view, childStyleIndex);
    }

    public void createDrawableHolder(int[] pressStates, int normalState, Context context, String styleId)
    {
        // Stored before ViewStyler.applyDrawableBackground runs, so getDrawableHolder already
        // returns the new holder during that call.
        drawableHolder = new DrawableHolder(pressStates, normalState, styleId);
        ViewStyler.applyDrawableBackground(this, drawableHolder);
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable)
    {
        // Drawables are dropped once normalColours holds colours that ListUtils.isAllZero rejects;
        // during the superclass constructor the list is still null, so backgrounds from XML
        // attributes pass.
        if (normalColours == null || normalColours.size() == 0 || ListUtils.isAllZero(normalColours))
        {
            super.setBackgroundDrawable(drawable);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int state = (isPressed() || isFocused()) ? 1 : 0;
        // State goes to children before drawing: 1 when this layout is pressed or focused, 0
        // otherwise.
        setTextState(state);

        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // Children are drawn after the border call, so they cover what it paints where they
        // overlap.
        BorderViewStyler.drawBorder(border, this, canvas, paint, density, roundedCorner);
        super.dispatchDraw(canvas);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params)
    {
        // Only a Boolean true tag under disable_override keeps the current params; no tag or false
        // lets them through, and a tag of another type fails the cast with ClassCastException.
        if (getTag(R.id.disable_override) != null && (Boolean) getTag(R.id.disable_override))
        {
            return;
        }

        super.setLayoutParams(params);
    }

    /**
     * Nested StyledRelativeLayout children rerun this method, so the state passes down through any
     * depth of them; StyledTextView children get it in pressState, and other views are skipped
     * with their subtrees.
     */
    public void setTextState(int state)
    {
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
        // Calls the superclass directly to skip the normalColours filter in setBackgroundDrawable,
        // and setWillNotDraw(false) keeps onDraw running so setTextState is reached.
        super.setBackgroundDrawable(d);
        this.setWillNotDraw(false);
    }

    @Override
    public void setBackgroundColor(int color)
    {
        // A plain colour is applied only when no background at all is set.
        if (getBackground() != null)
        {
            return;
        }
        super.setBackgroundColor(color);
    }

    @Override
    public void setColours(List<Integer> normalList, List<Integer> pressList)
    {
        // Stores the given references, so later edits to these lists affect the
        // setBackgroundDrawable check.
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

    public void setStyle(final StyledView style)
    {
        this.style = style;
    }

    public StyledView getStyle()
    {
        return style;
    }

    @Override
    public void setPaddingFromSettings(int left, int top, int right, int bottom)
    {
        // Sets the lock first and uses the superclass call, since this class's setPadding rejects
        // everything once locked.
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
    public boolean isStyleApplied() {
        return false;
    }

    @Override
    public String getDefaultStyleId() {
        return "defaultlayout2";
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
        this.border = border;
    }

    @Override
    public void setRoundedCorner(RoundedCorner roundedCorner)
    {
        this.roundedCorner = roundedCorner;
    }

    public void setRowHeight(int height)
    {
        this.rowHeight = height;
    }
}
