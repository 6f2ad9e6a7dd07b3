/*
 * Makes a FrameLayout part of the app's styling scheme through CymeRel: it keeps the style id,
 * brand, colour lists, border, corners and drawable holder that outside code sets, and returns
 * them through getters. The first two constructors follow the styled layouts' brand rule, where -1
 * means the settings id. The context-only and XML constructors leave brand at 0. Drawing calls the
 * border styler before the children, and onDraw pushes a pressed or focused state to styled text
 * children. Children added through the two addView overrides are styled with the brand.
 * Backgrounds are gated by the normal colours, and padding from the settings locks out later
 * changes.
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
import android.widget.FrameLayout;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.utils.ListUtils;

import java.util.List;

public class StyledFrameLayout extends FrameLayout implements CymeRel
{
    private List<Integer> normalColours;
    private List<Integer> pressColours;
    private List<Drawable> stackedDrawables;
    private List<int[]> drawableStateSetList;
    private boolean paddingLocked;
    private DrawableHolder drawableHolder;
    private StateColor backgroundColour;
    private RoundedCorner roundedCorner;
    private Border border;
    protected Paint paint;
    protected String styleId;
    protected int brand;
    private float density;

    public StyledFrameLayout(String sId, Context context)
    {
        // Passes -1 so the settings id is used as the brand.
        this(sId, -1, context);
    }

    /**
     * @param b -1 will allow the brand to be determined automatically
     * */
    public StyledFrameLayout(String sId, Integer b, Context context)
    {
        super(context);

        // b is unboxed here and must not be null; only -1 is swapped for the settings id, other
        // values are kept as given.
        if (b == -1)
            b = GBApplication.getInstance().getSettings().getSettingsId();
        styleId = sId;
        brand = b;
        setVariables(context);
    }

    public StyledFrameLayout(Context context)
    {
        // styleId stays null and brand stays 0; because 0 is not -1, no settings lookup happens
        // and children are styled with brand 0.
        super(context);
        setVariables(context);
    }

    /**
     * Required for xml inflation
     */
    public StyledFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Inflated instances all share the fixed style id "linearlayout" and keep brand 0.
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

    @Override
    public void addView(View child)
    {
        super.addView(child);
        // The child is styled after it is attached, using this layout's brand; other addView
        // overloads are not overridden and do no styling.
        ViewStyler.applyStyleAtIndex(child, brand);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params)
    {
        super.addView(child, params);
        ViewStyler.applyStyleAtIndex(child, brand);
    }

    @Override
    public void setBackgroundDrawable(Drawable d)
    {
        // Null, empty or all-zero normal colours let the drawable through; any non-zero entry,
        // e.g. [0, 0xFF000000], makes the call a silent no-op.
        if (normalColours == null || normalColours.size() == 0 || ListUtils.isAllZero(normalColours))
            super.setBackgroundDrawable(d);
    }

    public void setStyleId(String styleId)
    {
        this.styleId = styleId;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // 1 when pressed or focused, else 0, pushed to the children before they are drawn.
        setTextState(isPressed() || isFocused() ? 1 : 0);
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // Border styling runs first, so children drawn by super sit on top of it.
        BorderViewStyler.drawBorder(border, this, canvas, paint, density, roundedCorner);
        // Children are drawn only when a canvas is present; the border call above still receives
        // the canvas as given.
        if (canvas != null)
            super.dispatchDraw(canvas);
    }

    public void setTextState(int state)
    {
        // Only direct children are visited; styled linear and relative layouts recurse, and styled
        // text views get pressState set.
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
        // Bypasses the colour gate in setBackgroundDrawable.
        super.setBackgroundDrawable(d);
        // Lets the ViewGroup run onDraw, which it skips by default, so the text state keeps being
        // updated.
        setWillNotDraw(false);
    }

    @Override
    public void setBackgroundColor(int argb)
    {
        // Existing backgrounds win; a colour is applied only when getBackground() is null.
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
    public void setPaddingFromSettings(int left, int top, int right, int bottom)
    {
        // Sets a permanent lock: after this, setPadding calls return without effect, while this
        // method can still change the padding through super.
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
        // Only stored, and read back through getBackgroundColour.
        backgroundColour = stateColors;
    }

    public StateColor getBackgroundColour()
    {
        return backgroundColour;
    }

    @Override
    public void setRoundedCorner(RoundedCorner corner) {
        roundedCorner = corner;
    }

    @Override
    public void setBorder(Border border)
    {
        this.border = border;
    }

    @Override
    public boolean isStyleApplied()
    {
        return false;
    }

    @Override
    public String getDefaultStyleId()
    {
        // Default style id reported for this layout type.
        return "defaultlayout2";
    }

    @Override
    public View getView()
    {
        return this;
    }
}
