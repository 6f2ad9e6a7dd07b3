/*
 * Makes a LinearLayout part of the app's styling scheme through CymeRel. It stores the style id,
 * brand, colour lists, stacked drawables, border, corners and drawable holder that outside code
 * sets, and styles each child added through the two addView overrides with the brand. Drawing
 * calls the border styler before the children, logs and rethrows RuntimeExceptions from child
 * drawing, and pushes a pressed or focused state to styled text children on each draw. It also
 * reports layout passes to an optional listener, can refuse new LayoutParams when a Boolean tag is
 * true, and answers whether its reference drawable is a nine-patch.
 */
package BradeVik;

import CymeRel.DrawableHolder;

import BradeVik.Stylers.BorderViewStyler;
import BradeVik.interfaces.CymeRel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.interfaces.LayoutListener;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.LogUtils;

import java.util.List;

public class StyledLinearLayout extends LinearLayout implements CymeRel
{

    private List<Integer> normalColours;
    private List<Integer> pressColours;
    private List<Drawable> stackedDrawables;
    private List<int[]> drawableStateSetList;
    private DrawableHolder drawableHolder;
    private boolean paddingLocked;
    private StateColor backgroundColour;
    private Border border;
    private RoundedCorner roundedCorner;
    private float density;
    /**
     * Stored and returned only; layout here does not read it.
     */
    private int rowHeight;
    private LayoutListener layoutListener;
    /**
     * Resource id read by isNinePatchBackground; 0 means none has been set.
     */
    protected int referenceDrawable;
    protected String styleId;
    protected int brand;
    protected Paint paint;

    public StyledLinearLayout(String sId, Context context)
    {
        // -1 makes the three-argument constructor take the brand from the settings.
        this(sId, -1, context);
    }

    /**
     * @param b -1 will allow the brand to be determined automatically
     * */
    public StyledLinearLayout(String sId, Integer b, Context context)
    {
        super(context);

        // b is unboxed for the comparison and must not be null; values other than -1, e.g. 2, are
        // kept as the brand.
        if (b == -1)
            b = GBApplication.getInstance().getSettings().getSettingsId();
        styleId = sId;
        brand = b;
        setVariables(context);
    }

    public StyledLinearLayout(Context context)
    {
        // styleId stays null and brand stays 0, so later children are styled with brand 0 and no
        // settings lookup is made.
        super(context);
        setVariables(context);
    }

