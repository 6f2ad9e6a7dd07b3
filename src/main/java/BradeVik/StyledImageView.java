/*
 * Makes an AppCompatImageView part of the app's styling scheme through CymeRel, holding the style
 * id, colour lists, stacked drawables, border, corners and drawable holder that outside code
 * supplies. Unlike the styled layouts, it calls the border styler from onDraw before the image is
 * drawn. It can also build a DrawableHolder from a state array and have ViewStyler set its image
 * from it. A RuntimeException while drawing is logged with the style id and rethrown. Background
 * changes pass a colour gate unless they come through one of the two direct setters, and padding
 * from the settings locks out later changes.
 */
package BradeVik;

import CymeRel.DrawableHolder;

import BradeVik.Stylers.BorderViewStyler;
import BradeVik.interfaces.CymeRel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.LogUtils;

import java.util.List;

public class StyledImageView extends AppCompatImageView implements CymeRel
{
    private List<Integer> normalColours;
    private List<Integer> pressColours;
    private List<Drawable> stackedDrawables;
    private List<int[]> drawableStateSetList;
    private boolean paddingLocked;
    private StateColor backgroundColour;
    private DrawableHolder drawableHolder;
    private Border border;
    private RoundedCorner roundedCorner;

    private String styleId;

    private float density;
    private Paint paint;
    
    public StyledImageView(String sId, Context context)
    {
        // Passes -1 so the brand rule of the three-argument constructor applies.
        this(sId, -1, context);
    }

    public StyledImageView(String sId, Integer b, Context context)
    {
        super(context);

        // b is unboxed in this comparison, so a null b throws.
        if (b == -1)
            b = GBApplication.getInstance().getSettings().getSettingsId();
        styleId = sId;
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

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public void setArgs(String... args)
    {
    }

    public void setStackedDrawables(List<Drawable> stackedDrawables, List<int[]> stateMap)
    {
        // Both lists are stored by reference and handed back unchanged by getStackedDrawables and
        // getDrawableStateSetList.
        this.stackedDrawables = stackedDrawables;
        drawableStateSetList = stateMap;
    }

    public void applyDrawableStates(int[] states, int start, String cls)
    {
        // The holder is stored before ViewStyler runs, so getDrawableHolder already returns it
        // during and after that call.
        this.drawableHolder = new DrawableHolder(states, start, cls);
        ViewStyler.applyImageDrawable(this, drawableHolder);

    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The border styler runs before super draws the image, so the image paints over it.
        BorderViewStyler.drawBorder(border, this, canvas, paint, density, roundedCorner);
        try
        {
            super.onDraw(canvas);
        }
        catch (RuntimeException e)
        {
            // The debug log and the Crashlytics log both record the style id so the failing view
            // can be identified, and the exception is then rethrown unchanged.
            LogUtils.logDebug("Recycled Bitmap", getStyleId());
            Crashlytics.log(Log.ERROR, getClass().getSimpleName(), getStyleId());
            throw e;
        }

    }

    @Override
    public void setBackgroundDrawable(Drawable d)
    {
        // Null, empty or all-zero normal colours accept d; any non-zero colour makes the call a
        // no-op.
        if (normalColours == null || normalColours.size() == 0 || ListUtils.isAllZero(normalColours))
            super.setBackgroundDrawable(d);
    }

    public void setBackgroundDrawableDirect(Drawable d)
    {
        // Skips the colour gate; unlike setCreatedBackground it leaves the will-not-draw flag
        // unchanged.
        super.setBackgroundDrawable(d);
    }

    @Override
    public void setCreatedBackground(Drawable d)
    {
        super.setBackgroundDrawable(d);
        // Clears the will-not-draw flag so the view is sure to be drawn with the new background.
        setWillNotDraw(false);
    }

    @Override
    public void setBackgroundColor(int argb)
    {
        // A colour is applied only when no background is set.
        if (getBackground() != null)
            return;
        super.setBackgroundColor(argb);
    }

    @Override
    public void setColours(List<Integer> normal, List<Integer> press) {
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
        // After this runs, every setPadding call is ignored; the lock has no reset.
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

    public Border getBorder()
    {
        return border;
    }

    @Override
    public void setRoundedCorner(RoundedCorner corner) {
        roundedCorner = corner;
    }

    public RoundedCorner getRoundedCorner() {
        return roundedCorner;
    }

    @Override
    public boolean isStyleApplied()
    {
        return false;
    }

    @Override
    public String getDefaultStyleId()
    {
        return "";
    }

    @Override
    public View getView()
    {
        return this;
    }
}
