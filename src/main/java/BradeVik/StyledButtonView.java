/*
 * A Button that takes style data through the CymeRel and StyledTextViewInterface contracts and
 * keeps some values from being overwritten later. Each FromSettings call sets a lock flag and then
 * applies its value through the superclass. After that, the overridden text size and padding
 * setters and every setDefaultText overload ignore new values, so settings values win whatever the
 * call order. Colour lists, drawable holder, border, rounded corner and stroke are stored here for
 * other code to read. dispatchDraw passes border and corner to BorderViewStyler before the
 * children draw. onDraw repeats the text pass with a shadow layer when a stroke is set.
 */
package BradeVik;

import CymeRel.DrawableHolder;

import BradeVik.Stylers.BorderViewStyler;
import BradeVik.interfaces.StyledTextViewInterface;
import BradeVik.interfaces.CymeRel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.Stroke;
import com.solbetor.finder.utils.UIUtils;

import java.util.List;

public class StyledButtonView extends Button implements StyledTextViewInterface, CymeRel {

    private String styleId;
    /**
     * Screen density read from the display metrics at construction and passed to BorderViewStyler
     * on each dispatchDraw.
     */
    private float density;
    private boolean textSizeLocked;
    private boolean textLocked;
    private boolean textColorLocked;
    private boolean paddingLocked;
    /**
     * Text as last given to a text setter, before setSpannedText wraps it in spans, so
     * getUnstyledText can return it.
     */
    private CharSequence unstyledText;

    private String[] args;
    private StateColor backgroundColour;
    private Border border;
    private RoundedCorner roundedCorner;
    private com.solbetor.finder.entities.styledviewdata.Stroke stroke;
    private List<Integer> normalColours;
    private List<Integer> pressColours;
    private List<Drawable> stackedDrawables;
    private List<int[]> drawableStateSetList;
    private DrawableHolder drawableHolder;

    /**
     * Only this constructor sets styleId; the two AttributeSet constructors leave it null until
     * setID is called.
     */
    public StyledButtonView(String styleId, Context context) {
        super(context);
        this.styleId = styleId;
        setVariables(context);
    }