    /**
     * Required for xml inflation
     */
    public StyledLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Every inflated instance gets style id "linearlayout" and brand 0.
        styleId = "linearlayout";
        setVariables(context);
    }

    private void setVariables(Context context)
    {
        paint = new Paint();
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public String getStyleId() {
        return styleId;
    }

    // allows external classes to set the style id
    public void setStyleId(String styleId)
    {
        this.styleId = styleId;
    }

    public void setStackedDrawables(List<Drawable> stackedDrawables, List<int[]> drawableStateSetList)
    {
        this.stackedDrawables = stackedDrawables;
        this.drawableStateSetList = drawableStateSetList;
    }

    @Override
    public void addView(View child)
    {
        super.addView(child);
        // The child is styled only after attachment, with this layout's current brand.
        ViewStyler.applyStyleAtIndex(child, brand);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params)
    {
        super.addView(child, params);
        ViewStyler.applyStyleAtIndex(child, brand);
    }

    public void addViewUnstyled(View child) {
        // Uses the platform addView directly, so ViewStyler is not applied to this child.
        super.addView(child);
    }

    public boolean isNinePatchBackground()
    {
        // With no reference drawable (0) the answer is true; otherwise the resource is loaded on
        // each call and its runtime type decides, e.g. a nine-patch resource yields a
        // NinePatchDrawable and true.
        if (referenceDrawable == 0)
            return true;

        Drawable d = getResources().getDrawable(referenceDrawable);

        return d instanceof NinePatchDrawable;
    }

    public void clearNormalColours()
    {
        // Null reopens setBackgroundDrawable, since its gate passes on a null list.
        normalColours = null;
    }

    public void applyDrawableStates(int[] states, int start, Context context, String cls)
    {
        // The holder is stored before ViewStyler sets the background from it, so getDrawableHolder
        // returns it from then on.
        drawableHolder = new DrawableHolder(states, start, cls);
        ViewStyler.applyDrawableBackground(this, drawableHolder);
    }

    @Override
    public void setBackgroundDrawable(Drawable d)
    {
        // Null, empty or all-zero normal colours accept d; a list with any non-zero entry drops
        // the call silently.
        if (normalColours == null || normalColours.size() == 0 || ListUtils.isAllZero(normalColours))
            super.setBackgroundDrawable(d);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // 1 when pressed or focused, otherwise 0, set on the children before they draw.
        setTextState(isPressed() || isFocused() ? 1 : 0);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // The listener runs after super has positioned the children, on every layout pass, whether
        // or not changed is true.
        super.onLayout(changed, l, t, r, b);
        if (layoutListener == null)
            return;
        layoutListener.onLayoutChanged(this);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params)
    {
        // When this tag holds Boolean true, new LayoutParams are dropped and the current ones
        // stay; with no tag they are applied; a tag of another type fails the boolean cast with
        // ClassCastException.
        if (getTag(com.solbetor.finder.R.id.filter_landscape_bottom_tablet_parent) != null && (boolean)getTag(com.solbetor.finder.R.id.filter_landscape_bottom_tablet_parent))
            return;
        super.setLayoutParams(params);
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // Border styling comes first, so children drawn by super paint over it.
        BorderViewStyler.drawBorder(border, this, canvas, paint, density, roundedCorner);
        // Children are drawn only when a canvas is present.
        if (canvas != null)
            try
            {
                super.dispatchDraw(canvas);
            }
            catch (RuntimeException e)
            {
                // The style id goes to the debug log and the Crashlytics log so the failing layout
                // can be found; the exception is then rethrown so the failure is not hidden.
                LogUtils.logDebug("Recycled Bitmap", getStyleId());
                Crashlytics.log(Log.ERROR, getClass().getSimpleName(), getStyleId());
                throw e;
            }
    }

    public void setTextState(int state)
    {
        // Only direct children are visited: styled text views get pressState, styled linear and
        // relative layouts recurse, and other child types are skipped.
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            if (child instanceof StyledTextView)
            {
                StyledTextView textView = (StyledTextView) getChildAt(i);
                if (isPressed())
                {
                    textView.pressState = state;
                }
                else if (isFocused())
                {
                    textView.pressState = state;
                }
                else
                {
                    textView.pressState = state;
                }
            }
            else if (child instanceof StyledLinearLayout)
            {
                ((StyledLinearLayout) child).setTextState(state);
            }
            else if (child instanceof StyledRelativeLayout)
            {
                ((StyledRelativeLayout) child).setTextState(state);
            }
        }
    }

    @Override
    public void setCreatedBackground(Drawable d)
    {
        // Goes around the colour gate in setBackgroundDrawable.
        super.setBackgroundDrawable(d);
        // Lets onDraw run despite the ViewGroup default, so setTextState keeps updating children.
        setWillNotDraw(false);
    }

    @Override
    public void setBackgroundColor(int argb)
    {
        // An existing background always wins over a plain colour.
        if (getBackground() != null)
            return;
        super.setBackgroundColor(argb);
    }

    @Override
    public void setColours(List<Integer> normal, List<Integer> press)
    {
        normalColours = normal;
        pressColours = press;
    }

    public int getBrand()
    {
        return brand;
    }

    public void setBrand(int b)
    {
        // Does not restyle children already added; only later addView calls use the new value.
        brand = b;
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

    public void setReferenceDrawable(int id)
    {
        referenceDrawable = id;
    }

    @Override
    public void setPaddingFromSettings(int left, int top, int right, int bottom)
    {
        // From here on every setPadding call returns without effect; nothing resets the lock.
        paddingLocked = true;
        super.setPadding(left, top, right, bottom);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom)
    {
        if (paddingLocked)
            return;
        super.setPadding(left, top, right, bottom);
    }

    @Override
    public void setBackgroundColor(StateColor stateColors) {
        backgroundColour = stateColors;
    }

    public StateColor getBackgroundColour()
    {
        return backgroundColour;
    }

    @Override
    public void setBorder(Border border) {
        this.border = border;
    }

    @Override
    public void setRoundedCorner(RoundedCorner corner)
    {
        roundedCorner = corner;
    }

    public int getRowHeight() {
        return rowHeight;
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    public LayoutListener getLayoutListener() {
        return layoutListener;
    }

    public void setLayoutListener(LayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    @Override
    public boolean isStyleApplied()
    {
        return false;
    }

    @Override
    public String getDefaultStyleId()
    {
        return "defaultlayout2";
    }

    @Override
    public View getView()
    {
        return this;
    }
}
