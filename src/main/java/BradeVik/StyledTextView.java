/*
 * Extends the AppCompat text view so that a shared styler can drive it through
 * StyledTextViewInterface. ViewStyler reads the style id, args, colour lists and drawables from
 * this view, and pushes back padding, stroke, border, rounding and backgrounds. Text enters
 * through setDefaultText, setStyledText or setTextSetFromSettings. The last of these marks the
 * text as coming from settings, so later default text is ignored until clearText runs. Several
 * from-settings setters raise a lock flag, after which the ordinary setTextSize, setTypeface and
 * setPadding overrides do nothing. Drawing adds repeated shadow passes for a stroke and paints the
 * border before the normal dispatch.
 */
package BradeVik;

import CymeRel.DrawableHolder;

import BradeVik.Stylers.BorderViewStyler;
import BradeVik.interfaces.StyledTextViewInterface;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.Stroke;
import com.solbetor.finder.utils.PrimitivesUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;

import java.util.List;

public class StyledTextView extends AppCompatTextView implements StyledTextViewInterface {
	/**
	 * When 1, isPressed reports true whatever the real pressed state is; any other value defers to
	 * the platform.
	 */
	public int pressState = 0;
	boolean textSizeLocked = false;
	boolean textSetFromSettings = false;
	boolean typefaceLocked = false;
	private boolean textAlignmentEnabled = false;
	private DrawableHolder drawableHolder;
	private List<Integer> normalColours;
	private List<Integer> pressColours;
	private List<Drawable> stackedDrawables;
	private List<int[]> drawableStateSetList;
	private StateColor backgroundColour;
	private Border border;
	private RoundedCorner roundedCorner;
	private float density;
	private Stroke stroke;
	private boolean strokeApplied = false;
	private String styleId;
	private String[] args;
	private boolean textColorLocked;
	private boolean paddingLocked;
	/**
	 * Text as last passed in, before span copying or styling, and returned by getUnstyledText.
	 */
	private CharSequence unstyledText;

