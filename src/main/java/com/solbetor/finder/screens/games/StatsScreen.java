package com.solbetor.finder.screens.games;

import BradeVik.StyledEditTextView;
import BradeVik.StyledExpandableListView;
import BradeVik.StyledLinearLayout;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.EZMartFinder.finder.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.controllers.factories.DialogFactory;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.controllers.games.GamesController;
import com.solbetor.finder.entities.queries.requests.GamesSetLeaderBoardNameRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.GamesUserStatisticsPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.EmptyResponse;
import com.solbetor.finder.entities.unsorted.SocialMedia;
import com.solbetor.finder.objects.SlideScheduleDependency;
import com.solbetor.finder.queries.games.GamesSetLeaderBoardNameQuery;
import com.solbetor.finder.queries.games.GamesUserStatisticsQuery;
import com.solbetor.finder.ui.StandardButton;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.lists.adapters.StatsScreenAdapter;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.utils.ViewUtils;

import java.util.List;

/**
 * Viewer for Game statistics
 * 
 */
public class StatsScreen
	extends GamesBaseScreen
{
	private StandardLinearLayout contentLayout;
	private int padding;
	private LinearLayout.LayoutParams labelParams, wrapParams;
	private LinearLayout.LayoutParams fullWidthParams;
	private GamesUserStatisticsPayload statisticsPayload;
	private StandardLinearLayout nameLayout, nicknameLayout;
	private StyledEditTextView nameInput;
	private StandardButton nameButton;
	private StandardTextView nicknameValue, nicknameLabel;

	/**
	 * Supplies the menu resource ID
	 * 
	 * @return Returns the menu resource ID
	 */
	@Override
	public int getMenuResourceId()
	{
		return R.menu.gamecontacts;
	}

	/**
	 * Returns the according style ID
	 * 
	 * @return Returns the style ID
	 */
	@Override
	public String getStyleId()
	{
		return "StatsScreen";
	}

	@Override
	protected String getScreenName()
	{
		return "Game Stats";
	}

	/**
	 * Initializes extras on start of the activity
	 * 
	 * @param bundle
	 *        A bundle for your activity
	 */
	@Override
	protected void onInitExtras(Bundle bundle)
	{
		super.onInitExtras(bundle);

		labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.0f);
		wrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
		fullWidthParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);

		// The density is cast to int before multiplying, so a density of 2.75 gives 20 pixels, not
		// 27.
		padding = (int)displayMetrics.density * 10;
	}

	/**
	 * This function is called when the activity is started. Bundle parameters can be set here.
	 * 
	 * @param bundle
	 *        A bundle for your activity
	 */
	@Override
	protected void onNewExtras(Bundle bundle)
	{
		// Detaches the inherited scroll view so the content layout below can fill the screen. The
		// check keeps a second call from removing a view that is already gone.
		if (scrollView.getParent() == screenLayout)
			screenLayout.removeView(scrollView);

		enableDrawer();

		// When sign-in is still needed, the introduction opens and this screen closes. Returning
		// here means no statistics query is ever sent.
		if (GamesController.isGamesSignInRequired(this))
		{
			openGamesIntroduction(33);
			finish();
			return;
		}

		// A weight of 1 gives this layout all the height the screen has left.
		contentLayout = UIUtils.addLinearLayoutWithParams(false, "scrollymore_super", brandId, screenLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1.0f), activity);
		contentLayout.setWillNotDraw(false);

		// Add our progress bar here.
		showEmptyProgress();

		// The list is not built here. It is built in onQueryResult once the statistics arrive.
		requestStatistics();
		enableDrawer();
	}

	/**
	 * Requests the user's game statistics.
	 */
	private void requestStatistics()
	{
		new GamesUserStatisticsQuery(this, this).execute();
	}

	/**
	 * Builds the statistics list once the statistics have been loaded.
	 */
	private void addStatisticsList()
	{
		StyledLinearLayout holder = new StyledLinearLayout("", this);
		holder.setOrientation(LinearLayout.VERTICAL);

		// The name and nickname sections, the social row and the divider all go into one header
		// view, which scrolls with the list rows.
		addSections(holder);
		addSocialMediaSection(holder);

		addDivider(holder);

		StyledExpandableListView expandableListView = new StyledExpandableListView("List", this);
		expandableListView.setCacheColorHint(Color.WHITE);
		expandableListView.setFadingEdgeLength(10);
		expandableListView.setGroupIndicator(null);
		expandableListView.setDivider(null);
		// The header is added before setAdapter because older ListView versions reject headers
		// added after an adapter is set.
		expandableListView.addHeaderView(holder);

		// Add 20 dp for our footer
		View footerView = new View(this);
		// The footer is a child of the list, so it needs AbsListView params. At density 2 it is 40
		// pixels tall.
		footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)(displayMetrics.density * 20)));
		expandableListView.addFooterView(footerView);

		// Height 0 with weight 1 makes the list take the rest of the content layout's height.
		contentLayout.addView(expandableListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		// statisticsPayload must already be set here. onQueryResult assigns it just before calling
		// this method.
		expandableListView.setAdapter(new StatsScreenAdapter(statisticsPayload.getStatistics().getRows(), brandId, this));
		expandableListView.setSelector(R.color.transparent);
	}

	/**
	 * Adds the name entry and nickname sections
	 * 
	 * @param holder
	 *        The view that the sections are added to
	 */
	private void addSections(LinearLayout holder)
	{
		addNameSection(holder);

		addNicknameSection(holder);
		// This must run after both sections exist, because it shows one layout and hides the
		// other.
		updateNameVisibility();
	}

	private void addNameSection(LinearLayout holder)
	{
		nameLayout = UIUtils.addLinearLayoutWithParams(true, "horiz", brandId, holder, fullWidthParams, this);

		nameLayout.setGravity(Gravity.LEFT);
		nameLayout.setOrientation(StandardLinearLayout.VERTICAL);
		nameLayout.setPadding(0, padding, 0, 0);
		nameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		nameInput = new StyledEditTextView("name", this);
		nameInput.setID("name");
		nameInput.setSingleLine();
		// Input is capped at 30 characters.
		nameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
		nameInput.setTextSize(24f);
		// With no statistics yet, the field starts empty. Otherwise it shows the stored
		// leaderboard name.
		if (statisticsPayload == null)
			nameInput.setDefaultText("");
		else
			nameInput.setDefaultText(statisticsPayload.getLeaderBoardName());

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
		lp.setMargins(0, 0, 0, padding);
		nameLayout.addView(UIUtils.createHintedInput(nameInput, this, "TextInputLayoutname"), lp);
		// This replaces the padding set above. The final padding is 7 dp on the left and right and
		// none on the top or bottom.
		nameLayout.setPadding((int)(displayMetrics.density * 7), 0, (int)(displayMetrics.density * 7), 0);

		nameButton = new StandardButton("namebutton", this);
		nameButton.setOnClickListener(this);
		nameButton.setTextSize(18f);
		Analytics.setViewTag(nameButton, "Set ", "Nickname");

		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
		lp.setMargins((int)(displayMetrics.density * 3), 0, (int)(displayMetrics.density * 3), 0);
		nameLayout.addView(nameButton, lp);
	}

	/**
	 * Adds the row showing the current nickname
	 * 
	 * @param holder
	 *        The view that the row is added to
	 */
	private void addNicknameSection(LinearLayout holder)
	{
		nicknameLayout = UIUtils.addLinearLayoutWithParams(true, "horiz", brandId, holder, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT), this);

		nicknameLayout.setGravity(Gravity.CENTER);
		nicknameLayout.setPadding(0, padding, 0, 0);

		// The label is added before the value, so it sits on the left of the row.
		addNicknameRow(nicknameLayout, true);
		nicknameValue = UIUtils.addText("", "nicknameValue", brandId, nicknameLayout, this);
		nicknameValue.setTextSize(18f);
		nicknameValue.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		nicknameValue.setPadding(0, 0, padding, 0);
		nicknameValue.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		if (statisticsPayload != null)
			nicknameValue.setDefaultText(statisticsPayload.getLeaderBoardName());
	}

	/**
	 * This method adds the nickname label to your view
	 * 
	 * @param parent
	 *        The parent that you want to add the nickname label to
	 * @param isSetupScreen
	 *        Whether the standard padding is used as the left inset
	 */
	private void addNicknameRow(LinearLayout parent, boolean isSetupScreen)
	{
		final double inset = 3 * displayMetrics.density;
		// Callers here always pass true, so the left inset is the standard padding and the right
		// inset is 3 dp.
		final double margin = isSetupScreen ? padding : inset;

		nicknameLabel = new StandardTextView("nicknameLabel", brandId, this);
		nicknameLabel.setGravity(Gravity.CENTER_VERTICAL);
		nicknameLabel.setPadding((int)margin, 0, (int)inset, 0);
		nicknameLabel.setTextSize(18f);
		nicknameLabel.setClickable(false);
		nicknameLabel.setFocusableInTouchMode(true);
		parent.addView(nicknameLabel, labelParams);
	}

	/**
	 * Adds a row showing the social media account used for signing in
	 * 
	 * @param holder
	 *        This is default supplied for the view that we want to add items to
	 */
	private void addSocialMediaSection(LinearLayout holder)
	{
		// Only shown for game login type 4
		if (getGBApplication().getSettings().getGameLoginType() != 4)
			return;

		// Obtain our ID
		long id = GamesController.getGameSocialNetworkId(this);

		// An id of 0 or below, or 100, means no row is shown. Any other id is later used as an
		// index into AppSettings.checkinEnabledIds, so it has to fit that array.
		if (id <= 0 || id == 100)
			return;

		SocialMedia val = findSocialMedia(id);
		if (val == null)
			return;

		addSocialRow(holder, "socialhoriz", "Signed In With:", val.getName(), resources.getDrawable(AppSettings.checkinEnabledIds[(int)id]));
	}

	/**
	 * This method finds the associated social media
	 * 
	 * @param id
	 *        The ID associated with the social media integration
	 * @return Returns the social media object
	 */
	private SocialMedia findSocialMedia(long id)
	{
		// Without an init response or its payload, no social row is added.
		if (getGBApplication().getGlobalVars().initResponse == null || getGBApplication().getGlobalVars().initResponse.getPayload() == null)
			return null;

		List<SocialMedia> list = getGBApplication().getGlobalVars().initResponse.getPayload().getSocialMedia();
		// Null entries are skipped, and the first entry with a matching id wins.
		for (int i = 0; i < list.size(); i++)
		{
			if (list.get(i) != null && list.get(i).getId() == id)
				return list.get(i);
		}

		return null;
	}

	/**
	 * This method adds a row for the social media view section
	 * 
	 * @param holder
	 *        The parent view that you want to add data to
	 * @param style
	 *        The style you want to use for the layout
	 * @param title
	 *        The title for the object
	 * @param name
	 *        The data for the object
	 * @param d
	 *        The icon to show
	 */
	private void addSocialRow(LinearLayout holder, String style, String title, String name, Drawable d)
	{
		StandardLinearLayout layout = UIUtils.addLinearLayoutWithParams(true, style, brandId, holder, fullWidthParams, this);
		// The bottom padding is 15 dp, slightly larger than the standard padding on the other
		// sides.
		layout.setPadding(padding, padding, padding, (int)(displayMetrics.density * 15));
		// Width 0 with weight 1 lets the labels fill the space left beside the icon.
		StandardLinearLayout labels = UIUtils.addLinearLayoutWithParams(false, "labels", brandId, layout, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f), this);

		// Construct the title here
		StandardTextView titleView = new StandardTextView("title", brandId, this);
		titleView.setTextSize(18.0f);
		titleView.setDefaultText(title);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		labels.addView(titleView, labelParams);

		// Construct the name here
		StandardTextView nameView = UIUtils.addText(name, "name", brandId, labels, this);
		nameView.setTextSize(12.0f);
		nameView.setLayoutParams(wrapParams);

		// Construct the image here
		ImageView imageView = new ImageView(this);
		imageView.setImageDrawable(d);
		layout.addView(imageView);
	}

	/**
	 * This method adds in a divider view
	 * 
	 * @param parent
	 *        The view that the divider is added to
	 */
	private void addDivider(LinearLayout parent)
	{
		View divider = new View(this);
		divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(displayMetrics.density * 1)));
		// An opaque light grey in ARGB form.
		divider.setBackgroundColor(0xFFE1E1E1);

		parent.addView(divider);
	}

	/**
	 * This method handles the clicks on specific views such as the name button
	 * 
	 * @param v
	 *        The view that this method is dealing with
	 */
	@Override
	protected boolean handleViewClick(View v)
	{
		if (v == nameButton)
		{
			// An empty name shows a dialog and sends no request.
			if (ValidationUtils.isEmpty(nameInput.getText().toString()))
				DialogFactory.createDismissDialog(DialogFactory.getMessage("statsscreeninvalidnamedialog"), this);
			else
				submitNickname();

			// Returning true stops the base class from handling this click too.
			return true;
		}

		return super.handleViewClick(v);
	}

	/**
	 * Submits the entered nickname, or leaves the screen if no name is stored
	 */
	private void submitNickname()
	{
		// Without a connection the error is shown and the screen closes. The entered name is not
		// kept.
		if (!hasConnection())
		{
			showInternetError();
			finish();
		}
		else
		{
			GamesSetLeaderBoardNameRequest request = new GamesSetLeaderBoardNameRequest(this);
			request.setNewName(nameInput.getText().toString());
			new GamesSetLeaderBoardNameQuery(this, this, request).execute();
		}
	}

	@Override
	public void onQueryResult(int id, BaseResponse<? extends BasePayload> response)
	{
		// The base class handles the result before this screen's own cases.
		super.onQueryResult(id, response);

		switch (id)
		{
			case 4848777:
				// This case builds the statistics list only after its payload is stored.
				statisticsPayload = (GamesUserStatisticsPayload)response.getPayload();
				addStatisticsList();
				break;

			case 38465:
				// The screen updates before the slide event and the result code, which tell other
				// parts of the app that game data changed.
				applyNameChange((EmptyResponse)response);
				postSlideDirtyEvent(SlideScheduleDependency.Type.Games);
				setResult(13371337);
				break;
		}
	}

	@Override
	public void onQueryError(int id, BaseResponse<? extends BasePayload> response)
	{
		super.onQueryError(id, response);

		switch (id)
		{
			case 4848777:
				// If the statistics fail to load, the screen closes because it has nothing to
				// show.
				ToastFactory.showToast(activity, response.getMessage());
				finish();
				break;

			case 38465:
				showErrorDialog(response);
				break;
		}
	}

	/**
	 * Shows the name entry when no nickname is set, otherwise shows the nickname
	 */
	private void updateNameVisibility()
	{
		// A missing payload or an empty leaderboard name shows the entry form. Otherwise the saved
		// nickname is shown.
		if (statisticsPayload == null || ValidationUtils.isEmpty(statisticsPayload.getLeaderBoardName()))
		{
			ViewUtils.show(nameLayout);
			ViewUtils.hide(nicknameLayout);
		}
		else
		{
			ViewUtils.show(nicknameLayout);
			ViewUtils.hide(nameLayout);
		}
	}

	private void applyNameChange(EmptyResponse response)
	{
		if (statisticsPayload != null)
		{
			// The response carries no payload, so the stored name is taken from the input field.
			statisticsPayload.setLeaderBoardName(nameInput.getText().toString());
			nicknameValue.setDefaultText(statisticsPayload.getLeaderBoardName());
		}

		showSaveDialog(response);
		updateNameVisibility();
	}

	/**
	 * Shows the result of saving the nickname
	 * 
	 * @param response
	 *        The response holding the title and message to show
	 */
	private void showSaveDialog(EmptyResponse response)
	{
		new MaterialDialog.Builder(this).title(response.getMessageTitle()).content(response.getMessage()).positiveText(getAppSettings().getOkString()).onPositive(new MaterialDialog.SingleButtonCallback() {

			@Override
			public void onClick(MaterialDialog dialog, DialogAction which)
			{
				// Close the screen if there are no statistics to show
				if (statisticsPayload == null)
					finish();
			}
		}).dismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog)
			{
				// This runs on every dismissal, including after the positive button, so buttons
				// are always re-enabled.
				enableButtons();
			}
		}).show();
	}

	/**
	 * Shows an error dialog for the given response
	 * 
	 * @param response
	 *        The response holding the title and message to show
	 */
	private void showErrorDialog(BaseResponse<? extends BasePayload> response)
	{
		DialogFactory.createTitleMessageDialog(response.getMessageTitle(), response.getMessage(), this);
	}

	@Override
	protected boolean hasDrawer()
	{
		return false;
	}
}
