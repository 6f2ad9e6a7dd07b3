/*
 * Shows one promotion, either a plain deal or a coupon, taken from the launch extras or fetched
 * from the server when none was passed. onNewExtras checks connectivity, reads the extras through
 * onInitExtras and calls showDeal. showDeal either builds the page into scrollView or starts a
 * PromotionDetailsQuery, whose response re-enters showDeal with the fetched promotion. Building a
 * coupon page also sends a mark-as-opened query. Using a coupon goes through confirmUse, which may
 * ask for confirmation; useCoupon then lowers the local uses count, opens the barcode screen, and
 * either finishes with result 1 or refreshes the uses text.
 */
package com.solbetor.finder.screens.deals;

import BradeVik.StyledButtonView;
import BradeVik.StyledLinearLayout;
import BradeVik.StyledTextView;
import BradeVik.ViewStyler;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solbetor.finder.Intents;
import com.solbetor.finder.R;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.factories.DialogFactory;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.entities.promotions.Coupon;
import com.solbetor.finder.entities.promotions.Deal;
import com.solbetor.finder.entities.queries.requests.PromotionDetailsRequest;
import com.solbetor.finder.entities.queries.requests.PromotionsMarkAsOpenedRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.MessagesCountPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.MessagesCountResponse;
import com.solbetor.finder.entities.queries.responses.wrappers.PromotionDetailsResponse;
import com.solbetor.finder.objects.SlideScheduleDependency;
import com.solbetor.finder.queries.promotions.PromotionDetailsQuery;
import com.solbetor.finder.queries.promotions.PromotionsMarkAsOpenedQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardButton;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.WebImageView;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.OldConnectionUtils;
import com.solbetor.finder.utils.StyledViewUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;

public class DealDetailsScreen extends StandardActivity implements com.solbetor.finder.interfaces.Callback
{
	/**
	 * 8 dp converted to pixels in onInitExtras; most sections use four times this as their side
	 * padding.
	 */
	private int padding;
	/**
	 * The promotion on screen; null until it comes from the extras or from the details response,
	 * and cast to Coupon on the coupon-only paths.
	 */
	private Deal deal;

	/**
	 * Together with promoId, identifies the promotion to request when no deal object was passed.
	 */
	private String campaignGuid;
	private int promoId = -1;

	private StyledLinearLayout detailsLayout;
	private StyledButtonView useButton;
	private StandardTextView useText;
	private StyledButtonView termsButton;
	private StyledButtonView availableButton;


	@Override
	protected void onInitExtras(Bundle savedstate)
	{
		//get intent extras
		if (savedstate == null)
		{
			// A null bundle leaves nothing to show or fetch, so the screen closes before any field
			// is read.
			finish();
			return;
		}

		//create global resources
		padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());