	public StyledTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVariables(context);
		// Only the XML constructors read the style id from attributes; the key-based constructors
		// take it as given.
		readStyledAttributes(context, attrs);
	}

	public StyledTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setVariables(context);
		readStyledAttributes(context, attrs);
	}

	public StyledTextView(String key, int index, Context context) {
		super(context);
		if (index == -1) {
			GBApplication.getInstance().getSettings().getSettingsId();
		}
		this.styleId = key;
		setVariables(context);
	}

	public StyledTextView(String key, Context context) {
		this(key, -1, context);
	}

	private void setVariables(Context context) {
		this.density = context.getResources().getDisplayMetrics().density;
	}

	private void readStyledAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BradeVik);
		int indexCount = a.getIndexCount();
		for (int i = 0; i < indexCount; i++) {
			// Takes the attribute at styleable index 0 as the style id.
			if (a.getIndex(i) == 0) {
				this.styleId = a.getString(i);
			}
		}
		a.recycle();
		// An empty id falls back to "textview", so ViewStyler's style id check still passes for
		// views inflated without one.
		if(ValidationUtils.isEmpty((CharSequence) styleId)){
			this.styleId = "textview";
		}
	}

	public void setStyledText(CharSequence text) {
		applyText(text, true);
	}

	public void setStyledTextIfUnset(CharSequence text) {
		// Styles only when the view shows no text yet; otherwise the text is still replaced but
		// the existing style is kept.
		applyText(text, getText().length() == 0);
	}

	private void applyText(CharSequence text, boolean shouldApplyStyle) {
		setDefaultText(text);
		if (shouldApplyStyle) {
			// Runs with index -1, so ViewStyler takes the index from the app settings.
			ViewStyler.applyStyle(this);
		}
	}

	public void clearText() {
		this.unstyledText = "";
		setText("");
		// Clearing the flag lets setDefaultText change the text again.
		this.textSetFromSettings = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// After the normal pass, a stroke is drawn by redrawing with a shadow layer, and each
		// redraw stacks more shadow. The loop bound is evaluated again on every pass, which also
		// sets the shadow layer again each time.
		if (!UIUtils.isEspressoBuild() && stroke != null) {
			for (int i = 0; i < getNumberOfDraws(); i++) {
				super.onDraw(canvas);
			}
		}
	}

	private int getNumberOfDraws() {
		int blurSize = PrimitivesUtils.min(stroke.getDensityWidthForState(this), 25);
		this.setShadowLayer(blurSize, 0, 0, UIUtils.getStateColor(this, stroke.getColor()));
		// Extra passes scale with blur over density: a blur of 10 at density 2 gives (10*4)/2 = 20
		// redraws.
		return (int) ((blurSize * 4) / UIUtils.getDensity(getContext()));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The border is painted before the superclass dispatch, so anything drawn during dispatch
		// lies over it.
		BorderViewStyler.drawBorder(border, this, canvas, getPaint(), density, roundedCorner);
		super.dispatchDraw(canvas);
	}

	public void setArgs(String... args) {
		this.args = args;
	}

	@Override
	public String[] getArgs() {
		return args;
	}

	@Override
	public void setTextSizeFromSettings(float size) {
		setTextSizeInternal(TypedValue.COMPLEX_UNIT_SP, size);
		this.typefaceLocked = true;
	}

	public void setTextSizeInternal(int unit, float size) {
		// Locks both size and typeface, so the public setTextSize and setTypeface overrides stop
		// applying; the superclass call here bypasses the lock.
		this.textSizeLocked = true;
		this.typefaceLocked = true;
		super.setTextSize(unit, size);
	}

	@Override
	public void setTextSize(float size) {
		// Routes through the two-argument override so that the size lock applies.
		setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	@Override
	public void setTextSize(int unit, float size) {
		if (!textSizeLocked) {
			super.setTextSize(unit, size);
		}
	}

	public void setTextSetFromSettings(CharSequence text) {
		this.textSetFromSettings = true;
		this.unstyledText = text;
		// If the current text is a SpannedString, its StyleSpans are carried over to the new text.
		if (getText() != null && getText() instanceof SpannedString) {
			setSpannedText(text);
		} else {
			super.setText(text);
		}
	}

	@Override
	public void setDefaultText(CharSequence text) {
		// Text from settings wins, and default text is dropped while textSetFromSettings is set.
		// The content description mirrors the new text.
		if (!textSetFromSettings) {
			this.unstyledText = text;
			if (getText() != null && getText() instanceof SpannedString) {
				setSpannedText(text);
				setContentDescription(text);
			} else {
				setText(text);
				setContentDescription(text);
			}
		}
	}

	private void setSpannedText(CharSequence text) {
		if (text == null) {
			super.setText(null);
			return;
		}
		// Each StyleSpan on the current text is stretched over the whole new text. For example, a
		// bold span over one word of the old text makes all of the new text bold.
		SpannedString spanned = (SpannedString) getText();
		StyleSpan[] spans = spanned.getSpans(0, spanned.length(), StyleSpan.class);
		SpannableString spannableString = new SpannableString(text);
		for (StyleSpan span : spans) {
			spannableString.setSpan(span, 0, spannableString.length(), 0);
		}
		super.setText(spannableString);
	}

	/**
	 * Overload for arguments whose static type is Spanned. It sets the text as given, without
	 * copying spans or setting a content description; callers passing a CharSequence get the other
	 * overload.
	 */
	public void setDefaultText(Spanned text) {
		if (!textSetFromSettings) {
			this.unstyledText = text;
			super.setText(text);
		}
	}

	public void setStyledTextWithIndex(String text, int index) {
		this.unstyledText = text;
		setDefaultText(text);
		ViewStyler.applyStyleAtIndex(this, index);
	}

	public void setPlainText(String text) {
		if (text == null) {
			// Null becomes an empty string; the text is then wrapped as a SpannedString and
			// styled.
			setPlainText("");
			return;
		}
		setStyledText(new SpannedString(text));
	}

	public void setTypeFaceFromSettings(Typeface tf) {
		// Locks the typeface so that plain setTypeface calls no longer replace it.
		this.typefaceLocked = true;
		super.setTypeface(tf);
	}

	@Override
	public void setTypeface(Typeface tf) {
		if (!typefaceLocked) {
			super.setTypeface(tf);
		}
	}

	@Override
	public boolean isPressed() {
		return pressState == 1 ? true : super.isPressed();
	}

	public void setStyleId(String styleId) {
		this.styleId = styleId;
	}

	@Override
	public String getStyleId() {
		return this.styleId;
	}

	@Override
	public boolean isStyleApplied() {
		// Always false, so ViewStyler's early recursive path is never taken for this view.
		return false;
	}

	@Override
	public String getDefaultStyleId() {
		return "";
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
	@SuppressWarnings("deprecation")
	public void setCreatedBackground(Drawable drawable) {
		super.setBackgroundDrawable(drawable);
		// Clears the will-not-draw flag so that the view's own drawing runs over the new
		// background.
		setWillNotDraw(false);
	}

	@Override
	public void setBackgroundColor(int color) {
		// Ignored once any background exists, so a background built through setCreatedBackground
		// is not replaced by a flat colour.
		if (getBackground() != null) {
			return;
		}
		super.setBackgroundColor(color);
	}

	public boolean isTextAlignmentEnabled() {
		return textAlignmentEnabled;
	}

	public void setIsTextAlignmentEnabled(boolean enabled) {
		this.textAlignmentEnabled = enabled;
	}

	@Override
	public void setStroke(Stroke stroke) {
		this.stroke = stroke;
		// Stroke padding is added only once per view, and only for a non-negative normal width.
		// Replacing the stroke later changes the drawing but not the padding.
		if (!strokeApplied && stroke != null && stroke.getNormalWidth() > -1) {
			ViewStyler.applyStrokePadding(this, stroke);
			strokeApplied = true;
		}
	}

	@Override
	public void setTextColor(int color) {
		// Ignored while textColorLocked is set.
		if (textColorLocked) {
			return;
		}
		super.setTextColor(color);
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void setPaddingFromSettings(int left, int top, int right, int bottom) {
		// Locks padding so that later setPadding calls, including those from the styler, are
		// ignored.
		this.paddingLocked = true;
		super.setPadding(left, top, right, bottom);
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		if (paddingLocked) {
			return;
		}
		super.setPadding(left, top, right, bottom);
	}

	@Override
	public CharSequence getUnstyledText() {
		return this.unstyledText;
	}

	@Override
	public void setBackgroundColor(StateColor backgroundColor) {
		// Only stores the state colour; the int overload above is the one that sets an actual
		// colour.
		this.backgroundColour = backgroundColor;
	}

	public StateColor getBackgroundColour() {
		return backgroundColour;
	}

	@Override
	public void setBorder(Border border) {
		this.border = border;
	}

	@Override
	public void setRoundedCorner(RoundedCorner rounding) {
		this.roundedCorner = rounding;
	}

}