    public StyledButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVariables(context);
    }

    public StyledButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setVariables(context);
    }

    private void setVariables(Context context) {
        this.density = context.getResources().getDisplayMetrics().density;
    }

    protected void setLayeredBackgroundDrawable(StateListDrawable drawable) {
        super.setBackground(drawable);
    }

    @Override
    public View getView() {
        return this;
    }

    public void setArgs(String... args) {
        this.args = args;
    }

    @Override
    public String[] getArgs() {
        return this.args;
    }

    @Override
    public void setTextSizeFromSettings(float textSizeSP) {
        applyLockedTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSP);
    }

    /**
     * The lock is set before super.setTextSize, so both overridden setTextSize methods reject
     * later sizes. For example, settings apply 18sp and a style then asks for 14sp: the text stays
     * at 18sp.
     */
    public void applyLockedTextSize(int type, float textSize) {
        textSizeLocked = true;
        super.setTextSize(type, textSize);
    }

    @Override
    public void setTextSize(float textSizeSP) {
        if (!textSizeLocked)
            super.setTextSize(textSizeSP);
    }

    @Override
    public void setTextSize(int type, float textSize) {
        if (!textSizeLocked)
            super.setTextSize(type, textSize);
    }

    /**
     * If the current text is a SpannedString, the new text is rebuilt with its StyleSpans so the
     * settings text keeps that styling; otherwise it is set as is. The lock turns every later
     * setDefaultText call into a no-op.
     */
    public void setTextSetFromSettings(CharSequence text) {
        textLocked = true;
        this.unstyledText = text;
        if (getText() != null && getText() instanceof SpannedString) {
            setSpannedText(text);
        } else {
            setText(text);
        }
    }

    @Override
    public void setDefaultText(CharSequence textData) {
        if (!textLocked) {
            this.unstyledText = textData;
            setText(textData);
        }
    }

    /**
     * setText resolves the resource first, then getText is read back, so unstyledText holds the
     * resolved string rather than the id.
     */
    public void setDefaultText(int resourceID) {
        if (!textLocked) {
            setText(resourceID);
            this.unstyledText = getText();
        }
    }

    public void setDefaultText(Spanned spannedText) {
        if (!textLocked) {
            this.unstyledText = spannedText;
            setText(spannedText);
        }
    }

    /**
     * Ignores the text lock, so the text is set even after settings text was applied, then passes
     * styleIndex to ViewStyler.applyStyleAtIndex.
     */
    public void setTextWithStyle(CharSequence text, int styleIndex) {
        this.unstyledText = text;
        setText(text);
        ViewStyler.applyStyleAtIndex(this, styleIndex);
    }

    /**
     * Copies each StyleSpan found in the current text and applies it over the whole new string
     * with flag 0. The old span positions are not kept, so a bold word in the old text makes all
     * of the new text bold. getText() must be a SpannedString here or the cast throws
     * ClassCastException.
     */
    private void setSpannedText(CharSequence text) {
        if (text == null) {
            setText(null);
        } else {
            SpannedString spannedText = (SpannedString) getText();
            StyleSpan[] styleSpans = spannedText.getSpans(0, spannedText.length(), StyleSpan.class);
            SpannableString spannable = new SpannableString(text);
            for (StyleSpan styleSpan : styleSpans) {
                spannable.setSpan(styleSpan, 0, spannable.length(), 0);
            }
            setText(spannable);
        }
    }

    public void setID(String styleId) {
        this.styleId = styleId;
    }

    @Override
    public String getStyleId() {
        return styleId;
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
    public void setCreatedBackground(Drawable drawable) {
        // Installs the background built by the styler and clears will-not-draw so onDraw keeps
        // being called.
        super.setBackgroundDrawable(drawable);
        setWillNotDraw(false);
    }

    @Override
    public void setStroke(Stroke stroke) {
        this.stroke = stroke;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skipped in Espresso builds. When a stroke is set, the text is drawn again
        // getNumberOfDraws times on top of the first pass, and each of those passes uses the
        // shadow layer.
        if (!UIUtils.isEspressoBuild() && stroke != null) {
            for (int index = 0; index < getNumberOfDraws(); index++) {
                super.onDraw(canvas);
            }
        }
    }

    /**
     * Sets the shadow layer as a side effect and returns the number of passes: four times the
     * stroke's density width divided by density, truncated. For example, width 6 at density 2.0
     * gives 12 passes, and at density 3.0 gives 8.
     */
    private int getNumberOfDraws() {
        int shadowLayer = stroke.getDensityWidthForState(this);
        setShadowLayer(shadowLayer, 0.0f, 0.0f, UIUtils.getStateColor(StyledButtonView.this, stroke.getColor()));
        return (int) ((4 * shadowLayer) / UIUtils.getDensity(getContext()));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The border is drawn with the text paint before super.dispatchDraw, so children paint
        // over it.
        BorderViewStyler.drawBorder(border, this, canvas, getPaint(), density, roundedCorner);
        super.dispatchDraw(canvas);
    }

    @Override
    public String toString() {
        // Returns "Button" followed by the label, e.g. "Button OK".
        if (getText() == null) {
            return "Button";
        } else {
            return "Button " + getText().toString();
        }
    }

    @Override
    public void setTextColor(int color) {
        // Ignored while textColorLocked is true.
        if(textColorLocked){
            return;
        }
        super.setTextColor(color);
    }

    @Override
    public void setPaddingFromSettings(int left, int top, int right, int bottom) {
        // Locks padding before applying it, so the overridden setPadding drops any later value.
        this.paddingLocked = true;
        super.setPadding(left, top, right, bottom);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if(paddingLocked){
            return;
        }
        super.setPadding(left, top, right, bottom);
    }

    @Override
    public CharSequence getUnstyledText() {
        return this.unstyledText;
    }

    @Override
    public void setBackgroundColor(StateColor background) {
        // Stores the StateColor only; it does not change what is drawn, unlike the inherited int
        // overload.
        this.backgroundColour = background;
    }

    public StateColor getBackgroundColour(){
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

    /**
     * Always false, and getDefaultStyleId below always returns an empty string.
     */
    @Override
    public boolean isStyleApplied() {
        return false;
    }

    @Override
    public String getDefaultStyleId() {
        return "";
    }

}
