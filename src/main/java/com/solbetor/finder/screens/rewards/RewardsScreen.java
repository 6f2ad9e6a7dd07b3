/*
 * Loyalty rewards screen: builds a card with member number and PIN inputs inside a
 * swipe-to-refresh scroll view, runs init, login or logout rewards queries, and renders the cached
 * response's balances, transaction history and web view links. Login state lives in the
 * application's GlobalVars (the rewardsLoggedIn flag and the cached rewardsResponse) and in the
 * preference manager (member number, PIN, password, discount), so the bind methods re-read it each
 * time instead of keeping copies. buildLayout reads the member number and registration URL that
 * onInitExtras loads. Each successful query result goes through handleResponse, which reloads the
 * member number, rebinds the payload and then updates login state and menu visibility; errors go
 * to onQueryError instead.
 */
package com.solbetor.finder.screens.rewards;

import BradeVik.StyledButtonView;
import BradeVik.StyledEditTextView;
import BradeVik.StyledLinearLayout;
import BradeVik.ViewStyler;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.EZMartFinder.finder.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solbetor.finder.Intents;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GlobalVars;
import com.solbetor.finder.controllers.LoyaltyController;
import com.solbetor.finder.controllers.commands.AppSectionController;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.controllers.games.GamesController;
import com.solbetor.finder.entities.queries.requests.RewardsRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.RewardsPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.RewardsResponse;
import com.solbetor.finder.entities.rewards.AccountDetails;
import com.solbetor.finder.entities.rewards.Row;
import com.solbetor.finder.entities.rewards.Transaction;
import com.solbetor.finder.entities.styledviewdata.ExternalRewardsObject;
import com.solbetor.finder.entities.unsorted.WebViewDescription;
import com.solbetor.finder.objects.SlideScheduleDependency;
import com.solbetor.finder.objects.models.WebViewModel;
import com.solbetor.finder.queries.loyalty.RewardsInitQuery;
import com.solbetor.finder.queries.loyalty.RewardsLoginQuery;
import com.solbetor.finder.queries.loyalty.RewardsLogoutQuery;
import com.solbetor.finder.queries.loyalty.RewardsQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.screens.webviews.WebViewActivity;
import com.solbetor.finder.ui.RewardsCard;
import com.solbetor.finder.ui.StandardButton;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.components.SFSwipeRefreshLayout;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.KeyboardUtils;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.StringUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.utils.ViewUtils;

import java.text.NumberFormat;
import java.util.List;