		//set deal
		deal = (Deal) savedstate.get("promo");
		campaignGuid = savedstate.getString("guid");
		// Bundle.getInt returns 0 for a missing key, so after this line promoId is 0 rather than
		// the -1 default.
		promoId = savedstate.getInt("promoId");
	}


	@Override
	protected void onNewExtras(Bundle extras)
	{
		// Missing extras and a lost connection are handled alike: the internet error toast is
		// shown and the screen closes.
		if (extras == null || !OldConnectionUtils.isConnectedSafely(this))
		{
			ToastFactory.showToastOnUiThread(this, "internet_error", getGBApplication().getSettings().getSettingsId());
			finish();
		}
		else
		{
			onInitExtras(extras);
			// A blank title stays until showDeal applies the coupon or deal label.
			applyTitle(" ");

			showDeal();
		}
	}


	/**
	 * Set UI
	 */
	private void showDeal()
	{
		// A coupon whose count is exactly zero is closed rather than shown; negative counts pass,
		// because hasUsesRemaining only tests for zero.
		if (isCoupon() && !hasUsesRemaining())
		{
			finish();
		}
		else if (hasDeal())
		{
			// This runs on every build, including the rebuild after a details fetch;
			// markCouponOpened itself ignores plain deals.
			markCouponOpened();

			applyTitle(getStyledLabelTextForTitle());
			setWhiteBackground();

			//set content
			scrollView.removeAllViews();
			// Call order sets the vertical order of sections: texts, image, uses text, use button,
			// terms, availability. scrollView is emptied first so a rebuild replaces the old page.
			addDetailsLayout();
			addTextsAndImage();
			addUsesText();
			addUseButton();
			addTermsButton();
			createAvailableButton();
		}
		else
		{
			// With no deal yet, the details are requested and onQueryResult calls showDeal again
			// with the result.
			fetchDetails();
		}
	}


	private void setWhiteBackground()
	{
		// Without the base layout there is nowhere to draw, so the screen closes.
		if (screenLayout == null)
		{
			finish();
		}
		else
		{
			screenLayout.setWillNotDraw(false);
			screenLayout.setBackgroundColor(Color.WHITE);
		}
	}


	private void addDetailsLayout()
	{
		// Every later section is added to this container, and each build creates a fresh one
		// inside the emptied scrollView.
		detailsLayout = UIUtils.addLinearLayoutWithParams(false, "deal_details_super", brandId,
								   scrollView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0),
								   this);
		detailsLayout.setWillNotDraw(false);
	}


	private void addDealImage()
	{
		StyledLinearLayout imageLayout = UIUtils.addLinearLayoutWithParams(true, "image", brandId, detailsLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0), this);
		imageLayout.setGravity(Gravity.CENTER);

		// Width is the screen width less 10 dp converted to pixels; adjusted view bounds let the
		// height follow the image.
		WebImageView image = new WebImageView.Builder(this, deal.getImageUrl())
				.setImageWidth(DisplayUtils.getScreenWidth(this) - UIUtils.dpToPx(10.0)).setShouldAdjustViewBounds(true)
				.setScaleType(ImageView.ScaleType.FIT_XY).build();
		image.setContentDescription(deal.getTitle() + "Image");
		imageLayout.addView(image);
	}


	@Override
	public String getStyleId()
	{
		return "DealDetailsScreen";
	}


	@Override
	protected String getScreenName()
	{
		return "Deal Details";
	}


	private void addDealTexts()
	{
		addTitle();
		addSubtitle();
		addDescription();
		
		// The expiry line needs both the expiration flag here and a non-empty end date in
		// addExpiryDate.
		if (deal.hasExpirationDate())
		{
			addExpiryDate();
		}
	}


	private void addTitle()
	{
		TextView titleText = UIUtils.addText(deal.getTitle(), "title", brandId, detailsLayout, this);
		titleText.setTextColor(getGBApplication().getSettings().textBlackColor);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		titleText.setTypeface(Typeface.DEFAULT_BOLD);
		titleText.setGravity(Gravity.CENTER);
		titleText.setPadding(padding * 4, 0, padding * 4, 0);
	}


	private void addSubtitle()
	{
		TextView subtitleText = UIUtils.addText(deal.getSubtitle(), "subtitle", brandId, detailsLayout, this);
		subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		subtitleText.setTypeface(Typeface.DEFAULT_BOLD);
		subtitleText.setGravity(Gravity.CENTER);
		subtitleText.setPadding(padding * 4, 0, padding * 4, 0);
	}


	private void addDescription()
	{
		TextView descText = UIUtils.addText(deal.getDescription(), "desc", brandId, detailsLayout, this);
		descText.setPadding(padding * 4, 0, padding * 4, 0);
		descText.setGravity(Gravity.CENTER);
	}


	private void addExpiryDate()
	{
		if (!ValidationUtils.isNullOrEmpty(deal.getEndDate()))
		{
			// The view is created unstyled so the end date can be set as its argument before
			// ViewStyler applies the style.
			StyledTextView expText = UIUtils.addUnstyledText(".ExpiryDate", brandId, detailsLayout, this);
			expText.setArgs(deal.getEndDate());
			ViewStyler.applyStyle(expText);
			
			expText.setGravity(Gravity.CENTER);
			expText.setPadding(padding * 4, padding, padding * 4, padding);
		}
	}


	private void addTextsAndImage()
	{
		addDealTexts();
		addDealImage();
	}


	private void addUseButton()
	{
		// Only coupons with a UPC or lookup code get a use button; otherwise useButton stays null,
		// and handleViewClick never matches it.
		if (!hasCouponCode())
		{
			return;
		}

		StyledLinearLayout buttonLayout = UIUtils.addLinearLayoutWithParams(true, "button", brandId, detailsLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0), this);
		buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		// The click listener is this activity, and handleViewClick tells the buttons apart by
		// reference.
		useButton = (StyledButtonView)View.inflate(this, R.layout.outlined_button, null);
		useButton.setOnClickListener(this);
		useButton.setID("use_button");
		Analytics.setViewTag(useButton, "Use ", "Coupon");
		buttonLayout.addView(useButton, createButtonParams());
	}


	private void addUsesText()
	{
		// useText is created only here, so for deals and spent coupons it stays null, which
		// updateUsesText checks.
		if (isCoupon() && hasUsesRemaining())
		{
			useText = UIUtils.addText("", "usetext", brandId, detailsLayout, this);
			useText.setTextColor(getGBApplication().getSettings().textBlackColor);
			
			useText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0));
			useText.setGravity(Gravity.CENTER);
			
			useText.setPadding(padding * 4, padding, padding * 4, 0);
			updateUsesText();
		}
	}


	private void addTermsButton()
	{
		// Without terms, termsButton stays null and no terms section is added.
		if (!deal.hasTermsAndConditions())
		{
			return;
		}

		StyledLinearLayout termsLayout = UIUtils.addLinearLayoutWithParams(true, "terms", brandId, detailsLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0), this);
		termsLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		termsButton = (StyledButtonView)View.inflate(this, R.layout.outlined_button, null);
		termsButton.setID("terms_button");
		termsButton.setOnClickListener(this);
		ViewStyler.applyStyle(termsButton);
		Analytics.setViewTag(termsButton, "Open ", "Terms & Conditions");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
		params.setMargins(padding * 4, padding * 4, padding * 4, 0);

		termsLayout.addView(termsButton, params);
	}


	private void createAvailableButton()
	{
		// With no stores, no availability button is made, and one left over from an earlier build
		// is hidden.
		if (deal.getStoreCount() < 1)
		{
			if (availableButton != null)
			{
				availableButton.setVisibility(View.GONE);
			}
		}
		else
		{
			StyledLinearLayout availableLayout = UIUtils.addLinearLayoutWithParams(true, "available", brandId, detailsLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0), this);
			availableLayout.setGravity(Gravity.CENTER_HORIZONTAL);

			// Style choice, e.g. a count of 1 gives "available_button_singular" and 5 gives
			// "available_button"; an all-stores deal uses "available_button_all" whatever the
			// count.
			String availableStyleId = deal.getStoreCount() == 1 ? "available_button_singular" : "available_button";
			availableStyleId = deal.isAllStores() ? "available_button_all" : availableStyleId;

			availableButton = new StandardButton(availableStyleId, this);
			availableButton.setOnClickListener(this);
			// The arguments are the count text and the station word, e.g. "5" and the lowercased
			// plural station text, or "all" for an all-stores deal.
			availableButton.setArgs(getStoreCountText(), getStationWord());
			Analytics.setViewTag(availableButton, "Open ", "Availability");
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
			params.setMargins(padding * 4, padding * 4, padding * 4, padding * 4);

			availableLayout.addView(availableButton, params);
		}
	}


	private String getStyledLabelTextForTitle()
	{
		// The title label key depends only on whether the promotion is a coupon.
		if (isCoupon())
		{
			return StyledViewUtils.getStyledLabelText("CouponDetails.Label.Title");
		}
		else
		{
			return StyledViewUtils.getStyledLabelText("DealDetails.Label.Title");
		}
	}


	private LinearLayout.LayoutParams createButtonParams()
	{
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
		params.setMargins(padding * 4, padding * 4, padding * 4, 0);

		return params;
	}


	private String getStoreCountText()
	{
		if (deal.isAllStores())
		{
			// All-stores deals show the word "all" instead of a number.
			return "all";
		}
		else
		{
			return Integer.toString(deal.getStoreCount());
		}
	}


	private String getStationWord()
	{
		// Only a count of exactly 1 takes the singular word; 0, "all" and larger counts take the
		// plural.
		if (deal.getStoreCount() == 1)
		{
			return getGBApplication().getSettings().stationSingularText.toLowerCase();
		}
		else
		{
			return getGBApplication().getSettings().stationPluralText.toLowerCase();
		}
	}


	/*
	 * Shows how many uses of the coupon are left
	 */
	private void updateUsesText()
	{
		// The cast relies on callers: addUsesText checks isCoupon, and useCoupon is reached only
		// from the use button or dialog.
		Coupon coupon = (Coupon) deal;
		if (useText != null && (!ValidationUtils.isNullOrEmpty(coupon.getUpcCode())
				|| !ValidationUtils.isNullOrEmpty(coupon.getLookupCode())))
		{
			// With 3 uses left, the plural label is used; with 1, the singular. The label is both
			// the format string and its second argument, after the count as text.
			String usesLabel = GBApplication.getInstance().getSettings().getUseStringPlural();
			int usesRemaining = coupon.getUsesRemaining();
			if (usesRemaining == 1)
			{
				usesLabel = GBApplication.getInstance().getSettings().getUseStringSingular();
			}
			useText.setDefaultText(UIUtils.formatString(usesLabel, new Object[]{"" + coupon.getUsesRemaining(), usesLabel}));

			// A negative count still sets the text, then hides the view.
			if (usesRemaining < 0)
			{
				useText.setVisibility(View.GONE);
			}
		}
	}


	@Override
	public void onQueryResult(int type, BaseResponse<? extends BasePayload> response)
	{
		super.onQueryResult(type, response);
		// Type 1276777 is read as a message count response, and type 3462348 as the promotion
		// details response.
		if (type == 1276777)
		{
			updateMessageCount(((MessagesCountResponse) response).getPayload());
		}
		else if (type == 3462348)
		{
			// The fetched promotion replaces deal, and the page is built from it.
			deal = ((PromotionDetailsResponse) response).getPayload().getPromotion();
			showDeal();
		}
	}


	@Override
	public void onQueryError(int type, BaseResponse<? extends BasePayload> response)
	{
		super.onQueryError(type, response);
		// A failed details request shows the server message, marks the promotion list slide dirty
		// and closes the screen.
		if (type == 3462348)
		{
			ToastFactory.showToastOnUiThread(this, response.getMessage(), 1);
			postSlideDirtyEvent(SlideScheduleDependency.Type.PromotionList);
			finish();
		}
	}


	@Override
	protected boolean handleViewClick(View v)
	{
		// Buttons that were never created are null and cannot equal a clicked view, so those
		// branches only fire for built buttons.
		if (v == useButton)
		{
			confirmUse();
			return true;
		}
		else if (v == termsButton)
		{
			new Intents(this).startTextScreen(deal.getTermsAndConditions(), "Offer Details", brandId);
			return true;
		}
		else if (v == availableButton)
		{
			// The station list is opened by searching with the deal's id.
			new Intents(this).startStationListBySearchId(deal.getId());
			return true;
		}

		return super.handleViewClick(v);
	}


	private void markCouponOpened()
	{
		if (!isCoupon())
		{
			return;
		}

		Coupon c = (Coupon) deal;
		// The activity serves as both context and callback, and the query runs right after the
		// request is built from the coupon.
		PromotionsMarkAsOpenedQuery promotionsMarkAsOpenedQuery = new PromotionsMarkAsOpenedQuery(this, this, createMarkAsOpenedRequest(c));
		promotionsMarkAsOpenedQuery.execute();
	}


	private PromotionsMarkAsOpenedRequest createMarkAsOpenedRequest(Coupon coupon)
	{
		PromotionsMarkAsOpenedRequest req = new PromotionsMarkAsOpenedRequest();
		req.setCampaignGuid(coupon.getCampaignGuid());
		req.setCouponId(coupon.getId());
		req.setListDetailGuid(coupon.getListDetailGuid());
		return req;
	}


	private void fetchDetails()
	{
		// No connection shows the toast and closes. With neither a campaign guid nor a positive id
		// there is nothing to ask for, so it closes. Otherwise a progress dialog is shown while
		// the request runs.
		if (!OldConnectionUtils.isConnectedSafely(this))
		{
			ToastFactory.showToastOnUiThread(this, "internet_error", getGBApplication().getSettings().getSettingsId());
			finish();
		}
		else if (ValidationUtils.isNullOrEmpty(campaignGuid) && promoId <= 0)
		{
			finish();
		}
		else
		{
			showProgressDialog(application.getSettings().getDefaultLoadingMessage());
			requestDealDetails();
		}
	}


	private void requestDealDetails()
	{
		new PromotionDetailsQuery(this, this, buildDetailsRequest()).execute();
	}


	private PromotionDetailsRequest buildDetailsRequest()
	{
		PromotionDetailsRequest request = new PromotionDetailsRequest();
		// An explicit promoId is sent over the deal's own id, and the campaignGuid extra likewise
		// over the deal's guid.
		if (promoId > -1)
		{
			request.setPromoId(promoId);
		}
		else if (deal != null)
		{
			request.setPromoId(deal.getId());
		}

		if (campaignGuid != null)
		{
			request.setCampaignGuid(campaignGuid);
		}
		else if (deal != null)
		{
			request.setCampaignGuid(deal.getCampaignGuid());
		}

		return request;
	}


	private void confirmUse()
	{
		// Cases: display time -1 with uses left shows the uses message. Time 30 with 2 uses shows
		// both messages, split by a blank line. Time 30 with uses -1 shows the time message only.
		// Any other pair uses the coupon at once with no dialog.
		Coupon coupon = (Coupon) deal;
		int displayTime = coupon.getDisplayTime();
		int usesRemaining = coupon.getUsesRemaining();
		if (displayTime == -1 && usesRemaining > 0)
		{
			showUseDialog(getUsesMessage(coupon));
		}
		else if (displayTime > 0 && usesRemaining > 0)
		{
			showUseDialog(getUsesMessage(coupon) + "\n\n" + getTimeMessage(coupon));
		}
		else if (displayTime > 0 && usesRemaining == -1)
		{
			showUseDialog(getTimeMessage(coupon));
		}
		else
		{
			useCoupon();
		}
	}


	private void useCoupon()
	{
		// The count is lowered before it is checked, so 1 becomes 0, the result is set to 1 and
		// the screen closes; -1 is not lowered, so the text is only refreshed.
		decrementUsesRemaining();
		new Intents(this).startBarcode(deal);
		
		if (((Coupon)deal).getUsesRemaining() == 0)
		{
			setResult(1);
			finish();
		}
		else
		{
			updateUsesText();
		}
	}


	private void updateMessageCount(MessagesCountPayload messagesCountPayload)
	{
		getGBApplication().getGlobalVars().updateMessageCount(messagesCountPayload.getMessageCount(), this);
	}


	private void decrementUsesRemaining()
	{
		Coupon coupon = (Coupon) deal;
		// Only positive counts are lowered, so 0 and negative values stay unchanged.
		if (coupon.getUsesRemaining() > 0)
		{
			coupon.setUsesRemaining(coupon.getUsesRemaining() - 1);
		}
	}


	private void showUseDialog(String message)
	{
		AppSettings settings = application.getSettings();
		// The positive button uses the coupon. Any dismissal, confirmed or not, runs
		// enableButtons.
		DialogFactory.createBuilder(this)
				.title(settings.getRedeemCouponAlertTitle())
				.content(message)
				.onPositive(new MaterialDialog.SingleButtonCallback()
				{
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which)
					{
						useCoupon();
					}
				})
				.dismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialog)
					{
						enableButtons();
					}
				}).show();
	}

	private String getUsesMessage(Coupon coupon)
	{
		return DialogFactory.getMessage("PromotionDetails.Label.AndroidUsesRemainingAlertMessage", coupon.getUsesRemaining());
	}


	private String getTimeMessage(Coupon coupon)
	{
		return DialogFactory.getMessage("PromotionDetails.Label.TimeRemainingAlertMessage", coupon.getDisplayTime());
	}


	private boolean hasDeal()
	{
		return deal != null;
	}


	private boolean hasUsesRemaining()
	{
		// Any nonzero count counts as remaining, including negative values.
		return ((Coupon) deal).getUsesRemaining() != 0;
	}


	private boolean isCoupon()
	{
		return deal instanceof Coupon;
	}


	private boolean hasCouponCode()
	{
		// A coupon with a non-empty UPC code or lookup code is treated as having a code.
		return isCoupon() && (!ValidationUtils.isNullOrEmpty(((Coupon) deal).getUpcCode()) || !ValidationUtils.isNullOrEmpty(((Coupon) deal).getLookupCode()));
	}
}
