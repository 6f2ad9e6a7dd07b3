/*
 * Fallback screen with a logo and a column of buttons: try again, an optional barcode button,
 * about and contact. The column is rebuilt in onNewExtras, which also runs on every configuration
 * change. scrollView is emptied first, so buttons are never added twice. The saved member number
 * is read once in onInitExtras and decides whether the barcode button appears. finish always sets
 * result 13, which InitScreen.onActivityResult treats as the signal to resume startup; every exit
 * path, including back press and try again, goes through finish.
 */
package com.solbetor.finder.screens;

import BradeVik.StyledLinearLayout;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.Intents;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.ui.StandardButton;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;

/**
 * Screen with a reduced set of options: try again, barcode, about and contact.
 */
public class LimitedFunctionalityScreen extends StandardActivity {

	//region Fields

	private StandardButton tryAgainButton;
	private StandardButton barcodeButton;
	private StandardButton aboutButton;
	private StandardButton contactButton;
	/**
	 * Null or empty when no number is saved; the barcode button is then not added.
	 */
	private String scanCode;
	private Intents intents;

	//endregion

	//region Lifecycle

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// onNewExtras never reads its argument, so passing null just rebuilds the column for the
		// new configuration.
		onNewExtras(null);
	}

	@Override
	protected void onInitExtras(Bundle extras) {
		intents = new Intents(this);
		// Load the saved barcode, if there is one.
		scanCode = preferenceManager.getMemberNumber();
	}

	@Override
	protected void onNewExtras(Bundle extras) {
		hideToolbarView();
		setWhiteBackground();

		// Emptied first so that each rebuild replaces the column instead of appending a second
		// one.
		scrollView.removeAllViews();

		StyledLinearLayout linear = UIUtils.addLinearLayoutWithParams(false, "vert", getGBApplication().getSettings().getSettingsId(), scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1), this);
		linear.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		// Sizes are dp values multiplied by density. At density 2.0 the column gets 20px of top
		// padding, and each button gets 40px side margins, 4px above and 10px below.
		linear.setPadding(0, (int) (10 * displayMetrics.density), 0, 0);
		// One params object is shared by all buttons, so they all get the same full width and
		// margins.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p.setMargins((int) (20 * displayMetrics.density), (int) (2 * displayMetrics.density), (int) (20 * displayMetrics.density), (int) (5 * displayMetrics.density));

		addLogo(linear);
		addTryAgainButton(linear, p);
		addBarcodeButton(linear, p);
		addAboutButton(linear, p);
		addContactButton(linear, p);

		enableDrawer();
	}

	//endregion

	//region Use to Override

	@Override
	protected boolean hasDrawer() {
		return false;
	}

	//endregion

	//region Private Methods

	private void setWhiteBackground() {
		scrollView.setBackgroundColor(Color.WHITE);
	}

	private void addLogo(StyledLinearLayout linear) {
		ImageView bar = new ImageView(this);
		bar.setImageResource(R.drawable.logo_xl);
		linear.addView(bar);
	}

	private void addTryAgainButton(StyledLinearLayout linear, LinearLayout.LayoutParams layout) {
		tryAgainButton = new StandardButton("tryAgain", this);
		tryAgainButton.setDefaultText(getGBApplication().getSettings().getTryAgain());
		tryAgainButton.setOnClickListener(this);
		linear.addView(tryAgainButton, layout);
	}

	private void addBarcodeButton(StyledLinearLayout linear, LinearLayout.LayoutParams layout) {
		// Needs both a saved number and a cached barcode for it in FullBarcodeScreen; if either is
		// missing, the column shows only three buttons.
		if (!ValidationUtils.isNullOrEmpty(scanCode) && FullBarcodeScreen.hasCachedBarcode(scanCode, this)) {
			barcodeButton = new StandardButton("barcode", this);
			barcodeButton.setDefaultText("Barcode");
			barcodeButton.setOnClickListener(this);
			Analytics.setViewTag(barcodeButton, "Open ", "Barcode");

			linear.addView(barcodeButton, layout);
		}
	}

	private void addAboutButton(StyledLinearLayout linear, LinearLayout.LayoutParams layout) {
		aboutButton = new StandardButton("about", this);
		aboutButton.setDefaultText("About");
		aboutButton.setOnClickListener(this);
		Analytics.setViewTag(aboutButton, "Open ", "About");
		linear.addView(aboutButton, layout);
	}


	private void addContactButton(StyledLinearLayout linear, LinearLayout.LayoutParams layout) {
		contactButton = new StandardButton("contact", this);
		contactButton.setDefaultText("Contact Us");
		contactButton.setOnClickListener(this);
		Analytics.setViewTag(contactButton, "Open ", "Contact");
		linear.addView(contactButton, layout);
	}

	@Override
	protected boolean handleViewClick(View view) {
		if (view == tryAgainButton) {
			// finish runs first, so result 13 is already set when the init screen is started
			// again.
			finish();
			intents.startInitScreen(true);
			return true;
		} else if (view == barcodeButton) {
			// Open the full barcode screen.
			intents.startFullBarcode(scanCode);
			return true;
		} else if (view == aboutButton) {
			intents.startAboutForResult(this);
			return true;
		} else if (view == contactButton) {
			intents.startSupportForResult(this);
			return true;
		}

		// Views that match none of the buttons fall through to the base click handling.
		return super.handleViewClick(view);
	}

	@Override
	public void onBackPressed() {
		// Notifications are turned on again before closing; finish still sets result 13.
		getGBApplication().getGlobalVars().notificationsEnabled = true;
		finish();
	}

	//endregion

	//region Methods Used for Overriding

	@Override
	public String getStyleId() {
		return "LimitedFunctionality";
	}

	//endregion

	@Override
	public int getMenuResourceId() {
		return -2;
	}

	@Override
	public void finish() {
		// Every exit path sets this code, since back press and try again both go through finish.
		setResult(13);
		super.finish();
	}

	@Override
	protected boolean handleRestore(Bundle savedInstanceState) {
		return false;
	}

	@Override
	protected String getScreenName() {
		return "Limited Functionality";
	}

    @Override
    protected boolean needsInit() {
        return false;
    }

}
