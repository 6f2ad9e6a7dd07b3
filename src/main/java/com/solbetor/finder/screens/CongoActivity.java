/*
 * Registers the Congo SDK using values from the app settings. Only if registration succeeds does
 * it replace the screen content with a two-column grid of four action buttons, each launching an
 * SDK intent. Registration starts from a separate thread behind a progress indicator, and a
 * failure dismisses the indicator and closes the screen. Each tap on a button first reports the
 * button's action type through AccessTrackerQuery and then starts its intent, with pay-at-pump
 * gated on camera permission. The permission callback, onCameraPermissionResult, starts the
 * pay-at-pump intent on its own.
 */
package com.solbetor.finder.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.EZMartFinder.finder.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solbetor.finder.Intents;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.requests.AccessTrackerRequest;
import com.solbetor.finder.interfaces.CameraPermissionsCallback;
import com.solbetor.finder.queries.AccessTrackerQuery;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.components.IconTextButton;
import com.solbetor.finder.utils.CameraUtils;
import com.solbetor.finder.utils.UIUtils;
import com.norsarel.conveniencego.Congo;
import com.norsarel.conveniencego.CongoConfig;
import com.norsarel.conveniencego.responses.CongoSDKRegistrationResponse;

import java.util.List;

public class CongoActivity extends StandardActivity implements View.OnClickListener, CameraPermissionsCallback
{
	@Override
	protected void onInitExtras(Bundle extras)
	{
	}

	@Override
	protected void onNewExtras(Bundle extras)
	{
		// The permission callback is registered before any button exists, so it is already in
		// place when a pay-at-pump tap asks for camera permission.
		setCameraPermissionsCallback(this);

		List<String> trackerURIs = getGBApplication().getSettings().getNCRGATrackers();
		List<String> labTrackerURIs = getGBApplication().getSettings().getNCRGALabTrackers();

		// The company code and app id go to the builder constructor. The host, artwork resources
		// and a disabled profile are chained on afterwards.
		CongoConfig.Builder builder =
				new CongoConfig.Builder(this, getGBApplication().getSettings().getCongoCompanyCode(), getGBApplication().getSettings().getCongoAppId());
		builder
				.setHost(getGBApplication().getSettings().getCongoHost())
				.setProfileEnabled(false)
				.setBackgroundRes(R.drawable.ncr_background)
				.setHeaderRes(R.drawable.ncr_header_overlay)
				.setStartScreenRes(R.drawable.ncr_pump_confirmation_screen_overlay)
				;
		// Tracking is turned on only when at least one tracker or lab tracker URI is configured; a
		// null or empty list leaves tracking untouched.
		if (trackerURIs != null && trackerURIs.size() > 0)
		{
			builder.setTrackers(trackerURIs.toArray(new String[trackerURIs.size()])).setTracking(true);
		}
		if (labTrackerURIs != null && labTrackerURIs.size() > 0)
		{
			builder.setLabTrackers(labTrackerURIs.toArray(new String[labTrackerURIs.size()])).setTracking(true);
		}
		final CongoConfig config = builder.build();

		// Registration is started from a new thread. Its callbacks dismiss the progress indicator
		// and then either close the screen or build the buttons.
		final Thread startupThread = new Thread()
		{
			@Override
			public void run()
			{
				showEmptyProgress();

				Congo.register(config, new Congo.RegisterResponse()
				{
					@Override
					public void onRegistrationFailed(CongoSDKRegistrationResponse response)
					{
						dismissProgressDialog();
						finish();
					}

					@Override
					public void onRegistrationSucceeded(CongoSDKRegistrationResponse response)
					{
						dismissProgressDialog();
						addButtons();
					}
				});
			}
		};
		startupThread.start();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Sets the shared global lastTimestamp to -1 on every focus gain or loss, before the base
		// class handles the change.
		getGBApplication().getGlobalVars().lastTimestamp = -1;
		super.onWindowFocusChanged(hasFocus);
	}


