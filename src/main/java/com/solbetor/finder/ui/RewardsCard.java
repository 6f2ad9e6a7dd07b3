/*
 * Shows a two-sided loyalty card on an ImageFlipper. The front holds the member number and
 * barcode, and the back holds the sign-in form. The constructor inflates both sides, styles their
 * views, and places front content at AppSettings positions scaled by display density.
 * setLoggedIn(String) flips to the front and shows a barcode from the image cache, or requests one
 * with LoyaltyBarcodeQuery. The query's result comes back in onQueryResult, which decodes the
 * image, caches it under the same cacheKey and displays it, and tapping the barcode opens a full
 * barcode screen. setupTouchListener undoes this: it clears the barcode, flips back and clears
 * loggedIn.
 */
package com.solbetor.finder.ui;

import BradeVik.StyledButtonView;
import BradeVik.StyledEditTextView;
import BradeVik.StyledTextView;
import BradeVik.ViewStyler;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.Intents;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.LoyaltyBarcodeRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BarcodeImagePayload;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.BarcodeImageResponse;
import com.solbetor.finder.entities.styledviewdata.Point;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.queries.loyalty.LoyaltyBarcodeQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.utils.cache.ImageCacheUtils;
import com.solbetor.finder.utils.drawable.WebDrawableUtils;

