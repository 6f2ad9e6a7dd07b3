/*
 * TextInputLayout that meets StyledTextViewInterface mostly with no-op setters and getters
 * returning null, empty or fixed values, so styling calls aimed at it leave it unchanged. Its only
 * working styled parts are the style id, set only by the two-argument constructor, and addView,
 * which runs ViewStyler on each child added through the one-argument overload.
 */
package BradeVik;

import CymeRel.DrawableHolder;

import BradeVik.interfaces.StyledTextViewInterface;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;
import android.view.View;

import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.Stroke;

import java.util.List;

public class StyledTextInputLayout extends TextInputLayout implements StyledTextViewInterface {
    private String styleId;

    /**
     * Only this constructor sets styleId; the XML constructors leave getStyleId() returning null.
     */
    public StyledTextInputLayout(Context context, String styleId) {
        super(context);
        this.styleId = styleId;
    }

    public StyledTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StyledTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns a new empty array, never null.
     */
    @Override
    public String[] getArgs() {
        return new String[0];
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        // -1 is passed straight to ViewStyler; the table classes instead replace -1 with the
        // settings value before styling children.
        ViewStyler.applyStyleAtIndex(child, -1);
    }

    @Override
    public String getStyleId() {
        return styleId;
    }

    /**
     * The text setters do nothing on the layout itself; the text belongs to its child input field,
     * so callers must set it there.
     */
    public void setText(CharSequence text) { }

    public void setTextSetFromSettings(CharSequence text) { }

    public void setTextColor(ColorStateList colors) {}

    @Override
    public void setTextSizeFromSettings(float size) {}

    @Override
    public void setDefaultText(CharSequence text) {}

    /**
     * Returns null, so callers reading text through the interface must handle null.
     */
    @Override
    public CharSequence getText() { return null; }

    @Override
    public CharSequence getUnstyledText() { return null; }

    @Override
    public void setStroke(Stroke stroke) {}

    @Override
    public void setPaddingFromSettings(int left, int top, int right, int bottom) {}

    @Override
    public void setColours(List<Integer> normalStyleColours, List<Integer> pressStyleColours) {}

    @Override
    public boolean isStyleApplied() {
        return false;
    }

    @Override
    public List<Integer> getNormalColours() {
        return null;
    }

    @Override
    public List<Integer> getPressColours() {
        return null;
    }

    public StateColor getBackgroundColour() {
        return null;
    }

    @Override
    public String getDefaultStyleId() {
        return "";
    }

    /**
     * Returns this layout itself; the background, border and drawable hooks below ignore their
     * arguments.
     */
    @Override
    public View getView() {
        return this;
    }

    @Override
    public DrawableHolder getDrawableHolder() {
        return null;
    }

    @Override
    public void setDrawableHolder(DrawableHolder drawableHolder) {}

    @Override
    public List<Drawable> getStackedDrawables() {
        return null;
    }

    @Override
    public List<int[]> getDrawableStateSetList() {
        return null;
    }

    @Override
    public void setCreatedBackground(Drawable image) {}

    @Override
    public void setBackgroundColor(StateColor stateColour) {}

    @Override
    public void setBorder(Border border) {}

    @Override
    public void setRoundedCorner(RoundedCorner roundedCorner) {}
}