	/**
	 * Clears the scroll view and nests two columns in buttonContainer. Both columns use
	 * squareParams with weight 1, so they split the space evenly. Pay at pump and profile go into
	 * the left column, and pay at register and previous purchases into the right, in that
	 * top-to-bottom order.
	 */
	private void addButtons()
	{
		scrollView.removeAllViews();

		StandardLinearLayout superLayout = UIUtils.addLinearLayoutWithParams(false, "super", brandId, scrollView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0), activity);
		LinearLayout.LayoutParams squareParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		StandardLinearLayout buttonContainer = UIUtils.addLinearLayoutWithParams(true, "buttons",
				getGBApplication().getSettings().getSettingsId(), superLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT, 0f), this);
		StandardLinearLayout leftLayout = UIUtils.addLinearLayoutWithParams(false, "", getGBApplication().getSettings().getSettingsId(),
				buttonContainer, squareParams, this);
		StandardLinearLayout rightLayout = UIUtils.addLinearLayoutWithParams(false, "", getGBApplication().getSettings().getSettingsId(),
				buttonContainer, squareParams, this);

		addPayAtPump(leftLayout, squareParams);
		addPayAtRegister(rightLayout, squareParams);

		addProfile(leftLayout, squareParams);
		addPreviousPurchases(rightLayout, squareParams);
	}

	private void addPayAtPump(LinearLayout container, LinearLayout.LayoutParams params)
	{
		// Each icon array lists the base, shadow and stroke drawables in that order, as passed to
		// setIconStyle.
		int[] payatpumpResourceIds = {R.drawable.ncr_icon_payatpump, R.drawable.ncr_icon_payatpump_shadow, R.drawable.ncr_icon_payatpump_stroke};
		addActionButton("PayAtPump", Congo.Action.PAP.createIntent(),
				209,
				payatpumpResourceIds, container, params);
	}

	private void addPayAtRegister(LinearLayout container, LinearLayout.LayoutParams params)
	{
		int[] payatregisterResourceIds = {R.drawable.ncr_icon_payatregister, R.drawable.ncr_icon_payatregister_shadow, R.drawable.ncr_icon_payatregister_stroke};

		addActionButton("PayAtRegister", Congo.Action.PAR.createIntent(),
				210,
				payatregisterResourceIds, container, params);
	}

	private void addProfile(LinearLayout container, LinearLayout.LayoutParams params)
	{
		int[] profileResourceIds = {R.drawable.ncr_icon_editprofile, R.drawable.ncr_icon_editprofile_shadow, R.drawable.ncr_icon_editprofile_stroke};

		addActionButton("Profile", Congo.Action.PROFILE.createIntent(),
				211,
				profileResourceIds, container, params);
	}

	private void addPreviousPurchases(LinearLayout container, LinearLayout.LayoutParams params)
	{
		int[] previousPurchasesResourceIds = {R.drawable.ncr_icon_viewpreviouspurchases, R.drawable.ncr_icon_viewpreviouspurchases_shadow, R.drawable.ncr_icon_viewpreviouspurchases_stroke};

		addActionButton("PreviousPurchases", Congo.Action.PREVIOUS_PURCHASES.createIntent(),
				212,
				previousPurchasesResourceIds, container, params);
	}

	/**
	 * Each button gets its own centered parent layout. The launch intent is stored as the plain
	 * tag and the action type under R.id.viewActionType, and handleViewClick reads both back. The
	 * button type also becomes the style id, which handleViewClick compares against "PayAtPump".
	 */
	private void addActionButton(String buttonType, Intent intent, int actionType, int[] iconResourceIds,
								 LinearLayout container, LinearLayout.LayoutParams params)
	{
		LinearLayout buttonParent = UIUtils.addLinearLayoutWithParams(false, "",
				getGBApplication().getSettings().getSettingsId(), container, params, this);
		buttonParent.setGravity(Gravity.CENTER);

		IconTextButton button = new IconTextButton(buttonType, AppSettings.ncrButtonIds, R.drawable.ncr_button_gradient, this);
		button.setIconStyle(iconResourceIds, getGBApplication().getSettings().getSettingsId(), buttonType);

		button.setStyleId(buttonType);
		button.setTag(intent);
		button.setTag(R.id.viewActionType, actionType);
		button.setOnClickListener(this);
        Analytics.setViewTag(button, "NCR ", "Button");
        buttonParent.addView(button);

	}

	/**
	 * Shows the SDK version with a button that opens the attribution page.
	 */
	@Override
	protected void onHelpRequested()
	{
		super.onHelpRequested();

		new MaterialDialog.Builder(activity)
				.content("SDK Version: " + Congo.getVersion())
				.positiveText("Attribution")
				.onPositive(new MaterialDialog.SingleButtonCallback()
				{
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which)
					{
						// The attribution address is read from settings when the button is tapped,
						// not when the dialog is built.
						Intents i = new Intents(activity);
						i.startPlainWeb(GBApplication.getInstance().getSettings().getNCRAttribution(), "attribution");
					}
				})
				.build()
				.show();
	}

	@Override
	public int getMenuResourceId()
	{
		return R.menu.congo_menu;
	}

	@Override
	public String getStyleId()
	{
		return "Congo";
	}

	@Override
	protected boolean handleViewClick(View v)
	{
        // The base class handles the click first. Only views carrying both the plain tag and the
        // action type tag are then treated as action buttons.
        if (super.handleViewClick(v))
            return true;

		if (v != null && v.getTag() != null && v.getTag(R.id.viewActionType) != null)
		{
			// Every action tap sends its action type before anything launches; for example, pay at
			// register sends 210.
			AccessTrackerRequest trackerRequest = new AccessTrackerRequest();
			trackerRequest.setActionType((Integer) v.getTag(R.id.viewActionType));
			AccessTrackerQuery trackerQuery = new AccessTrackerQuery(this, this, trackerRequest);
			trackerQuery.execute();

			if (v instanceof IconTextButton)
			{
				if (((IconTextButton) v).getStyleId().equals("PayAtPump"))
				{
					// If this returns false, nothing starts here; the pay-at-pump intent is then
					// started only by onCameraPermissionResult.
					if (CameraUtils.checkCameraPermission(activity, 9999))
					{
						startActivityForResult((Intent) v.getTag(), 0);
					}
				}
				else
				{
					startActivityForResult((Intent) v.getTag(), 0);
				}
			}
			// Any view with both tags counts as handled, even one that is not an IconTextButton
			// and so launches nothing.
			return true;
		}
        return false;
    }

	@Override
	public int getAppSectionId()
	{
		return 22;
	}

	@Override
	protected String getScreenName()
	{
		return "NCR Home";
	}

	@Override
	public void onCameraPermissionResult()
	{
		// Starts pay-at-pump with request code 0, the same as the button path. It sends no tracker
		// report, because the tap that asked for permission already sent one.
		startActivityForResult(Congo.Action.PAP.createIntent(), 0);
	}
}