public class RewardsCard extends ImageFlipper implements View.OnClickListener, View.OnFocusChangeListener,
		QueryCallback {
	/**
	 * Used both as the inflater context and as the query host; getContext() is also cast to
	 * Activity, which requires the card to be built with an activity.
	 */
	private final StandardActivity activity;

	private boolean loggedIn = false;
	private View frontView;
	private View backView;
	private StyledEditTextView memberNumberInput;
	private StyledEditTextView pinCodeInput;
	private StandardButton signInButton;
	private StandardButton registrationButton;
	private StyledTextView registerLabel;
	/**
	 * Set in setLoggedIn and reused when onQueryResult caches the downloaded image, so both
	 * lookups use the same key.
	 */
	private String cacheKey;
	private String loyaltyNumber;

	private BarcodeImagePayload barcodePayload;
	private ImageView barcodeImage;
	private Drawable barcodeDrawable;

	private final GBApplication application;

	public RewardsCard(StandardActivity activity, boolean startSideIsFront, boolean isTouchable) {
		super(activity);

		this.activity = activity;
		// flipped and flippable belong to ImageFlipper and are set before initViews runs.
		flipped = startSideIsFront;
		flippable = isTouchable;
		application = GBApplication.getInstance();
		initViews();
	}

	private void initViews() {
		// Inflating with attachToRoot true puts the layout inside this card, so findViewById below
		// searches the inflated hierarchy.
		LayoutInflater.from(activity).inflate(R.layout.reward_card_layout, this, true);
		frontView = findViewById(R.id.RewardsCard_FrontCard);
		backView = findViewById(R.id.RewardsCard_BackCard);
		setFrontImage(frontView);
		setBackImage(backView);

		// Find login button
		signInButton = (StandardButton) backView.findViewById(R.id.RewardsCard_loginButton);
		signInButton.setPadding(0, 0, 0, 0);
		// Find register button
		registrationButton = (StandardButton) backView.findViewById(R.id.RewardsCard_registerButton);
		registrationButton.setPadding(0, 0, 0, 0);

		// Find Member number input
		memberNumberInput = (StyledEditTextView) backView.findViewById(R.id.RewardsCard_memberNumberInput);
		memberNumberInput.setID("member_number_input");
		memberNumberInput.setOnFocusChangeListener(this);
		ViewStyler.applyStyle(memberNumberInput);
		// Card-number and PIN keyboard types come from the loyalty settings, not from the layout.
		memberNumberInput.setInputType(application.getSettings().getLoyaltyObject()
				.getCardNumberInputType());
		memberNumberInput.setRawInputType(application.getSettings().getLoyaltyObject()
				.getCardNumberInputType());
		memberNumberInput.setBackgroundResource(R.drawable.field_edittext);

		// Find Pin code input
		pinCodeInput = (StyledEditTextView) backView.findViewById(R.id.RewardsCard_pinCodeInput);
		pinCodeInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pinCodeInput.setID("pin_input");
		ViewStyler.applyStyle(pinCodeInput);
		pinCodeInput.setInputType(application.getSettings().getLoyaltyObject()
				.getPasswordInputType());
		pinCodeInput.setRawInputType(application.getSettings().getLoyaltyObject()
				.getPasswordInputType());
		pinCodeInput.setOnFocusChangeListener(this);
		pinCodeInput.setBackgroundResource(R.drawable.field_edittext);

		signInButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
		registrationButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);

		StyledTextView subLabel = (StyledTextView) backView.findViewById(R.id.RewardsCard_subLabel);
		subLabel.setStyleId("RegistrationSubLabel");
		subLabel.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		ViewStyler.applyStyle(subLabel);

		registerLabel = (StyledTextView) backView.findViewById(R.id.RewardsCard_registerLabel);
		registerLabel.setStyleId("RegisterLabel");
		ViewStyler.applyStyle(registerLabel);

		StyledTextView signinLabel = (StyledTextView) backView.findViewById(R.id.RewardsCard_signinLabel);
		signinLabel.setStyleId("SignInLabel");
		ViewStyler.applyStyle(signinLabel);

		StyledTextView stylingLabel = (StyledTextView) backView.findViewById(R.id.RewardsCardCustomerServiceLabel);
		stylingLabel.setStyleId("CustomerServiceLabel");
		ViewStyler.applyStyle(stylingLabel);

		// The screen density converts the configured dp positions to pixels below.
		DisplayMetrics metrics = new DisplayMetrics();
		Activity hostActivity = (Activity) getContext();
		hostActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Member number/Name
		AppSettings settings = application.getSettings();
		Point memLoc = settings.getRewardsCardMemberNumberPosition();
		StyledTextView memlabelView = (StyledTextView) frontView.findViewById(R.id.RewardsCard_memberLabel);
		memlabelView.setStyleId("RewardsScreen_RewardsMemberLabel");
		ViewStyler.applyStyle(memlabelView);
		StyledTextView numberTextView = (StyledTextView) frontView.findViewById(R.id.RewardsCard_memberNumber);
		numberTextView.setStyleId("RewardsScreen_RewardsMemberNumber");
		ViewStyler.applyStyle(numberTextView);
		LinearLayout ll = (LinearLayout) frontView.findViewById(R.id.RewardsCard_memberNumberHolder);
		// The holder must sit inside a RelativeLayout for this cast to succeed.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll.getLayoutParams();

		// 0 = left, 1 = center, 2 = right
		switch (settings.getLoyaltyDetailsCardTextAlignment()) {
			case 0:
				ll.setGravity(Gravity.LEFT);
				break;
			case 1:
				ll.setGravity(Gravity.CENTER);
				break;
			case 2:
				ll.setGravity(Gravity.RIGHT);
				break;
			// Any other alignment value keeps the gravity from the layout.
			default:
				break;
		}

		if (memLoc != null) {
			// Example: position (10, 20) at density 1.5 gives left and top margins of 15 and 30
			// px; right and bottom stay 0.
			params.setMargins((int) (memLoc.getX() * metrics.density), (int) (memLoc.getY() * metrics.density), 0, 0);
		}

		// Barcode image;
		RelativeLayout bcIV = (RelativeLayout) frontView.findViewById(R.id.RewardsCard_barcodeLayout);
		Point bcPoint = settings.getRewardsCardBarcodePosition();
		RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) bcIV.getLayoutParams();

		if (bcPoint != null) {
			relParams
					.setMargins((int) (bcPoint.getX() * metrics.density), (int) (bcPoint.getY() * metrics.density), 0, 0);
		}

		// The barcode area starts with the same placeholder that setupTouchListener restores on
		// sign-out.
		UIUtils.addText("", "placeholder", -1, bcIV, activity);

		memberNumberInput.requestLayout();
	}

	/**
	 * Acts only on a logged-in card: it restores the placeholder, flips to the other side and sets
	 * loggedIn to false.
	 */
	public void setupTouchListener() {
		if (!isLoggedIn()) {
			return;
		}

		RelativeLayout bcIV = (RelativeLayout) frontView.findViewById(R.id.RewardsCard_barcodeLayout);
		bcIV.removeAllViews();
		UIUtils.addText("", "placeholder", -1, bcIV, activity);
		flip();
		setLoggedIn(!isLoggedIn());
	}

	/**
	 * Returns early if already logged in or if the front is already visible, so repeated calls do
	 * not flip the card again.
	 */
	public void setLoggedIn(String currentLoyaltyNumber) {
		if (loggedIn) {
			return;
		}

		new GBPreferenceManager(activity);

		if (frontView.getVisibility() == View.VISIBLE) {
			return;
		}

		AppSettings settings = application.getSettings();

		// only get barcode image if we need to
		if (settings.shouldShowCardBarcode() && !ValidationUtils.isNullOrEmpty(currentLoyaltyNumber)) {
			Point size = settings.getRewardsCardBarcodeSize();
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

			double density = metrics.density;

			loyaltyNumber = currentLoyaltyNumber;
			// Example: number "123" with size 200x80 gives the key "loyalty123200x80", so each
			// number and size combination is cached apart.
			cacheKey = "loyalty" + loyaltyNumber + size.getX() + "x" + size.getY();

			barcodeDrawable = activity.getGBApplication().getImageCache().getDrawable(
					ImageCacheUtils.buildCachePath(cacheKey), activity);

			// On a cache miss the image arrives later through onQueryResult; on a hit it is shown
			// at once.
			if (barcodeDrawable == null) {
				LoyaltyBarcodeRequest request = buildBarcodeRequest(density, size);
				LoyaltyBarcodeQuery query = new LoyaltyBarcodeQuery(activity, this, request);
				query.execute();
			}
			else {
				showBarcodeImage();
			}
		}

		frontView.setVisibility(View.VISIBLE);
		flip();

		// Both early returns leave loggedIn unchanged, so reaching this line always turns it from
		// false to true.
		loggedIn = !loggedIn;
	}

	/**
	 * Example: size 200x80 at density 2 gives height 400 and width 160, whatever the order of x
	 * and y.
	 */
	private LoyaltyBarcodeRequest buildBarcodeRequest(double density, Point size) {
		LoyaltyBarcodeRequest request = new LoyaltyBarcodeRequest();
		// the larger side is passed first
		int height = (int) Math.max(size.getX() * density, size.getY() * density);
		int width = (int) Math.min(size.getX() * density, size.getY() * density);

		request.setDimensions(height, width);
		request.setLoyaltyNumber(loyaltyNumber);

		return request;
	}

	/**
	 * A non-null view is centred and added next to any existing children; null removes every
	 * child.
	 */
	public void setBarCode(View barcode) {
		if (barcode != null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			RelativeLayout layout = (RelativeLayout) frontView.findViewById(R.id.RewardsCard_barcodeLayout);
			layout.addView(barcode, params);
		}
		else {
			((RelativeLayout) frontView.findViewById(R.id.RewardsCard_barcodeLayout)).removeAllViews();
		}
	}

	public void setMemberNumber(String memberNumber) {
		TextView number = ((TextView) frontView.findViewById(R.id.RewardsCard_memberNumber));
		number.setText(memberNumber);
	}

	public StyledButtonView getSignInButton() {
		return signInButton;
	}

	public StyledButtonView getRegistrationButton() {
		return registrationButton;
	}

	public StyledEditTextView getMemberNumber() {
		return memberNumberInput;
	}

	public StyledEditTextView getPinCode() {
		return pinCodeInput;
	}

	public TextView getRegisterLabel() {
		return registerLabel;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	@Override
	public void onQueryResultWithQuery(int id, BaseResponse<? extends BasePayload> response,
			BaseQuery<? extends BasePayload, ? extends BaseRequest> query) {

	}

	@Override
	public void onQueryResult(int id, BaseResponse<? extends BasePayload> response) {
		// Only barcode query results are handled; other ids are ignored.
		if (id == LoyaltyBarcodeQuery.typeId) {
			barcodePayload = ((BarcodeImageResponse) response).getPayload();

			// The result is dropped if the front was hidden while the request ran, or if the
			// response has no image bytes.
			if (frontView.getVisibility() != View.VISIBLE || barcodePayload.getImageBytes() == null) {
				return;
			}

			barcodeDrawable = new BitmapDrawable(getResources(), activity.decodeByteArray(barcodePayload
					.getImageBytes(), 0, barcodePayload.getImageBytes().length, false));

			if (barcodeDrawable != null) {
				// The image is cached under the cacheKey built in setLoggedIn, so the next login
				// with the same number and size skips the query.
				WebDrawableUtils.cacheDrawable((BitmapDrawable) barcodeDrawable, "", cacheKey, activity, false);
				showBarcodeImage();
			}
		}
	}

	/**
	 * Replaces any placeholder or earlier barcode, and makes the new image the click target that
	 * onClick checks.
	 */
	private void showBarcodeImage() {
		RelativeLayout bcIV = ((RelativeLayout) frontView.findViewById(R.id.RewardsCard_barcodeLayout));
		bcIV.removeAllViews();
		barcodeImage = new ImageView(activity);
		barcodeImage.setImageDrawable(barcodeDrawable);
		barcodeImage.setOnClickListener(this);
		bcIV.addView(barcodeImage);
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	@Override
	public void onQueryError(int id, BaseResponse<? extends BasePayload> response) {
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while the activity has buttons disabled. The call below disables them
		// before launching, so a second tap is ignored until they are re-enabled.
		if (!activity.areButtonsEnabled()) {
			return;
		}

		if (v == barcodeImage) {
			activity.disableButtons("Reward card ");
			new Intents(activity).startFullBarcode(loyaltyNumber);
		}
	}
}
