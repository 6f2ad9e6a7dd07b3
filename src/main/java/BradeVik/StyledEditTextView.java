/*
 * An AppCompat edit text that takes style data through StyledTextViewInterface. Once values come
 * from settings, it locks text size, default text, typeface and padding, and it also skips text
 * colours while its colour flag is set. The programmatic constructors take a setting level from
 * the application settings when -1 is passed, store it, and set the hint colour from a resource.
 * onDraw adds repeated shadow passes when a stroke is set and the field has text. Border and
 * rounded corner are accepted but dropped, so this view draws no border.
 */
package BradeVik;

import CymeRel.DrawableHolder;

import BradeVik.interfaces.StyledTextViewInterface;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.Stroke;
import com.solbetor.finder.utils.UIUtils;

import java.util.List;

public class StyledEditTextView extends AppCompatEditText implements StyledTextViewInterface {

    private String styleId;
    private boolean textSizeLocked;
    private boolean textLocked;
    private boolean textColorLocked;
    private boolean typefaceLocked;
    private boolean paddingLocked;
    /**
     * A stored value that getMaxLength reads back.
     */
    private int maxLength;
    /**
     * Setting level chosen at construction; 0 when -1 was passed and no settings object exists.
     */
    private int settingIndex;
    private Stroke stroke;

    private String[] args;
    private StateColor backgroundColour;
    private CharSequence unstyledText;

    private List<Integer> normalColours;
    private List<Integer> pressColours;
    private List<Drawable> stackedDrawables;
    private List<int[]> drawableStateSetList;
    private DrawableHolder drawableHolder;

    public StyledEditTextView(String styleId, Context context) {
        // Passing -1 asks the next constructor to look up the level from the application settings.
        this(styleId, -1, context);
    }

    /**
     * settingStyleLevel == -1 unboxes the Integer, so a null argument throws NullPointerException.
     * When the value is -1, the settings id is used if settings exist, otherwise 0.
     */
    public StyledEditTextView(String styleId, Integer settingStyleLevel, Context context) {
        super(context);
        GBApplication app = GBApplication.getInstance();
        if (settingStyleLevel == -1) {
            settingStyleLevel = 0;
            if (app.getSettings() != null) {
                settingStyleLevel = app.getSettings().getSettingsId();
            }
        }
        this.styleId = styleId;
        settingIndex = settingStyleLevel;
        // Uses the hintColor resource as one colour for every state.
        setHintTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.hintColor)));
    }

    /**
     * XML constructor; styleId stays null until setID is called.
     */
    public StyledEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (settingIndex == -1) {
            settingIndex = GBApplication.getInstance().getSettings().getSettingsId();
        }
        setHintTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.hintColor)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Shadow passes draw first, and the last super.onDraw draws on top with the shadow layer
        // still set. Empty text skips the passes. The count is 4 * width / density, truncated:
        // width 3 at density 1.5 gives 8 passes.
        if (stroke != null && getText() != null && getText().length() > 0) {
            int shadowLayer = stroke.getDensityWidthForState(StyledEditTextView.this);
            setShadowLayer(shadowLayer, 0.0f, 0.0f, UIUtils.getStateColor(StyledEditTextView.this, stroke.getColor()));
            int totalDraws = (int) ((4 * shadowLayer) / UIUtils.getDensity(getContext()));
            for (int index = 0; index < totalDraws; index++) {
                super.onDraw(canvas);
            }
        }
        super.onDraw(canvas);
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
     * The lock is set before super.setTextSize, so both overridden setTextSize methods reject any
     * later size.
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
     * Unlike the button's version, spans are never carried over: the text is set as given. Every
     * later setDefaultText call is ignored.
     */
    public void setTextSetFromSettings(CharSequence text) {
        textLocked = true;
        unstyledText = text;
        setText(text);
    }

    @Override
    public void setDefaultText(CharSequence textData) {
        if (!textLocked) {
            this.unstyledText = textData;
            setText(textData);
        }
    }

    public void setDefaultText(Spanned spannedText) {
        if (!textLocked) {
            unstyledText = spannedText;
            setText(spannedText);
        }
    }

    /**
     * Locks the typeface first, so the overridden setTypeface ignores any later typeface.
     */
    public void setTypeFaceFromSettings(Typeface typeface) {
        typefaceLocked = true;
        super.setTypeface(typeface);
    }

    @Override
    public void setTypeface(Typeface typeface) {
        if (!typefaceLocked)
            super.setTypeface(typeface);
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
        // Clears will-not-draw after installing the background built by the styler.
        super.setBackgroundDrawable(drawable);
        setWillNotDraw(false);
    }

    @Override
    public View getView() {
        return this;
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
    public void setStroke(Stroke stroke) {
        this.stroke = stroke;
    }

    @Override
    public void setTextColor(int color) {
        if(textColorLocked){
            return;
        }
        super.setTextColor(color);
    }

    @Override
    public void setPaddingFromSettings(int left, int top, int right, int bottom) {
        // Locks padding before applying it; the overridden setPadding then drops any later value.
        paddingLocked = true;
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
        return unstyledText;
    }

    @Override
    public void setBackgroundColor(StateColor background) {
        this.backgroundColour = background;
    }

    public StateColor getBackgroundColour() {
        return backgroundColour;
    }

    /**
     * Accepted to meet the interface; the border is discarded.
     */
    @Override
    public void setBorder(Border border) {

    }

    @Override
    public void setRoundedCorner(RoundedCorner roundedCorner) {

    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getMaxLength() {
        return maxLength;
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
