/*
 * Draws a home-screen menu button: a vertical layout with an icon above a small label, on a
 * background built from a reference bitmap and tinted by a style. After normal drawing it paints
 * an optional count badge and an optional asterisk over the top of the icon. bindModel or
 * bindAndStyle fill it from a menu model and set the click listener, view id, tag and analytics
 * label. The badge caps are static bitmaps shared by every button and are decoded through the
 * context, which must implement BitmapInterface.
 */
package com.solbetor.finder.ui.lists.views;

import BradeVik.StyledImageView;
import BradeVik.StyledLinearLayout;
import BradeVik.StyledTextView;
import BradeVik.ViewStyler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.factories.BadgeFactory;
import com.solbetor.finder.interfaces.BitmapInterface;
import com.solbetor.finder.objects.models.AppSections;
import com.solbetor.finder.objects.models.MainScreenAdapterModel;
import com.solbetor.finder.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class MainScreenButton extends StyledLinearLayout implements View.OnClickListener {
	private StyledImageView iconView;
	private StyledTextView labelView;
	/**
	 * Shared by every instance; decoded again only when the left cap is null or recycled.
	 */
	private static Bitmap badgeLeft, badgeRight;

	private List<Drawable> drawables;
	/**
	 * Both lists start with room for four entries and are handed to setStackedDrawables in the
	 * constructor.
	 */
	private List<int[]> paddings;

	/**
	 * Starts true, and onClick sets it false after its own performClick. After the first onClick,
	 * only performClick calls made inside onClick get through.
	 */
	private boolean clickEnabled = true;

	/**
	 * An empty or null text draws no badge.
	 */
	private String badgeText = "";
	private boolean badgeAsterisk = false;

	/**
	 * Lets the icon's anonymous subclass forward touch events to the button.
	 */
	private final MainScreenButton self;
	private final GBApplication app = GBApplication.getInstance();
	private final Context context;

	/**
	 * Constructing also builds the background and both child views through loadBadgeBitmaps; a
	 * context that does not implement BitmapInterface makes the cast there throw.
	 */
	public MainScreenButton(final String styleId, final Context context_in) {
		super(styleId, context_in);

		context = context_in;

		self = this;

		if (drawables == null) {
			drawables = new ArrayList<Drawable>(4);
			paddings = new ArrayList<int[]>(4);
		}

		setStackedDrawables(drawables, paddings);

		setOrientation(LinearLayout.VERTICAL);

		setGravity(Gravity.CENTER);

		loadBadgeBitmaps();
	}

	@Override
	public void draw(final Canvas c) {
		// Badge and asterisk are painted after super.draw so they appear over the children.
		super.draw(c);

		drawBadge(c);
		drawAsterisk(c);
	}

	@SuppressLint("DrawAllocation")
	private void drawAsterisk(final Canvas c) {
		if (!badgeAsterisk) {
			return;
		}

		BitmapDrawable asterisk = app.getImageCache().getResourceDrawable(R.drawable.asterix_large, context);
		// Centres the asterisk on the icon's right edge when the icon is centred, e.g. width 200,
		// icon 80 and asterisk 40 give left 120, so its centre is at 140. Its top sits half its
		// height above the icon, clamped at 0.
		int left = getWidth() + iconView.getWidth() - asterisk.getIntrinsicWidth();
		left /= 2;
		int top = Math.max(iconView.getTop() - asterisk.getIntrinsicHeight() / 2, 0);
		c.drawBitmap(asterisk.getBitmap(), left, top, new Paint());
	}

	@SuppressLint("DrawAllocation")
	private void drawBadge(final Canvas c) {
		if (badgeText == null || badgeText.isEmpty() || iconView == null) {
			return;
		}

		String text = badgeText;
		Rect bounds = new Rect();

		float scale = getResources().getDisplayMetrics().density;

		int bgColor = 0xFFFFFFFF;
		Paint p = new Paint();
		p.setColor(bgColor);
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		p.setTextSize(17 * scale);
		// The paint only measures the text here; BadgeFactory does the drawing.
		p.getTextBounds(text, 0, text.length(), bounds);
		p.setTextAlign(Paint.Align.CENTER);
		p.setStrokeWidth((float) (1.2 * scale));

		int requestedPixels = 10;

		// Text width plus 10dp of padding on each side, but never narrower than the two caps
		// together, e.g. 20px of text at density 2 gives 60px.
		int textWidth = bounds.right - bounds.left + (int) (requestedPixels * scale) * 2;
		textWidth = Math.max(textWidth, badgeLeft.getWidth() + badgeRight.getWidth());

		float textWidthPaint = p.measureText(text);

		int x = (int) ((getWidth() + iconView.getWidth() - textWidth - textWidthPaint) / 2f);
		// Half the cap height above the icon top, but at least 4dp from the top of the button.
		int y = (int) Math.max(iconView.getTop() - (badgeLeft.getHeight() / 2), 4 * scale);

		BadgeFactory serviceBadge = BadgeFactory.getInstance(getContext());
		serviceBadge.drawBadge(text, x + iconView.getWidth() / 2, y, 1f, c, context);
	}

	private void loadBadgeBitmaps() {
		if (badgeLeft == null || badgeLeft.isRecycled()) {
			// Both caps are reloaded together, though only the left one is checked.
			badgeLeft = ((BitmapInterface) context).decodeResource(getResources(), R.drawable.badge_left, true);
			badgeRight = ((BitmapInterface) context).decodeResource(getResources(), R.drawable.badge_right, true);
		}

		initViews();
	}

	private void initViews() {
		float scale = getResources().getDisplayMetrics().density;

		applyBackground(AppSettings.isSmallScreen, R.drawable.home_button_reference, context, "main_screen_button_back");

		// Needed so draw runs and the badge and asterisk get painted.
		setWillNotDraw(false);

		createIconView(scale);
		createLabelView(scale);

		setFocusable(true);

		// Focus stays on the button instead of its children.
		iconView.setFocusable(false);
		labelView.setFocusable(false);

		setFocusable(true);
		setWillNotDraw(false);
		setClickable(true);
	}

	/** Gives the button the reference image as its background (smaller on a small screen), tinted by the colours of styleId. */
	private void applyBackground(boolean smallScreen, int referenceId, Context context, String styleId) {
		Bitmap reference = UIUtils.loadBitmap(referenceId, context);
		if (smallScreen) {
			reference = UIUtils.scaleBitmapToWidth(reference, reference.getWidth() * 3 / 4);
		}
		setBackgroundDrawable(UIUtils.createStateDrawable(UIUtils.getStyledView(app.getSettings().getSettingsId(), styleId), reference, false, false, context));
	}

	private void createIconView(float scale) {
		iconView = new StyledImageView("button_icon", context) {
			@Override
			public boolean onTouchEvent(final MotionEvent event) {
				// Passes touches on the icon to the button, so its pressed state and click
				// behaviour follow the icon as well.
				MainScreenButton.this.self.onTouchEvent(event);

				return super.onTouchEvent(event);
			}
		};

		iconView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0));

		iconView.setAdjustViewBounds(false);
		iconView.setClickable(false);
		iconView.setEnabled(false);

		// The disabled, non-clickable icon copies the button's pressed and focused state for its
		// own drawables.
		iconView.setDuplicateParentStateEnabled(true);

		final LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
		addView(iconView, iconLayoutParams);
	}

	private void createLabelView(float scale) {
		labelView = new StyledTextView("label", context);

		labelView.setTextSize(10);
		labelView.setGravity(Gravity.CENTER);
		labelView.setTextColor(0xFF000000);
		labelView.setDuplicateParentStateEnabled(true);
		labelView.setStyleId("label");
		labelView.setPadding(0, 0, 0, (int) (10 * scale));
		addView(labelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void updateMinimumWidth() {
		// With an icon image set, the minimum width is the icon background's intrinsic width plus
		// the horizontal padding; otherwise it is the button background's width, and with neither
		// nothing changes.
		if (iconView.getDrawable() != null) {
			setMinimumWidth(iconView.getBackground().getIntrinsicWidth() + getPaddingLeft() + getPaddingRight());
		} else if (getBackground() != null) {
			setMinimumWidth(getBackground().getIntrinsicWidth());
		}
	}

	public void setBadgeNumber(final String badgeNumber) {
		badgeText = badgeNumber;

		invalidate();
	}

	public void setBadgeAsterisk(boolean asterisk_) {
		badgeAsterisk = asterisk_;

		invalidate();
	}

	public void setIconImageView(final Drawable icon) {
		iconView.setImageDrawable(icon);
	}

	public void setText(final String text) {
		labelView.setStyledTextWithIndex(text, -1);
	}

	public String getText() {
		return labelView.getText().toString();
	}

	@Override
	public void onClick(final View v) {
		clickEnabled = true;
		performClick();
		clickEnabled = false;
	}

	@Override
	public boolean performClick() {
		if (clickEnabled) {
			return super.performClick();
		} else {
			return false;
		}
	}

	/**
	 * The model title becomes the style id, the subtitle the label, and the icon resource id the
	 * view id.
	 */
	public void bindModel(final MainScreenAdapterModel model, final OnClickListener listener) {
		setStyleId(model.getTitle());
		setText(model.getSubtitle());
		setIconImageView(model.getIcon());
		setId(model.getIconResId());
		setAnalyticsAction(model);
		setOnClickListener(listener);
		setTag(model.getTag());

		setVisibility(View.VISIBLE);
	}

	private void setAnalyticsAction(final MainScreenAdapterModel model) {
		String itemConverted = AppSections.getSectionName(model.getIconResId());

		// For section 9 the subtitle is added to the analytics name, e.g. "Name (Subtitle)".
		if (model.getIconResId() == 9) {
			itemConverted += " (" + model.getSubtitle() + ")";
		}

		Analytics.setViewTag(this, "Open ", itemConverted);
	}

	public void bindAndStyle(final MainScreenAdapterModel model, final OnClickListener firstScreenControl) {
		bindModel(model, firstScreenControl);

		// Styling runs after binding, so the style id set from the model is applied.
		ViewStyler.applyStyleRecursive(this, brand);
	}

	public void setFontSize(int fontSize_) {
	}

	@Override
	public String toString() {
		return "MainButton " + getText();
	}

	@Override
	public boolean isStyleApplied() {
		return true;
	}
}
