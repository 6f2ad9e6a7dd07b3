/*
 * Looks up a StyledView description for a view and applies it. applyStyle and applyStyleAtIndex
 * enter applyStyleInternal. That method needs a style id on the view, turns a negative index into
 * the settings id, and finds the StyledView by style id path, falling back to the view's default
 * id. applyStyledView then remembers the last applied StyledView in a view tag and skips views
 * already styled with an equal one. Otherwise it applies padding, height, colours and background,
 * text, divider, layout and border, in that order. applyStyleRecursive repeats this through styled
 * children, and further public helpers handle layered drawables, stroke padding, gravity, token
 * highlighting and logging of unstyled text.
 */
package BradeVik;

import CymeRel.DrawableHolder;

import BradeVik.Stylers.SlidesDividerViewStyler;
import BradeVik.Stylers.TextViewStyler;
import BradeVik.interfaces.StyledIdInterface;
import BradeVik.interfaces.StyledTextViewInterface;
import BradeVik.interfaces.StyledViewBaseInterface;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EZMartFinder.finder.R;
import com.crashlytics.android.Crashlytics;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.Stroke;
import com.solbetor.finder.entities.styledviewdata.StyledButton;
import com.solbetor.finder.entities.styledviewdata.StyledDivider;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.solbetor.finder.entities.styledviewdata.StyledSwitchView;
import com.solbetor.finder.entities.styledviewdata.StyledView;
import com.solbetor.finder.ui.LayeredButton;
import com.solbetor.finder.ui.slides.SlidesDividerView;
import com.solbetor.finder.utils.DeviceUtils;
import com.solbetor.finder.utils.StringFormattingUtils;
import com.solbetor.finder.utils.StyledViewUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.utils.drawable.RippleDrawableUtils;
import com.solbetor.finder.utils.drawable.StateListDrawableUtils;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public abstract class ViewStyler {

	public static void applyStyle(View v) {
		applyStyleAtIndex(v, -1);
	}

	public static void applyStyleAtIndex(View v, int index) {
		applyStyleInternal(v, index, true);
	}

	/**
	 * With shouldSetContentDescription false, a styled view that reports its style as applied is
	 * restyled recursively instead of on its own. Every call inside this class passes true.
	 */
	public static void applyStyleInternal(View v, int index, boolean shouldSetContentDescription) {
		if (!shouldSetContentDescription && v instanceof StyledViewBaseInterface) {
			StyledViewBaseInterface styledView = (StyledViewBaseInterface) v;
			if (styledView.isStyleApplied()) {
				applyStyleRecursive(v, index);
				return;
			}
		}
		// Views with no style id, taken from StyledIdInterface or a String tag, are left
		// untouched.
		if (!hasStyleId(v)) {
			return;
		}
		Context c = v.getContext();
		StyledView styledView;
		// The lookup key is the style id path built by StyledViewUtils, not the bare style id.
		String testString = StyledViewUtils.getStyleIdPath(v);
		int selectedIndex = resolveStyleIndex(index);
		styledView = findStyledView(v, selectedIndex, testString);
		doNothing(v, testString);
		applyStyledView(v, styledView, c);
	}

	private static void applyStyledView(View v, StyledView styledView, Context ctx) {
		// No match: text views still get their args formatted in and are checked for the unstyled
		// marker.
		if (styledView == null) {
			checkTextStyle(v);
			return;
		}
		if (v == null || ctx == null) {
			return;
		}

		// If the same StyledView was already applied, only the text is restyled, and only when
		// format args are present, so that changed arguments still show.
		if (hasSameStyleTag(v, styledView)) {
			if (v instanceof StyledTextViewInterface && ((StyledTextViewInterface) v).getArgs() != null) {
				applyTextStyle(v, styledView, ctx);
			}
			return;
		}

		// Tagging before the steps run makes any later call with an equal StyledView take the
		// early return above.
		setStyleTag(v, styledView);

		applyPadding(v, styledView, ctx);
		applyHeight(v, styledView, ctx);

		applyStyleProperties(v, styledView);
		applyTextStyle(v, styledView, ctx);
		applyDividerStyle(v, styledView);

		applyRelativeLayoutStyle(v, styledView);
		applyLinearLayoutStyle(v, styledView);

		applyBorder(v, styledView);
	}

	private static boolean hasSameStyleTag(View v, StyledView styledView) {
		StyledView tag = (StyledView) v.getTag(R.id.last_style_id);
		if (tag != null && styledView.equals(tag)) {
			return true;
		}
		return false;
	}

	private static void setStyleTag(View v, StyledView styledView) {
		v.setTag(R.id.last_style_id, styledView);
	}

	private static void applyPadding(View v, StyledView styledView, Context ctx) {
		if (styledView.getPadding() != null) {
			if (v instanceof StyledViewBaseInterface) {
				// Styled views take padding through their interface, so their own padding handling
				// applies.
				UIUtils.applyPaddingToInterface((StyledViewBaseInterface) v, styledView.getPadding(), ctx);
			} else {
				UIUtils.applyPadding(v, styledView.getPadding(), ctx);
			}
		}
	}

	private static void applyHeight(View v, StyledView styledView, Context ctx) {
		// Heights are in dp: 48 at density 2.0 becomes 96 px. That value is written to the layout
		// params and passed to styled layouts as the row height. The -2 values mean WRAP_CONTENT
		// for both dimensions.
		if (styledView.getHeight() > 0) {
			ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
			layoutParams = layoutParams == null ? new ViewGroup.LayoutParams(-2, -2) : layoutParams;
			int height = (int) (styledView.getHeight() * UIUtils.getDensity(ctx));
			layoutParams.height = height;
			if (v instanceof StyledLinearLayout) {
				((StyledLinearLayout) v).setRowHeight(height);
			} else if (v instanceof StyledRelativeLayout) {
				((StyledRelativeLayout) v).setRowHeight(height);
			}
		}
	}

	public static void applyStyleProperties(View v, StyledView styledView) {
		// Views on the styled interface get thumb colours, colour lists, background and drawables;
		// other views get only the normal background colour.
		if (v instanceof StyledViewBaseInterface) {
			StyledViewBaseInterface cymeRel = (StyledViewBaseInterface) v;
			applySwitchThumbColors(cymeRel, styledView);
			applyColours(cymeRel, styledView);
			applyBackground(cymeRel, styledView);
			applyDrawables(cymeRel, styledView);
		} else {
			applyBackgroundColour(v, styledView);
		}
	}

	private static void applySwitchThumbColors(StyledViewBaseInterface cymeRel, StyledView styledView) {
		if (styledView instanceof StyledSwitchView && cymeRel instanceof StyledCheckBox) {
			StyledSwitchView sswView = (StyledSwitchView) styledView;
			((StyledCheckBox) cymeRel).setThumbColors(Lists.newArrayList(new StateColor[]{sswView.getThumbTintColor()}));
		}
	}

	private static void applyTextStyle(View v, StyledView styledView, Context ctx) {
		if (v instanceof TextView) {
            // Labels style the text directly; buttons style it through their nested label.
            if (styledView instanceof StyledLabel) {
                TextViewStyler.applyTextStyle((TextView) v, (StyledLabel) styledView, ctx);
            } else if (styledView instanceof StyledButton) {
                TextViewStyler.applyTextStyle((TextView) v, ((StyledButton) styledView).getLabel(), ctx);
            }
        } else if (v instanceof StyledSpinnerContainer) {
            // Spinner containers receive only the label's normal text colour.
            applySpinnerTextColor(v, styledView);
        }
    }

	private static void applyDividerStyle(View v, StyledView styledView) {
		if (v instanceof SlidesDividerView && styledView instanceof StyledDivider) {
			SlidesDividerViewStyler.applyDivider((SlidesDividerView) v, (StyledDivider) styledView);
		}
	}

	private static void applyRelativeLayoutStyle(View v, StyledView styledView) {
		if (v instanceof StyledRelativeLayout) {
			((StyledRelativeLayout) v).setStyle(styledView);
		}
	}

	private static void applyLinearLayoutStyle(View v, StyledView styledView) {
		if (v instanceof LinearLayout) {
			applyGravity((LinearLayout) v, styledView);
		}
	}

	private static void applyBorder(View v, StyledView styledView) {
		// Borders reach only styled views, which draw the border themselves.
		if (styledView.getBorder() != null && v instanceof StyledViewBaseInterface) {
			((StyledViewBaseInterface) v).setBorder(styledView.getBorder());
		}
	}

	private static void checkTextStyle(View v) {
		if (v instanceof StyledTextViewInterface) {
			CharSequence text = ((StyledTextViewInterface) v).getText();
			// Non-empty text is set again through setDefaultText with args applied, and is then
			// logged if it carries the unstyled marker.
			if (!ValidationUtils.isNullOrEmpty(text)) {
				setFormattedText(v, text);
			}
			logIfUnstyled(text, ((StyledViewBaseInterface) v).getStyleId());
		}
	}

	private static void applySpinnerTextColor(View v, StyledView styledView) {
		StyledLabel label = getLabelOf(styledView);
		if (label != null && label.getTextColor() != null) {
			((StyledSpinnerContainer) v).setTextColorOfContainedSpinner(label.getTextColor().getNormal());
		}
	}

	private static StyledLabel getLabelOf(StyledView styledView) {
		if (styledView instanceof StyledLabel) {
			return (StyledLabel) styledView;
		} else if (styledView instanceof StyledButton) {
			return ((StyledButton) styledView).getLabel();
		}
		return null;
	}

	private static int resolveStyleIndex(int index) {
		// Any negative index means the index from the app settings; 0 and above are used as given.
		return index < 0 ? GBApplication.getInstance().getSettings().getSettingsId() : index;
	}

	public static StyledView findStyledView(View v, int index, String key) {
		// If the path lookup misses, the view's default style id is tried at the same index.
		StyledView s = UIUtils.getStyledView(index, key);
		if (s == null && v instanceof StyledViewBaseInterface) {
			s = UIUtils.getStyledView(index, ((StyledViewBaseInterface) v).getDefaultStyleId());
		}
		return s;
	}

	private static void applyColours(StyledViewBaseInterface cymeRel2, StyledView styledView) {
		if (styledView.getColours() != null) {
			// Each StateColor is split into the same position of two parallel lists. Colours [A,
			// B] give normal [A.normal, B.normal] and pressed [A.pressed, B.pressed].
			List<Integer> normalColours = new ArrayList<>();
			List<Integer> pressColours = new ArrayList<>();
			for (StateColor colour : styledView.getColours()) {
				normalColours.add(colour.getNormal());
				pressColours.add(colour.getPressed());
			}
			cymeRel2.setColours(normalColours, pressColours);
		}
	}

	private static void applyBackground(StyledViewBaseInterface cymeRel2, StyledView styledView) {
		if (styledView.getBackgroundColor() != null) {
			Drawable buttonDrawable;
			RoundedCorner rounding = styledView.getRoundedCorner();
			// Rounding is stored on the view and also used for the button drawable, so the border
			// drawn later can follow the same corners.
			cymeRel2.setRoundedCorner(rounding);
			buttonDrawable = StateListDrawableUtils.createButtonDrawable(styledView, rounding);
			cymeRel2.setCreatedBackground(buttonDrawable);
			// A StateColor argument selects the interface overload, which in StyledTextView only
			// stores the colour; the built drawable stays as the background.
			cymeRel2.setBackgroundColor(styledView.getBackgroundColor());
			// On devices with ripple support, the touch point is set as the ripple hotspot.
			applyRipple(cymeRel2.getView());
		}
	}

	private static void applyRipple(View v) {
		if (DeviceUtils.supportsRippleDrawables()) {
			RippleDrawableUtils.setHotspotOnTouch(v);
		}
	}

	private static void applyDrawables(StyledViewBaseInterface cymeRel2, StyledView styledView) {
		// Nothing happens without a holder that carries a drawable. Image views get it as their
		// image; other views get it as their background.
		if (cymeRel2.getDrawableHolder() != null && cymeRel2.getDrawableHolder().getDrawable() != null) {
			if (cymeRel2 instanceof StyledImageView) {
				applyImageDrawable((StyledImageView) cymeRel2, cymeRel2.getDrawableHolder());
			} else {
				applyDrawableBackground(cymeRel2, cymeRel2.getDrawableHolder());
			}
		}
	}

	private static void applyBackgroundColour(View v, StyledView styledView) {
		if (styledView.getBackgroundColor() != null) {
			v.setBackgroundColor(styledView.getBackgroundColor().getNormal());
		}
	}

	private static void setFormattedText(View v, CharSequence text) {
		StyledTextViewInterface styledTextView = (StyledTextViewInterface) v;
		String[] args = styledTextView.getArgs();
		// With args, the text is formatted through StringFormattingUtils; without args it is set
		// back unchanged.
		styledTextView.setDefaultText(args != null ? StringFormattingUtils.formatMessage(text.toString(), args) : text);
	}

	public static void applyStyleRecursive(View v, int index) {
		applyStyleInternal(v, index, true);
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			applyStyleToChildren(vg, index);
		}
	}

	private static void applyStyleToChildren(ViewGroup vg, int index) {
		// Only children on the styled interface are visited, so a plain container keeps its styled
		// descendants out of the walk.
		for (int i = 0; i < vg.getChildCount(); i++) {
			View child = vg.getChildAt(i);
			if (child instanceof StyledViewBaseInterface) {
				applyStyleRecursive(child, index);
			}
		}
	}

	public static void applyDrawableBackground(StyledViewBaseInterface v, DrawableHolder background) {
		Context context = v.getView().getContext();
		v.setDrawableHolder(background);
		// Layers are built only when normal colours were set by applyColours; otherwise only the
		// holder is stored.
		if (v.getNormalColours() != null) {
			List<Drawable> drawables = v.getStackedDrawables();
			if (drawables != null) {
				Drawable first = drawables.isEmpty() ? null : drawables.get(0);
				// rebuild the layers when none exist yet or the cached bitmap was recycled
				if (drawables.size() == 0 || first instanceof BitmapDrawable && ((BitmapDrawable) first).getBitmap().isRecycled()) {
					// The pressed colours are passed in two argument positions.
					LayeredButton.populateLayers(background, v.getNormalColours(), v.getPressColours(), v.getPressColours(), null, context, drawables, v.getDrawableStateSetList());
				}
				// A cached layer list is reused across calls; without one, a new state drawable is
				// created on each call.
				v.setCreatedBackground(LayeredButton.buildStateDrawable(drawables, v.getDrawableStateSetList()));
			} else {
				v.setCreatedBackground(LayeredButton.createStateDrawable(background, v.getNormalColours(), v.getPressColours(), null, context));
			}
		}
		// Styled linear layouts also keep the holder's reference drawable.
		if (v instanceof StyledLinearLayout) {
			((StyledLinearLayout) v).setReferenceDrawable(background.getReferenceDrawable());
		}
	}

	public static void applyImageDrawable(StyledImageView v, DrawableHolder imageDrawable) {
		Context context = v.getView().getContext();
		v.setDrawableHolder(imageDrawable);
		// Follows the same steps as applyDrawableBackground, but the result becomes the image
		// rather than the background.
		if (v.getNormalColours() != null) {
			List<Drawable> drawables = v.getStackedDrawables();
			if (drawables != null) {
				applyStackedImageDrawables(v, drawables, imageDrawable, context);
			} else {
				v.setImageDrawable(LayeredButton.createStateDrawable(imageDrawable, v.getNormalColours(), v.getPressColours(), null, context));
			}
		}
	}

	private static void applyStackedImageDrawables(StyledImageView v, List<Drawable> drawables, DrawableHolder imageDrawable, Context context) {
		Drawable first = !drawables.isEmpty() ? drawables.get(0) : null;
		// rebuild the layers when none exist yet or the cached bitmap was recycled
		if (drawables.size() == 0 || first instanceof BitmapDrawable && ((BitmapDrawable) first).getBitmap().isRecycled()) {
			LayeredButton.populateLayers(imageDrawable, v.getNormalColours(), v.getPressColours(), v.getPressColours(), null, context, drawables, v.getDrawableStateSetList());
		}
		v.setImageDrawable(LayeredButton.buildStateDrawable(drawables, v.getDrawableStateSetList()));
	}

	private static boolean hasStyleId(View v) {
		return !ValidationUtils.isEmpty((CharSequence) getStyleIdOf(v));
	}

	private static String getStyleIdOf(View v) {
		String styleId = null;
		// An id from StyledIdInterface takes precedence over a String tag.
		if (v instanceof StyledIdInterface) {
			styleId = ((StyledIdInterface) v).getStyleId();
		} else if (v.getTag() instanceof String) {
			styleId = (String) v.getTag();
		}
		return styleId;
	}

	public static void applyStrokePadding(View v, Stroke s) {
		int strokeWidth = s.getNormalWidth();
		// The larger of the normal and pressed widths is used, so the padding fits either state.
		// Widths 2 and 3 at density 2 add 6 px to each side.
		if (s.getPressedWidth() > strokeWidth) {
			strokeWidth = s.getPressedWidth();
		}
		int padAmount = (int) (strokeWidth * UIUtils.getDensity(v.getContext()));
		int toSetLeft = v.getPaddingLeft() + padAmount;
		int toSetRight = v.getPaddingRight() + padAmount;
		int toSetTop = v.getPaddingTop() + padAmount;
		int toSetBottom = v.getPaddingBottom() + padAmount;
		// Styled views go through setPaddingFromSettings, which in StyledTextView also locks
		// padding against later setPadding calls.
		if (v instanceof StyledViewBaseInterface) {
			((StyledViewBaseInterface) v).setPaddingFromSettings(toSetLeft, toSetTop, toSetRight, toSetBottom);
		} else {
			v.setPadding(toSetLeft, toSetTop, toSetRight, toSetBottom);
		}
	}

	public static void applyGravity(LinearLayout linearLayout, StyledView view) {
		if (view.getViewAlignment() != null) {
			int gravity = UIUtils.toHorizontalGravity(view.getViewAlignment().getHorizontal());
			// The horizontal and vertical gravity flags are OR-ed into one value.
			gravity |= UIUtils.toVerticalGravity(view.getViewAlignment().getVertical());
			linearLayout.setGravity(gravity);
		}
	}

	public static void highlightToken(StyledTextView tv, int tokenNumber, int colour) {
		Spannable spantext = new SpannableString(tv.getText());
		int start = 0;
		int end = 0;
		StringTokenizer st = new StringTokenizer(spantext.toString());
		int tokenCount = st.countTokens();
		// The guard makes sure the target token exists; tokenNumber counts from zero.
		if (tokenCount > tokenNumber && tokenCount != 0) {
			for (int i = 0; i < tokenNumber; i++) {
				// Each skipped token adds its length plus one separator. For "Find the store" with
				// tokenNumber 1, start is 5 and end is 5 + 3 = 8, which colours "the".
				start = start + st.nextToken().length() + 1;
			}
			end = end + st.nextToken().length() + start;
			spantext.setSpan(new ForegroundColorSpan(colour), start, end, 0);
			// The text is set as settings text, so later setDefaultText calls leave the highlight
			// in place until clearText.
			tv.setTextSetFromSettings(spantext);
		}
	}

	private static void logUnstyledText(String text, String reference) {
		if (text == null) return;

		// Text carrying the "_Unstyled" marker is reported to Crashlytics with the style id as the
		// reference, and the app keeps running.
		if (text.toString().contains("_Unstyled")) {
			Crashlytics.logException(new Exception("Unstyled text: " + reference));
		}
	}

	public static void logIfUnstyled(CharSequence text, String reference) {
		if (text != null) {
			logUnstyledText(text.toString(), reference);
		}
	}

	private static void doNothing(View v, String specificString) { }

}