public class RewardsScreen extends StandardActivity implements SwipeRefreshLayout.OnRefreshListener,
		com.solbetor.finder.interfaces.Callback {

	/**
	 * Section to open right after the layout is built; the negative default means no forwarding,
	 * because forwardToAppSection acts only on values above zero.
	 */
	private int forwardingAppSection = -2000;

	private SFSwipeRefreshLayout refreshLayout;
	private RewardsCard rewardsCard;
	private StyledButtonView signInButton;
	private StyledButtonView registrationButton;
	private StyledEditTextView memberNumberInput;
	private StyledEditTextView pinCodeInput;
	private StyledButtonView accountDetailsButton;
	private StandardButton barcodeButton;
	private TextView rewardsNotifierText;

	/**
	 * Set by a sign-in tap or a logout, and consumed once by updateLoginState, which then marks
	 * the Loyalty slide schedule dirty (and Games when loyalty is enabled).
	 */
	private boolean pendingScheduleRefresh;

	private TextView loggedInTitleView;
	private TextView loggedInTextView;
	private StyledLinearLayout historyLayout;
	private StyledLinearLayout webviewsLayout;

	private StandardTextView discountPriceText;
	private StandardTextView pointsBalanceText;

	/**
	 * Member number as read from preferences by loadMemberNumber, with the stored "-1" turned into
	 * an empty string.
	 */
	private String memberNumber;
	private String registrationUrl;
	/**
	 * Second password collected by the password dialog; cleared by resetLoyaltyState, which makes
	 * submitLogin ask for it again.
	 */
	private String password;
	/**
	 * True after a query was skipped for lack of a connection; it keeps stored balances hidden and
	 * lets a stored member number stay on the card while logged out.
	 */
	private boolean offlineMode;

	public RewardsScreen() {
		super();
		pendingScheduleRefresh = false;
		offlineMode = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// rewardsCard is only assigned by setupCard during buildLayout, so a null card means the
		// layout was never built; the screen relaunches the rewards entry point and closes itself.
		if (rewardsCard == null) {
			new Intents(this).startRewards();
			finish();
			return;
		}
		// The card can show a logged-in state while the global flag says otherwise; re-running the
		// login and payload bindings brings the views back in line with the flag.
		if (rewardsCard.isLoggedIn() && !isLoggedIn()) {
			updateLoginState();
			bindRewardsPayload();
		}
	}	
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onNewExtras(Bundle extras) {
		// Layout is built first because loadRewards and the query callbacks write into the views
		// it creates.
		buildLayout();
		keepScreenOnForBarcode();
		loadRewards();
		forwardToAppSection();
	}

	@Override
	protected void onInitExtras(Bundle extras) {
		// Without an init payload the registration URL below cannot be read, so the screen closes.
		if (!hasInitPayload()) {
			finish();
			return;
		}

		if (extras != null) {
			// The key is matched exactly as spelled here; callers must use the same spelling.
			if (extras.containsKey("fowarding_app_section")) {
				forwardingAppSection = extras.getInt("fowarding_app_section");
			}
		}
		loadMemberNumber();
		// Clearing the cached response makes bindRewardsPayload a no-op until a fresh query result
		// arrives, so data from an earlier visit is never shown.
		getGBApplication().getGlobalVars().rewardsResponse = null;
		registrationUrl = getInitPayload().getLoyaltyRegistrationWebViewUrl();
	}

	private void buildLayout() {
		// Order matters: the refresh layout must exist before addContent moves the scroll view
		// into it, and fillMemberNumberInput needs the input that setupCard obtains from the card.
		applyBackground();
		scrollView.requestFocus();
		redrawCardAfterLayout();
		addRefreshLayout();
		addContent();
		fillMemberNumberInput();
		bindRewardsPayload();
	}

	private void keepScreenOnForBarcode() {
		if (getAppSettings().shouldShowCardBarcode()) {
			DisplayUtils.keepScreenOn(this);
		}
	}

	private void loadRewards() {
		// Complete stored login info goes straight to a login query; otherwise only the init query
		// runs. Both keep stored state if the device is offline.
		if (getAppSettings().isLoginInfoComplete()) {
			runLoginQuery(true);
		} else {
			runInitQuery();
		}
	}

	private void forwardToAppSection() {
		if (forwardingAppSection > 0) {
			new AppSectionController(this).executeAction(forwardingAppSection, null);
		}
	}

	private void redrawCardAfterLayout() {
		if (scrollView == null) {
			return;
		}
		scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Every global layout pass queues ten redraws of the card, 10 ms apart, from 10 ms
				// up to 100 ms.
				for (int i = 1; i < 11; i++) {
					if (rewardsCard != null) {
						rewardsCard.postInvalidateDelayed(i * 10);
					}
				}
			}
		});
	}

	private void applyBackground() {
		Drawable background = null;
		// An out-of-memory error while loading the background is logged and the screen keeps its
		// default background.
		try {
			background = getImageCache().getResourceDrawable(R.drawable.rewards_bck, this);
		} catch (OutOfMemoryError error) {
			LogUtils.logException("Out Of Memory", error);
		}
		if (background != null) {
			int height = background.getIntrinsicHeight();
			// The drawable is applied only when its intrinsic height exceeds 20 pixels;
			// setWillNotDraw(false) lets the scroll view draw it.
			if (height > 20) {
				scrollView.setWillNotDraw(false);
				scrollView.setBackgroundDrawable(background);
			}
		}
	}

	private void addRefreshLayout() {
		refreshLayout = new SFSwipeRefreshLayout(this);
		refreshLayout.setOnRefreshListener(this);

		screenLayout.addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f));

	}

	private void addContent() {
		// A view can have only one parent, so the scroll view is detached before it becomes the
		// refresh layout's child, which is what makes the swipe gesture reach it.
		ViewUtils.removeFromParent(scrollView);
		refreshLayout.addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f));
		StyledLinearLayout layout = UIUtils.addLinearLayoutWithParams(false, "rewardsscreen_scrolly",
				RewardsScreen.this.brandId, scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT),
				RewardsScreen.this);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		setupCard(layout);

		// - Barcode.
		addBarcodeButton(layout);

		// -- Card Number
		// Consumes every touch after forwarding it to the member number input.
		memberNumberInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				RewardsScreen.this.memberNumberInput.onTouchEvent(event);
				return true;
			}
		});

		// Relies on registrationUrl having been read in onInitExtras.
		hideRegistrationWithoutUrl();
		addPriceViews(layout);
		UIUtils.addText("", "spacer", -1, layout, this);

		addLoggedInModifiers(layout);
		addAccountDetailsButton(layout);
		addNotifier(layout);
		historyLayout = UIUtils.createLinearLayout(false, "HistoryLayout", -1, layout, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT), Gravity.CENTER, this);
		// Needs the card from setupCard and the offline flag; on first build offlineMode is still
		// false, so a logged-out user sees an empty card.
		bindCardMemberNumber();
		webviewsLayout = UIUtils.createLinearLayout(false, "WebviewsLayout", -1, layout, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT), Gravity.CENTER, this);
	}

	private void setupCard(LinearLayout parent) {
		// The card supplies the sign-in and registration buttons and both inputs; this activity
		// handles their clicks through handleViewClick.
		rewardsCard = new RewardsCard(this, false, true);
		rewardsCard.setGravity(Gravity.CENTER_HORIZONTAL);
		rewardsCard.setPadding(0, 20, 0, 20);

		signInButton = rewardsCard.getSignInButton();
		registrationButton = rewardsCard.getRegistrationButton();
		signInButton.setOnClickListener(this);
		registrationButton.setOnClickListener(this);
		signInButton.setID("SignInButton");
		Analytics.setViewTag(signInButton, "", "Sign In");
		ViewStyler.applyStyleAtIndex(signInButton, brandId);

		registrationButton.setID("GetPinButton");
		Analytics.setViewTag(registrationButton, "Open ", "Register");
		ViewStyler.applyStyleAtIndex(registrationButton, brandId);
		memberNumberInput = rewardsCard.getMemberNumber();
		pinCodeInput = rewardsCard.getPinCode();
		parent.addView(rewardsCard);

		// Without a password in the loyalty configuration the PIN field is hidden, and
		// hasLoginInput then accepts an empty PIN.
		if (!getRewardsObject().isHasPassword()) {
			ViewUtils.makeInvisible(pinCodeInput);
		}
	}

	private void addBarcodeButton(LinearLayout parent) {
		// The barcode button starts hidden and is shown only by updateBarcodeButton once the user
		// is logged in.
		if (getAppSettings().hasShowBarcode()) {
			barcodeButton = new StandardButton("barcode_button", this);
			barcodeButton.setOnClickListener(this);
			ViewUtils.hide(barcodeButton);
			Analytics.setViewTag(barcodeButton, "Open ", "Barcode");
			parent.addView(barcodeButton);
		}
	}

	private void hideRegistrationWithoutUrl() {
		// A non-empty registration URL keeps both the button and its label; an empty one hides the
		// button and makes the label invisible.
		if (!ValidationUtils.isEmpty(registrationUrl)) {
			return;
		}

		ViewUtils.hide(registrationButton);
		ViewUtils.makeInvisible(rewardsCard.getRegisterLabel());
	}

	private void addPriceViews(LinearLayout parent) {
		// Discount views are added above points views; each appears only when the loyalty
		// configuration enables it.
		if (hasRewardsAccount() && hasDiscount()) {
			addDiscountViews(parent);
		}
		if (hasRewardsAccount() & hasPoints()) {
			addPointsViews(parent);
		}
	}

	private void addLoggedInModifiers(LinearLayout parent) {
		// Both views start hidden with empty text; showBalances shows each only if some text has
		// been set on it.
		loggedInTitleView = UIUtils.addText("", "loggedInModifierTitle", brandId, parent, this);
		loggedInTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
		loggedInTextView = UIUtils.addText("", "loggedInModifierText", brandId, parent, this);
		loggedInTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		ViewUtils.hide(loggedInTitleView);
		ViewUtils.hide(loggedInTextView);
	}

	/**
	 * Hidden at first; updateAccountDetailsButton shows it only when the payload carries account
	 * fields.
	 */
	private void addAccountDetailsButton(LinearLayout parent) {
		accountDetailsButton = new StandardButton("AccountDetailsButton", this);
		accountDetailsButton.setOnClickListener(this);
		ViewUtils.hide(accountDetailsButton);
		Analytics.setViewTag(accountDetailsButton, "Open ", "Account Details");
		parent.addView(accountDetailsButton);
		TextView spaceView = UIUtils.addText("", "spacer", -1, parent, this);
		LayoutParams params = new LayoutParams(10, UIUtils.dpToPx(10.0));
		spaceView.setLayoutParams(params);
	}

	private void addNotifier(LinearLayout parent) {
		String notifierText = getAppSettings().getRewardsNotifierText();

		// With no notifier text configured, rewardsNotifierText is never created and stays null.
		if (notifierText == null) {
			return;
		}
		rewardsNotifierText = UIUtils.addText(notifierText, "rewardsnotifier", brandId, parent, this);
		// 15 dp is converted to pixels for the side padding.
		int horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
		rewardsNotifierText.setPadding(horizontalPadding, 0, horizontalPadding, 0);
		rewardsNotifierText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
	}

	private void addDiscountViews(LinearLayout parent) {
		StandardTextView discountTitle = new StandardTextView("discounttitle", brandId, this);
		discountTitle.setDefaultText(getString(R.string.rewards_discount_title));
		discountTitle.setGravity(Gravity.CENTER);
		discountTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		discountTitle.setTextColor(Color.WHITE);
		parent.addView(discountTitle);

		// Shows "---" until showBalances or updateBalances writes a value.
		discountPriceText = new StandardTextView("pricetext", brandId, this);
		discountPriceText.setGravity(Gravity.CENTER);
		discountPriceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);
		discountPriceText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		discountPriceText.setDefaultText("---");
		discountPriceText.setTextColor(Color.WHITE);
		parent.addView(discountPriceText);

		StandardTextView maxText = new StandardTextView("maxtext", brandId, this);
		maxText.setGravity(Gravity.CENTER);
		maxText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		maxText.setTextColor(Color.WHITE);
		parent.addView(maxText);
	}

	private void addPointsViews(LinearLayout parent) {
		TextView pointsBalanceTitle = UIUtils.addUnstyledText("pointsbalance", brandId, parent, this);
		pointsBalanceTitle.setGravity(Gravity.CENTER);
		// Shows "---" until a balance is bound from preferences.
		pointsBalanceText = new StandardTextView("pricetext", brandId, this);
		pointsBalanceText.setGravity(Gravity.CENTER);
		pointsBalanceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);
		pointsBalanceText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		pointsBalanceText.setDefaultText("---");
		parent.addView(pointsBalanceText);
	}

	@Override
	public int getMenuResourceId() {
		return R.menu.rewards_screen;
	}

	@Override
	protected String getScreenName() {
		return "Loyalty Home";
	}

	@Override
	public String getStyleId() {
		return "RewardScreen";
	}

	@Override
	public int getAppSectionId() {
		return 6;
	}

	private void bindRewardsPayload() {
		// Nothing is bound until a query has stored a response with a payload in GlobalVars.
		if (!hasRewardsPayload()) {
			return;
		}
		updateBarcodeButton();
		updateBalances();
		updateAccountDetailsButton();
		scrollView.requestFocus();
		populateHistory();
		addWebviewButtons();
	}

	private void updateBarcodeButton() {
		// Only shows the button; it is hidden elsewhere, for example by logout.
		if (isLoggedIn() && getAppSettings().hasShowBarcode()) {
			if (barcodeButton != null) {
				ViewUtils.show(barcodeButton);
			}
		} else {
			return;
		}
	}

	private void updateAccountDetailsButton() {
		if (canShowAccountDetails()) {
			ViewUtils.show(accountDetailsButton);
		} else {
			ViewUtils.hide(accountDetailsButton);
		}
	}

	private void populateHistory() {
		// Views are removed first so that repeated binds don't stack duplicate buttons.
		historyLayout.removeAllViews();
		if (hasRewardsPayload() && hasTransactions()) {
			for (Transaction transaction : getTransactions()) {
				StandardButton historyButton = new StandardButton("HistoryButton", this);
				historyButton.setDefaultText(transaction.getTitle());
				// The transaction tag is what handleViewClick uses to open the transaction list
				// for this button.
				historyButton.setTag(transaction);
				historyButton.setOnClickListener(this);
				historyLayout.addView(historyButton);
				Analytics.setViewTag(historyButton, "Open ", transaction.getTitle());
				TextView spaceView = UIUtils.addText("", "spacer", -1, historyLayout, this);
				// Spacer height is 10 dp converted through the display density, e.g. 30 px at
				// density 3.0.
				spaceView.setLayoutParams(new LayoutParams(10, (int) (displayMetrics.density * 10.0F)));
			}
		}
	}

	private void addWebviewButtons() {
		webviewsLayout.removeAllViews();
		if (hasRewardsPayload() && hasWebviews()) {
			for (WebViewDescription description : getWebviews()) {
				StandardButton webButton = new StandardButton("WebButton", this);
				webButton.setDefaultText(description.getTitle());
				// The description tag routes the click to openWebView.
				webButton.setTag(description);
				webButton.setOnClickListener(this);
				Analytics.setViewTag(webButton, "Open ", description.getTitle());
				webviewsLayout.addView(webButton);
				TextView spaceView = UIUtils.addText("", "spacer", -1, webviewsLayout, this);
				LayoutParams params = new LayoutParams(10, UIUtils.dpToPx(10.0));
				spaceView.setLayoutParams(params);
			}
		}
	}	

	private void updateBalances() {
		// Real balances show only when one is stored and the last query was not skipped offline;
		// otherwise the price views get placeholders.
		if (GlobalVars.hasStoredRewardsBalance(this) && !offlineMode) {
			showBalances();
		} else {
			if (hasRewardsAccount() && hasDiscount() && discountPriceText != null) {
				discountPriceText.setDefaultText("---" + " /g");
			}
			if (hasRewardsAccount() && hasPoints() && pointsBalanceText != null) {
				pointsBalanceText.setDefaultText("---");
			}
		}
	}

	private void showBalances() {
		// Once balances are shown, the notifier text gives way to the logged-in title and text.
		ViewUtils.hide(rewardsNotifierText);
		if (!ValidationUtils.isEmpty(loggedInTitleView.getText())) {
			ViewUtils.show(loggedInTitleView);
		}
		if (!ValidationUtils.isEmpty(loggedInTextView.getText())) {
			ViewUtils.show(loggedInTextView);
		}

		// Each value falls back to a placeholder when the account details don't mark it as
		// present.
		if (hasRewardsAccount() && hasRewardsPayload()) {
			if (hasAccountDetails()) {
				if (hasDiscount() && hasPerGallonDiscount()) {
					showDiscountPrice();
				} else {
					if (discountPriceText != null) {
						discountPriceText.setDefaultText("---" + " /g");
					}
				}
				if (hasPoints() && hasPointsBalance()) {
					if (pointsBalanceText != null) {
						// The points figure comes from preferences, not from the payload.
						pointsBalanceText.setDefaultText(preferenceManager.getPointsBalance());
					}
				} else {
					if (pointsBalanceText != null) {
						pointsBalanceText.setDefaultText("---");
					}
				}
			}
		}
	}

	private void showDiscountPrice() {

		float priceDiscount = getGlobalVars().getPerGallonDiscount(this);
		// Dollar-style rewards, or any discount of 1 or more, show with two decimals, e.g. 1.5
		// becomes "$ 1.50 /g". Smaller values become whole cents with a raised cent sign,
		// truncated toward zero, e.g. 0.159 becomes 15.
		if (usesCentsPricing() || priceDiscount >= 1) {
			NumberFormat format = NumberFormat.getInstance();
			format.setMinimumFractionDigits(2);
			format.setMaximumFractionDigits(2);
			if (discountPriceText != null) {
				discountPriceText.setDefaultText("$ " + format.format(priceDiscount) + " /g");
			}
		} else {
			if (discountPriceText != null) {
				discountPriceText.setDefaultText(Html.fromHtml(((int) (priceDiscount * 100)) + "<sup><small><small>\u00a2</small></small></sup>/g"));
			}
		}
	}

	private void bindCardMemberNumber() {
		// The card is cleared when logged out, unless the app is offline and a member number is
		// still stored, in which case that number stays visible.
		if (!isLoggedIn() && (!offlineMode || ValidationUtils.isEmpty(preferenceManager.getMemberNumber()))) {
			clearCard();
		} else {
			rewardsCard.setMemberNumber(memberNumber);
		}
		rewardsCard.setupTouchListener();
	}

	private void updateLoginState() {
		// The activity result 11 is set on every login state update.
		setResult(11);

		// Same condition as bindCardMemberNumber; the logged-out branch also disables swipe
		// refresh and hides logged-in menu items.
		if (!isLoggedIn() && (!offlineMode || ValidationUtils.isEmpty(preferenceManager.getMemberNumber()))) {
			clearCard();
			rewardsCard.setupTouchListener();
			updateMenuItems(false);
			refreshLayout.setSwipeToRefreshEnabled(false);
		} else {
			rewardsCard.setLoggedIn(memberNumber);
			rewardsCard.setMemberNumber(memberNumber);
			updateMenuItems(true);
			refreshLayout.setSwipeToRefreshEnabled(true);
		}

		// The flag is reset before posting so the dirty events go out once for each sign-in or
		// logout.
		if (pendingScheduleRefresh) {
			pendingScheduleRefresh = false;
			postSlideDirtyEvent(SlideScheduleDependency.Type.Loyalty);
			if (LoyaltyController.isLoyaltyEnabled()) {
				postSlideDirtyEvent(SlideScheduleDependency.Type.Games);
			}
		}
	}

	private void updateMenuItems(boolean isLoggedIn) {
		if (getOptionsMenu() == null) {
			return;
		}
		MenuItem logoutMenuItem = getOptionsMenu().findItem(R.id.menuitem_logout);
		MenuItem infoMenuItem = getOptionsMenu().findItem(R.id.menuitem_info);
		// Items are visible if either the global flag or the caller reports logged in;
		// onPrepareOptionsMenu passes false, so there only the global flag counts.
		boolean visible = isLoggedIn() || isLoggedIn;
		if (logoutMenuItem != null) {
			logoutMenuItem.setVisible(visible);
		}
		if (infoMenuItem != null) {
			// Parsed as (visible || no rewards scan) ? false : true, so the info item shows only
			// when logged out and rewards scanning is enabled.
			infoMenuItem.setVisible(visible || !getAppSettings().hasRewardsScan() ? false : true);
		}
	}

	private void fillMemberNumberInput() {
		// A stored "-1" is treated as no member number.
		if (ValidationUtils.isEmpty(memberNumber) || memberNumber.equals("-1")) {
			memberNumberInput.setDefaultText("");
		} else {
			memberNumberInput.setDefaultText(memberNumber);
		}
	}

	private void clearCard() {
		rewardsCard.setBarCode(null);
		rewardsCard.setMemberNumber("");
	}

	private void showPasswordDialog() {
		// The input callback does nothing; the entered text is read in the positive button handler
		// instead.
		new MaterialDialog.Builder(this).title(getAppSettings().getLoyaltyLoginPassword2Title()).content(getAppSettings().getLoyaltyLoginPassword2Message())
				.inputType(getRewardsObject().getPassword2InputType()).positiveText(getAppSettings().getOkString()).input("", "", new MaterialDialog.InputCallback() {
					@Override
					public void onInput(MaterialDialog dialog, CharSequence input) {

					}
				}).onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						String input = dialog.getInputEditText().getText().toString();
						// An empty entry shows a toast and leaves the password empty, so the
						// submitLogin call below opens this dialog again.
						if (ValidationUtils.isEmpty(input)) {
							ToastFactory.showToastOnUiThread(activity, getAppSettings().getLoyaltyLoginPassword2Invalid(), 1);
						} else {
							password = input;
							preferenceManager.setPassword(password);
						}
						submitLogin();
						
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Three cases: a web view result (a toast on successful registration), request 0 with
		// result 1 (reload state after an outside login change), and RESULT_OK carrying scanned
		// barcode data.
		if (resultCode == WebViewActivity.RESULT_WEBVIEW) {
			if (intent.getBooleanExtra("webview_success", false)) {
				ToastFactory.showToastOnUiThread(this, "rewardscreen|rewardsScreenSuccessfulRegistrationMessage", getGBApplication().getSettings().getSettingsId());
			}
		} else if (requestCode == 0 && resultCode == 1) {
			loadMemberNumber();
			bindRewardsPayload();
			updateLoginState();
		} else if (resultCode == RESULT_OK) {
			Bundle bundle = intent.getExtras();
			if (bundle == null) {
				return;
			}
			String scanData = bundle.getString("BARCODE_DATA");
			// applyBarcode returns true only when it rejected the scan and showed its dialog; then
			// the result counts as handled and the parent is not called.
			if (scanData != null && applyBarcode(scanData)) {
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected boolean handleViewClick(View v) {
		if (v == signInButton) {
			// Set before submitting so the next updateLoginState refreshes the slide schedule even
			// if the login fails.
			pendingScheduleRefresh = true;
			return submitLogin();
		} else if (v == registrationButton) {
			return openSearch();
		} else if (v == accountDetailsButton) {
			openAccountDetails();
			return true;
		} else if (v == barcodeButton) {
			openBarcode();
			return true;
		} else {
			// Any tagged view counts as handled, even if its tag is neither a web view description
			// nor a transaction.
			if (v.getTag() != null) {
				if (v.getTag() instanceof WebViewDescription) {
					openWebView(v);
				} else if (v.getTag() instanceof Transaction) {
					openTransaction(v);
				}
				return true;
			}
		}
		return super.handleViewClick(v);
	}

	private boolean submitLogin() {
		// Returns false, without a toast, when a required field is empty.
		if (!hasLoginInput()) {
			return false;
		}
		
		// When the configuration needs a second password and none is held, the dialog collects it
		// and resubmits; the query is not started here.
		if (getRewardsObject().isHasPassword2() && ValidationUtils.isEmpty(password)) {
			showPasswordDialog();
			return false;
		}
		// The query runs only after the credentials are in preferences, since the login query
		// relies on them.
		boolean credentialsStored = storeLoyaltyCredentials();
		if (credentialsStored) {
			runLoginQuery(false);
			KeyboardUtils.hideKeyboard(this);
		}

		return credentialsStored;
	}

	private boolean storeLoyaltyCredentials() {
		// Stores the member number, then the PIN, then launches the loyalty game; a
		// NumberFormatException from any step skips the steps after it and shows an error toast.
		try {
			LoyaltyController.storeMemberNumber(memberNumberInput.getText().toString(), this);
			LoyaltyController.storePin(pinCodeInput.getText().toString(), this);
			LoyaltyController.launchLoyaltyGame(this);
		} catch (NumberFormatException exception) {
			ToastFactory.showToastOnUiThread(this, "rewardscreen|dialog_message_rewards_number_error", brandId);
			return false;
		}
		return true;
	}

	private boolean hasLoginInput() {
		String number = memberNumberInput.getText().toString();
		String pinCode = pinCodeInput.getText().toString();
		if (ValidationUtils.isEmpty(number)) {
			return false;
		}
		// A PIN is required only when the loyalty configuration has a password.
		if (ValidationUtils.isEmpty(pinCode) && getRewardsObject().isHasPassword()) {
			return false;
		}
		return true;
	}

	private boolean openSearch() {
		new Intents(this).startLoyaltyRegistration();
		return true;
	}

	private void openAccountDetails() {
		new Intents(this).startRewardsDetails(getAccountFields());
	}

	private void logout() {
		// Stored credentials and the discount are wiped before the logout query, so the screen
		// shows logged out even if the query can't run.
		resetLoyaltyState();
		getGlobalVars().rewardsLoggedIn = false;
		ViewUtils.show(rewardsNotifierText);
		ViewUtils.hide(loggedInTextView);
		ViewUtils.hide(loggedInTitleView);
		getOptionsMenu().findItem(R.id.menuitem_logout).setVisible(false);
		ViewUtils.hide(barcodeButton);
		if (pinCodeInput != null) {
			pinCodeInput.setText("");
		}
		runLogoutQuery();
	}

	private void showInfo() {
		appSectionController.openRewards();
	}

	private void openBarcode() {
		new Intents(this).startFullBarcode(memberNumber);
	}

	private void openWebView(View v) {
		WebViewDescription webview = (WebViewDescription) v.getTag();

		// An HTTP method of 1 attaches a rewards request to the web view model; any other value
		// opens it without one.
		RewardsRequest request = ((WebViewDescription) v.getTag()).getHttpMethod() == 1 ? new RewardsRequest(this) : null;
		WebViewModel model = new WebViewModel.Builder(webview).setRequest(request).build();
		new Intents(this).startWebView(model);
	}

	private void openTransaction(View v) {
		Transaction transaction = (Transaction) v.getTag();
		new Intents(this).startTransactionList(transaction);
	}

	private void resetLoyaltyState() {
		password = null;
		preferenceManager.setMemberNumber("");
		preferenceManager.setPinNumber("");
		preferenceManager.setPassword("");
		// -1 is the value stored for the discount once the loyalty state is reset.
		preferenceManager.setPerGallonDiscount(-1.0F);
		preferenceManager.setRegistrationUrl("");
		// Game preferences are cleared only for single-game login types.
		if (GamesController.isSingleGameType(getAppSettings().getGameLoginType().intValue())) {
			GamesController.clearGamePreferences(this);
		}
	}

	@Override
	public void onQueryResult(int queryId, BaseResponse<? extends BasePayload> response) {
		super.onQueryResult(queryId, response);
		// The cast requires every result delivered here to be a RewardsResponse.
		handleResponse((RewardsResponse) response);
	}

	@Override
	public void onQueryError(int queryId, BaseResponse<? extends BasePayload> response) {
		super.onQueryError(queryId, response);
		ToastFactory.showToastOnUiThread(this, response.getMessage(), 1);
		// Response code 2 closes the screen; any other error wipes stored credentials so the user
		// has to sign in again.
		if (response.getResponseCode() == 2) {
			finish();
		} else {
			rewardsCard.setupTouchListener();
			resetLoyaltyState();
		}
	}

	private void handleResponse(RewardsResponse response) {
		enableButtons();

		// A non-empty server message is shown even on success.
		if (!ValidationUtils.isEmpty(response.getMessage())) {
			ToastFactory.showToastOnUiThread(this, response.getMessage(), 1);
		}
		// The member number is reloaded first because the payload binding and login state update
		// both read it.
		loadMemberNumber();
		bindRewardsPayload();
		updateLoginState();
		LoyaltyController.launchLoyaltyGame(this);
	}

	private void loadMemberNumber() {
		memberNumber = preferenceManager.getMemberNumber();
		if (memberNumber != null && memberNumber.equals("-1")) {
			memberNumber = "";
		}
	}

	private void runQuery(RewardsQuery query, boolean retryOnError) {
		// With no connection the query is skipped and offline mode is set. Retrying callers keep
		// the stored state and redraw from it, the others wipe it; the barcode button can still
		// appear if a member number is stored.
		if (!hasConnection()) {
			ToastFactory.showToastOnUiThread(this, "internet_error", brandId);
			offlineMode = true;
			if (retryOnError) {
				updateLoginState();
			} else {
				resetLoyaltyState();
			}
			if (!ValidationUtils.isEmpty(preferenceManager.getMemberNumber())) {
				updateBarcodeButton();
			}
			return;
		}
		offlineMode = false;
		// The progress indicator appears only when a query actually runs.
		showEmptyProgress();
		query.execute();
	}

	private void runInitQuery() {
		// The init query keeps stored state when offline.
		runQuery(new RewardsInitQuery(this, this), true);
	}

	private void runLoginQuery(boolean retryOnError) {
		runQuery(new RewardsLoginQuery(this, this), retryOnError);
	}

	private void runLogoutQuery() {
		// Logout wipes stored state even when offline.
		runQuery(new RewardsLogoutQuery(this, this), false);
	}

	private GlobalVars getGlobalVars() {
		return application.getGlobalVars();
	}

	private boolean isLoggedIn() {
		return getGlobalVars().rewardsLoggedIn;
	}

	private boolean hasRewardsAccount() {
		return getRewardsObject() != null;
	}

	private ExternalRewardsObject getRewardsObject() {
		return getAppSettings().getLoyaltyObject();
	}

	private boolean canShowAccountDetails() {
		// The checks are ordered so the payload exists before its account details and fields are
		// read.
		return hasRewardsPayload() && getRewardsObject().isHasAdditionalAccountDetails() && hasAccountDetails() && getAccountFields() != null;
	}

	private boolean hasDiscount() {
		return hasRewardsAccount() && getRewardsObject().isHasDiscount();
	}

	private boolean hasPoints() {
		return hasRewardsAccount() && getRewardsObject().isHasPoints();
	}

	private boolean hasRewardsPayload() {
		// Every payload accessor below assumes this check has passed; getPayload dereferences the
		// response without one.
		return getGlobalVars().rewardsResponse != null && getGlobalVars().rewardsResponse.getPayload() != null;
	}

	private RewardsPayload getPayload() {
		return getGlobalVars().rewardsResponse.getPayload();
	}

	private boolean hasAccountDetails() {
		return getAccountDetails() != null;
	}

	private AccountDetails getAccountDetails() {
		return getPayload().getAccountDetails();
	}

	private Row getAccountFields() {
		return getAccountDetails().getAccountFields();
	}

	private boolean hasPerGallonDiscount() {
		return getAccountDetails().isHasPerGallonDiscount();
	}

	private boolean hasPointsBalance() {
		return getAccountDetails().isHasPointsBalance();
	}

	private boolean isCardNumberNumeric() {
		// Compares the whole input type, so a numeric type carrying extra flags does not count as
		// numeric here.
		return getRewardsObject().getCardNumberInputType() == InputType.TYPE_CLASS_NUMBER;
	}

	private boolean usesCentsPricing() {
		return getAppSettings().hasDollarRewards();
	}

	private boolean hasWebviews() {
		// The collection is checked before getWebviews dereferences it; the same pattern guards
		// transactions below.
		return getPayload().getWebviewDescriptionsCollection() != null && !ListUtils.isNullOrEmpty(getWebviews());
	}

	private List<WebViewDescription> getWebviews() {
		return getPayload().getWebviewDescriptionsCollection().getWebviewDescriptions();
	}

	private boolean hasTransactions() {
		return getPayload().getTransactionsCollection() != null && !ListUtils.isNullOrEmpty(getTransactions());
	}

	private List<Transaction> getTransactions() {
		return getPayload().getTransactionsCollection().getTransactions();
	}

	private boolean applyBarcode(String scanData) {
		// Some scanners add a trailing digit, which this setting removes, e.g. "1234567890"
		// becomes "123456789".
		if (!ValidationUtils.isEmpty(scanData) && getAppSettings().shouldDropLastScannedDigit()) {
			scanData = scanData.substring(0, scanData.length() - 1);
		}
		// A non-numeric scan is rejected only when the card number must be
		// numeric; a scan longer than the input allows is always rejected.
		boolean valid = true;
		if (isCardNumberNumeric() && !StringUtils.isNumeric(scanData)) {
			valid = false;
		}
		int barcodeLength = memberNumberInput.getMaxLength();
		// A max length of zero or less means no length limit is applied.
		if (barcodeLength > 0 && scanData.length() > barcodeLength) {
			valid = false;
		}
		if (!valid) {
			AppSettings settings = application.getSettings();
			new MaterialDialog.Builder(this).title(settings.getInvalidBarcodeTitle()).content(settings.getInvalidBarcodeMessage()).positiveText(settings.getTryAgain())
					.negativeText(settings.getCancelString()).onPositive(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog dialog, DialogAction which) {
							// "Try again" reopens the rewards section so the user can scan again.
							appSectionController.openRewards();
						}
					}).show();
			return true;
		}
		// A valid scan fills the member number and, if the PIN field is showing, moves focus
		// there.
		memberNumberInput.setText(scanData);
		if (ViewUtils.isVisible(pinCodeInput)) {
			pinCodeInput.requestFocus();
		}
		return false;
	}

	@Override
	public void onRefresh() {
		// The swipe spinner stops at once; the connection is checked before the query because
		// runQuery only toasts when offline, so the progress dialog appears only for a query that
		// really runs.
		refreshLayout.setRefreshing(false);
		boolean connected = hasConnection();
		runLoginQuery(true);
		if (connected) {
			showProgressDialog("Loading...");
		}
		KeyboardUtils.hideKeyboard(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menuitem_logout) {
			logout();
			// Set after logout so the next updateLoginState marks the schedule dirty.
			pendingScheduleRefresh = true;
			return true;
		} else if (item.getItemId() == R.id.menuitem_info) {
			showInfo();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Menu items are recomputed every time the menu is prepared, from the global login flag
		// alone.
		updateMenuItems(false);
		return true;
	}

	@Override
	public void finish() {
		// The progress dialog is dismissed before the activity finishes.
		dismissProgressDialog();
		super.finish();
	}
}
