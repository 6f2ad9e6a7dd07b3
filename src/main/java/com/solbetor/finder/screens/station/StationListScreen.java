/*
 * Shows a paged list of stations inside a pull-to-refresh list, with an optional search bar, a
 * tappable filter-summary header and a footer that holds a "show more" control and a price
 * disclaimer. The StationListRequest is read from the extras. onNewExtras builds the views in a
 * fixed order and starts the first query, and onQueryResult and onQueryError handle what comes
 * back. Each result is staged in pendingPayload, joined to the stations already in
 * displayedPayload, then promoted to displayedPayload and given to the adapter, with header and
 * footer refreshes posted to the handler. The request's list type decides which parts appear, and
 * a favorites edit mode runs through an ActionMode.
 */
package com.solbetor.finder.screens.station;

import BradeVik.StyledImageView;
import BradeVik.StyledLinearLayout;
import BradeVik.StyledListView;
import BradeVik.StyledTextView;
import BradeVik.ViewStyler;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.Intents;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.application.GlobalVars;
import com.solbetor.finder.controllers.FavoritesController;
import com.solbetor.finder.controllers.commands.NearMeMapController;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.entities.filters.FeatureFilter;
import com.solbetor.finder.entities.filters.FilterGroup;
import com.solbetor.finder.entities.queries.requests.StationListRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationListPayload;
import com.solbetor.finder.interfaces.FavoritesToggleInterface;
import com.solbetor.finder.interfaces.SearchInterface;
import com.solbetor.finder.interfaces.WebViewImageCallback;
import com.solbetor.finder.objects.models.events.FavoritesChangedEvent;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.queries.station.StationListQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.SaferAutoCompleteTextView;
import com.solbetor.finder.ui.SearchBar;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.WebImageView;
import com.solbetor.finder.ui.components.SFSwipeRefreshLayout;
import com.solbetor.finder.ui.lists.adapters.ListScreenAdapter;
import com.solbetor.finder.utils.GasNetworkUtils;
import com.solbetor.finder.utils.ImageUtils;
import com.solbetor.finder.utils.KeyboardUtils;
import com.solbetor.finder.utils.LanguageUtils;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.MapUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.utils.ViewUtils;
import com.solbetor.finder.utils.support.DebugEspressoUtility;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/************************************************************
 * StationLists Activity for station list views
 ************************************************************
 */

public class StationListScreen extends StandardActivity 
	implements SwipeRefreshLayout.OnRefreshListener, ActionMode.Callback, FavoritesToggleInterface, SearchInterface, WebViewImageCallback {

	/**
	 * Rebuilt by createAdapter on every reset and null until onNewExtras runs, so callers outside
	 * the build path check it for null first.
	 */
	private ListScreenAdapter adapter;

	private StandardLinearLayout contentLayout;
	private StandardLinearLayout footerLayout;
	private StandardLinearLayout showMoreLayout;
	private StandardLinearLayout disclaimerLayout;
	private StyledTextView noResultsText;
	private StandardTextView showMoreText;
	private StandardTextView numberShownText;
	private StandardTextView fuelPrefText;
	private StandardTextView brandNameText;
	private StandardTextView amenitiesText;
	private StandardLinearLayout headerLayout;
	private StyledLinearLayout subHeaderLayout;
	private StyledListView listView;
	private StyledImageView searchButton;
	private SaferAutoCompleteTextView autoCompleteText;
	private SearchBar searchBar;

	/**
	 * Key of the last feature-group image request; onImageLoaded and onImageError ignore callbacks
	 * carrying any other key.
	 */
	private String imageRequestKey;
	/**
	 * Taken from the "request" extra; its page number goes up for each next page and is rolled
	 * back when that load fails or cannot start.
	 */
	private StationListRequest request;
	/**
	 * Latest query result, held here until it is merged and shown; the image callbacks also read
	 * and update it.
	 */
	private StationListPayload pendingPayload;
	/**
	 * Payload the adapter currently shows; null before the first result and after a reset, which
	 * the update methods treat as having no stations.
	 */
	private StationListPayload displayedPayload;

	private SFSwipeRefreshLayout swipeRefreshLayout;

	/**
	 * True while a next-page request is in flight; loadNextPage refuses to start another one, and
	 * onQueryError uses it to undo the page increment.
	 */
	private boolean loadingMore;

	/**
	 * Set in onInitExtras to 8dp converted to pixels; used for the header padding.
	 */
	private int paddingPx;

	private ActionMode actionMode;
	/**
	 * Whether favorites edit mode is on; it changes only through toggleEditMode.
	 */
	private boolean editing = false;
	/**
	 * List type from the request. This class treats 4 as the favorites list and 11 as the station
	 * deals list, which changes the search bar, header, menu, brand line and screen name.
	 */
	private int listType;

	/**
	 * Handed to the image builder from inside a Runnable, where this would refer to the Runnable
	 * instead of the screen.
	 */
	private final WebViewImageCallback imageCallback = this;

	/**
	 * Set in onPause and cleared at the end of onResume, so a resume can reload for changed
	 * preferences only after a real pause, not on the first resume.
	 */
	private boolean paused = false;

	protected void onPreSetup() {
		// Reads the request from the current extras field so that request and listType are set
		// here as well as in onInitExtras.
		readRequestFromExtras(extras);
	}
	
	@Override
	public void onPause() {
		// Hides the keyboard and drops search focus before the screen leaves the foreground.
		paused = true;
		if (null != autoCompleteText) {
			KeyboardUtils.hideSoftInput(this, autoCompleteText.getApplicationWindowToken());
			autoCompleteText.clearFocus();
		}
		// Pushes favorite edits to the server only while edit mode is on; otherwise this does
		// nothing.
		saveFavoriteEdits();
		super.onPause();
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        // Without a request the screen has nothing to load, so it closes.
        if (null == request) {
            finish();
        } else if (requestChanged() && paused) {
            disableButtons("Station list screen prefs changed");
            reloadStations();
        } else if (prefsChanged() && null != adapter && null != preferenceManager) {
            //if system prefs changed, make sure adapter's is correct
            adapter.setDistance(preferenceManager.getDistanceUsed());
            adapter.notifyDataSetChanged();
        }
        paused = false;
    }

	@Override
	protected void onNewExtras(final Bundle extras) {
		// Order matters: every later view is added under contentLayout, the swipe layout must
		// exist before the list goes into it, and the footer views must exist before
		// updateShowMore and updateDisclaimer touch them.
		setWhiteBackground();
		addContentLayout();
		addSearchBar();
		createHeader();
		addSwipeRefreshLayout();
		addListView();
		createFooter();
		updateShowMore();
		updateDisclaimer();
		if (null != this.request) {
			// The true argument makes a missing connection close the screen rather than just show
			// the error.
			requestStations(request, true);
		}
		addFooterToList();
		createAdapter();
		// The list stays invisible until stations or a no-results header are shown; both of those
		// paths make it visible again.
		ViewUtils.makeInvisible(listView);
		ViewUtils.requestTouchFocus(getToolbar());
		ViewUtils.requestTouchFocus(listView);
		// For the favorites list type, the toolbar title comes from the settings' favourites
		// title.
		if(listType == 4){
			applyTitle(getGBApplication().getSettings().getFavouritesTitle());
		}		
	}
	
	private void readRequestFromExtras(final Bundle extras) {
		// Null extras or a missing "request" entry leave request null and listType unchanged, and
		// onResume then closes the screen.
		if (null != extras) {
			this.request = (StationListRequest) extras.get("request");
			if (null != request) {
				listType = request.getRequestListType();
			}
		}
	}

	@Override
	protected void onInitExtras(final Bundle intentExtras) {
		readRequestFromExtras(intentExtras);

		// paddingPx comes from 8dp at the display density; for example, 8dp at 2x density gives 16
		// px.
		MapUtils.initializeCountryPreferences(StationListScreen.this, preferenceManager);
		paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
	}

	private void setWhiteBackground() {
		screenLayout.setWillNotDraw(false);
		screenLayout.setBackgroundColor(Color.WHITE);
	}

	private void addContentLayout() {
		// The base scroll view is emptied and taken out of screenLayout, and the weighted content
		// layout goes straight into screenLayout, so the list view does not sit inside a scroll
		// view.
		scrollView.removeAllViews();
		if(scrollView.getParent() == this.screenLayout){
			screenLayout.removeView(scrollView);
		}		
		contentLayout = UIUtils.addLinearLayoutWithParams(false, "scrollymore_super", this.brandId, this.screenLayout,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1), activity);
		contentLayout.setWillNotDraw(false);
	}

	private void addSearchBar() {
		searchBar = SearchBar.create(contentLayout, brandId, this, this);
		DebugEspressoUtility.setViewTag(searchBar.getAutoCompleteTextView(), "StationListSearchBarEditText");
		// The search bar is hidden for favorites and deals lists; see shouldShowSearchBar.
		updateSearchBarVisibility();
	}

	private void addSwipeRefreshLayout() {
		swipeRefreshLayout = new SFSwipeRefreshLayout(this);
		// A pull gesture calls onRefresh, which reloads from page one.
		swipeRefreshLayout.setOnRefreshListener(this);
		contentLayout.addView(swipeRefreshLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
	}

	private void addListView() {
		listView = new StyledListView("List", this);
		listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setFadingEdgeLength(10);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);

        DebugEspressoUtility.setViewTag(listView, "StationListScreenListView");

		// Weight 1 lets the list fill the space left under the header and the search bar.
		swipeRefreshLayout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
	}

	private void createAdapter() {
		// displayedPayload is null on the first build and after resetListData, so the adapter
		// starts empty in those cases.
		adapter = new ListScreenAdapter(displayedPayload, this, this);
		listView.setAdapter(adapter);
		adapter.setDistance(preferenceManager.getDistanceUsed());
	}

	private void createFooter() {
		createFooterLayout();
		addFooterSeparator();
		addShowMoreLayout();
		createDisclaimerLayout();
	}

	private void addFooterToList() {
		listView.addFooterView(footerLayout, "FOOTER", true);
	}

	private void createFooterLayout() {
		// Created without a parent; addFooterToList attaches it to the list as a footer instead of
		// to a layout.
		footerLayout = UIUtils.addLinearLayout(false, "footer", this.brandId, null, this);
		footerLayout.setBackgroundColor(Color.WHITE);
	}

	private void addFooterSeparator() {
		View line = new View(this);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		line.setLayoutParams(llp);
		line.setBackgroundColor(resources.getColor(R.color.separator_color));
		footerLayout.addView(line);
	}

	private void addShowMoreLayout() {
		int bottomPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());

		showMoreLayout = UIUtils.addLinearLayoutWithParams(false, "listscreen_showmore", this.brandId, footerLayout,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT), this);
		// Clicks go to handleViewClick, which requests the next page; bindShowMaxText removes this
		// listener once every record is shown, and bindShowMoreRange sets it again.
		showMoreLayout.setOnClickListener(this);
		showMoreLayout.setPadding(bottomPadding, bottomPadding, bottomPadding, bottomPadding);
		showMoreText = UIUtils.addText("", "showmore", this.brandId, showMoreLayout, this);
		numberShownText = UIUtils.addText("", "numbershown", this.brandId, showMoreLayout, this);
	}

	private void createDisclaimerLayout() {
		int bottomPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
		disclaimerLayout = UIUtils.addLinearLayoutWithParams(false, "DisclaimerView", this.brandId, footerLayout,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT), this);
		// Stays hidden until updateDisclaimer finds disclaimer text in the displayed payload.
		ViewUtils.hide(disclaimerLayout);
		disclaimerLayout.setPadding(bottomPadding, 0, bottomPadding, 0);
	}

	private void addHeaderLayout() {
		headerLayout = new StandardLinearLayout("list_list_header", brandId, this);
		DebugEspressoUtility.setViewTag(headerLayout, "StationListHeaderView");
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Weight 0 keeps the header at its own height above the weighted swipe layout.
		headerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
		headerLayout.setGravity(Gravity.CENTER);
		ViewUtils.hide(headerLayout);
		// A header click opens the settings through handleViewClick.
		headerLayout.setOnClickListener(this);
		headerLayout.setFocusable(true);
		contentLayout.addView(headerLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
	}

	private void createHeader() {
		addHeaderLayout();
        // With paddingPx at 16, the padding is 8 left, 16 top, 32 right and 16 bottom.
        headerLayout.setPadding(paddingPx / 2, paddingPx, paddingPx * 2, paddingPx);

		// station deals lists get no sub header
		if (listType == 11) {
			// Deals lists stop here, so subHeaderLayout stays null. hasFuelTypeFilters,
			// hasBrandSelection and hasAmenitySelection then all return false, and the header
			// stays hidden.
			return;
		}

		addSubHeaderLayout();
		initHeaderVisibility();
		addHeaderArrow();
	}

	private void initHeaderVisibility() {
		final StandardTextView fuelPrefHeaderText = new StandardTextView("fuelpref", this.brandId, this);
		fuelPrefHeaderText.setGravity(Gravity.LEFT);
		// Shows the header only if at least one sub-header line applies.
		updateHeaderVisibility();
	}
	 	
	private void updateSearchBarVisibility() {
		if (shouldShowSearchBar()) {
			showSearchBar();
		} else {
			hideSearchBar();
		}
	}
	
	private void updateHeaderVisibility() {
		// Any one of the fuel, brand or amenity lines is enough to show the whole header; each
		// check also needs subHeaderLayout to exist.
		boolean showSubheaders = hasFuelTypeFilters() || hasBrandSelection()
				|| hasAmenitySelection();
		
		if(showSubheaders){
			ViewUtils.show(headerLayout);
		}else{
			ViewUtils.hide(headerLayout);
		}
	}
	
	private void addSubHeaderLayout() {
		subHeaderLayout = UIUtils.addLinearLayoutWithParams(false, "subHeader",
				-1, headerLayout, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1), this);
	}
	
	private void addFuelPrefText() {
		// Called by updateFuelPrefText while fuelPrefText is still null. Creating the view and
		// then calling updateFuelPrefText again fills in the text on the second pass.
		if (!hasFuelTypeFilters()) {
			return;
		}
		fuelPrefText = UIUtils.addText("", "fuelpref", this.brandId, subHeaderLayout, this);
		fuelPrefText.setTextColor(0xff636363);
		fuelPrefText.setGravity(Gravity.LEFT);
		updateFuelPrefText();
	}
	
	private void createBrandNameText() {
		if (!hasBrandSelection()) {
			return;
		}
		// The text reads as the settings brand label plus ": " plus the name of the brand whose id
		// is stored as the secondary preference.
		String brandPrefix = getGBApplication().getSettings().getBrandLabel()
				+ ": ";
		brandNameText = UIUtils.addText(brandPrefix + getGBApplication().getGlobalVars().getBrandName(preferenceManager.getSecondaryInt()),
				"brandname", this.brandId, subHeaderLayout, this);
		brandNameText.setTextColor(0xff636363);
		updateBrandNameText();
	}
	
	private void addAmenitiesText() {
		if (!hasAmenitySelection()) {
			return;
		}
		// Built unattached, given its visibility and text, then added to the sub-header last.
		amenitiesText = new StandardTextView("amenitiestext",
				this.brandId, this);
		amenitiesText.setGravity(Gravity.LEFT);
		amenitiesText.setTextColor(0xff636363);
		updateAmenitiesText();
		subHeaderLayout.addView(amenitiesText);
	}
	
	private void addHeaderArrow() {
		ImageView arrowImageView = new ImageView(this);
		arrowImageView.setImageResource(R.drawable.header_arrow);
		headerLayout.addView(arrowImageView,
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 0));
	}
	
	private void showSearchBar() {
		searchButton = searchBar.getSearchButton();
		// The near-me button is always hidden on this screen, even when the search bar is shown.
		ViewUtils.hide(searchBar.getNearMeButton());
		autoCompleteText = searchBar.getAutoCompleteTextView();
		// The hint comes from the intent's "search_string" extra, the same value
		// saveSearchToHistory stores.
		autoCompleteText
				.setHint(getIntent().getExtras().getString("search_string"));
		ViewUtils.show(searchBar);
	}
	
	private void hideSearchBar() {
		ViewUtils.hide(searchBar);
	}

	private boolean requestStations(StationListRequest request, boolean fatalOnFailure) {
		// Returns true when the query starts or the screen closes. If the connection is down and
		// the failure is not fatal, it undoes one page increment and clears loadingMore, matching
		// what loadNextPage does before calling here. For example, a request for page 3 while
		// offline sets the page back to 2.
		if (hasConnection()) {
			startStationQuery(request);
		} else {
			ToastFactory.showToastOnUiThread(this, "internet_error", getGBApplication().getSettings().getSettingsId());
			if (fatalOnFailure) {
				finish();
				return true;
			} else {
				request.setPageNumber(request.getPageNumber() - 1);
				loadingMore = false;
				return false;
			}
		}
		return true;
	}

	@Override
	public void onQueryResult(int requestId, BaseResponse<? extends BasePayload> result) {
		// Results with any other request id are left to the base class; only the language change
		// below runs for them too.
		super.onQueryResult(requestId, result);
		if (123423421 == requestId) {
			pendingPayload = (StationListPayload) result.getPayload();
			// A missing payload closes the screen after the error toast.
			if (null == pendingPayload) {
				ToastFactory.showToast(this, "Error loading stations.");
				finish();
				return;
			}

			pendingPayload.setRowLines();
			// Cleared before the merge so that another "show more" tap can start the next page.
			loadingMore = false;

			if (pendingPayload != null && pendingPayload.hasStations()) {
				applyLoadedStations();
				DebugEspressoUtility.logPayload(pendingPayload);
				// When the payload names a feature-group image and the settings allow amenity
				// icons, the image is fetched. onImageLoaded then sets the icons and hands the
				// payload to the adapter again.
				if (hasAmenityIconImage()) {
					loadFeatureGroupImage();
					ViewUtils.show(listView);
				}
			} else {
				// A payload with no stations follows the error path and can show the no-results
				// header.
				handleStationError(result);
			}
		}
		LanguageUtils.applyLanguageChange(this);
	}

	@Override
	public void onQueryError(int requestId, BaseResponse<? extends BasePayload> result) {
		super.onQueryError(requestId, result);
		if (123423421 == requestId) {
			if (loadingMore) {
				// The failed load was a next page, so its page increment is undone; a failed first
				// load leaves the page number as it was.
				request.setPageNumber(request.getPageNumber() - 1);
				loadingMore = false;
			}
			handleStationError(result);
		}
		LanguageUtils.applyLanguageChange(this);
	}

	@Override
	public void onImageLoaded(String imageKey, Bitmap result, boolean cached) {
		// Case-insensitive match against the last requested key; older or unrelated images are
		// ignored.
		if (imageKey.equalsIgnoreCase(imageRequestKey)) {
			applyAmenityIcons(result);
			getImageCache().saveBitmap(result, imageKey, false, this, false);
			// pendingPayload is the payload already shown by then, so setting it again makes the
			// adapter redraw with the new icons.
			displayedPayload = pendingPayload;
			adapter.setPayload(displayedPayload);
		}
	}

	@Override
	public void onImageError(String imageRequestKey) {
		if (imageRequestKey.equalsIgnoreCase(this.imageRequestKey)) {
			// A failed icon image only closes the progress dialog; the stations stay shown without
			// icons.
			dismissProgressDialog();
		}
	}

	private boolean hasAmenityIconImage() {
		// True only when the feature-group image path is not blank and the settings allow more
		// than zero amenity icons per row.
		return !ValidationUtils.isBlank(pendingPayload.getImageFeatureGroup().getFeatureGroupImage())
				&& application.getSettings().getMaximumAmenityIconsPerRow() != 0;
	}

	public void onEventMainThread(final FavoritesChangedEvent event) {
		// Only the favorites list reacts, and events raised with this screen as their context are
		// ignored.
		if (event.getContext() != this && listType == 4) {
			refreshFavoritesList();
		}
	}
	
	private void startStationQuery(StationListRequest request) {
		// The progress dialog opens before every station query, first page and next pages alike.
		showProgressDialog("LoadingStationsPlural");
		new StationListQuery(this, this, request).execute();
	}

	private boolean loadNextPage() {
		// Requests another page only when none is loading and fewer stations are shown than the
		// paging reports in total. For example, with 20 of 45 shown on page 1, the page becomes 2;
		// with 45 of 45 shown, it returns false.
		if (!loadingMore &&
				displayedPayload != null &&
				displayedPayload.getStations() != null &&
				displayedPayload.getPaging() != null &&
				displayedPayload.getStations().size() < displayedPayload.getPaging().getMaxRecords()) {
			request.setPageNumber(request.getPageNumber() + 1);
			loadingMore = true;
			return this.requestStations(request, false);
		}
		return false;
	}

	private void applyLoadedStations() {
		// Saves the search, joins the pages, then posts header and footer refreshes, so the
		// refreshes see the merged payload.
		saveSearchToHistory();
		mergeStations();
		postUiUpdates();
	}
	
	private void postUiUpdates() {
		postButtonUpdates();
		postSectionUpdates();
	}
	
	private void saveSearchToHistory() {
		// Runs for every result that has stations, next pages included.
		preferenceManager.addSavedSearch(getIntent().getExtras().getString("search_string"));
	}

	private void mergeStations() {
		// When stations are already shown, the new page goes after them. For example, 20 shown
		// plus 20 new gives 40 in pendingPayload. After a reset, displayedPayload is null and only
		// the new page is kept.
		if (!hasNoStations()) {
			pendingPayload.setStations((List<StationDetailsPayload>) ListUtils.concatLists(displayedPayload.getStations(), pendingPayload.getStations()));
		}

		ViewUtils.show(listView);
		showLoadedStations();
	}

	private void handleStationError(BaseResponse<? extends BasePayload> result) {
		// On a query error, pendingPayload still holds the previous result, or null if there was
		// none; that becomes what is displayed.
		displayedPayload = pendingPayload;
		// The old no-results header is removed first, so showNoResults below does not stack a
		// second one.
		listView.removeHeaderView(this.noResultsText);
		// A blank server message or a missing payload gives the generic no-stations toast;
		// otherwise the server message is shown as a long toast.
		if (displayedPayload == null || ValidationUtils.isBlank(result.getMessage())) {
			ToastFactory.showToastOnUiThread(activity, "listscreen|noStationFound", getGBApplication()
					.getSettings().getSettingsId());
		} else {
			ToastFactory.showToastOnUiThread(activity, result.getMessage(),
					Toast.LENGTH_LONG);
		}

		if (null == displayedPayload || !displayedPayload.hasStations()) {
			showNoResults();
		}

		postSectionUpdates();
	}

	private void showNoResults() {
		// A new header view is made on each call, and the callers remove the earlier one by
		// reference.
		noResultsText = new StandardTextView("StationList.Label.NoResults", this.brandId, activity);
		noResultsText.setGravity(Gravity.CENTER);
		ViewStyler.applyStyle(noResultsText);
		listView.addHeaderView(noResultsText);
		ViewUtils.show(listView);
	}

	private void postButtonUpdates() {
		// Posted to the handler so the header texts update after the current work has finished.
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				updateHeaderVisibility();
				updateFuelPrefText();
				updateBrandNameText();
				updateAmenitiesText();
			}
		});
	}

	private void postSectionUpdates() {
		// Footer refreshes are posted so they read displayedPayload after the merge or the reset
		// has set it.
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				updateShowMore();
				updateDisclaimer();
			}
		});
	}

	private void showLoadedStations() {
		displayedPayload = pendingPayload;
		// The payload's center is set from its first station; getDefaultLocation later reads this
		// center for the map action.
		displayedPayload.setCenterWithFirstStation();
		adapter.setPayload(displayedPayload);
		ViewUtils.show(listView);
		// The favorites count in the edit-mode title changes with the shown stations, so it is
		// recounted here.
		updateActionModeTitle();
	}
	
	private void updateFuelPrefText(){
		if (fuelPrefText == null) {
			addFuelPrefText();
			return;
		}
		// A primary preference of 0 picks the all-fuels label; any other value picks the
		// fuel-preference label, filled with the fuel type name from getFuelLabel.
		String preferenceLabel = preferenceManager.getPrimaryInt() == 0 ? GBApplication.getInstance().getSettings().getAllFuelsPrefLabel() : GBApplication.getInstance().getSettings().getFuelPrefLabel();
		fuelPrefText.setPlainText(UIUtils.formatString(preferenceLabel,
				getFuelLabel()));
	}
	
	private void updateBrandNameText(){
		// Creates the brand line on first use, and only when hasBrandSelection allows it.
		if (brandNameText == null) {
			createBrandNameText();
			return;
		}
		brandNameText.setPlainText(getGBApplication().getSettings().getBrandLabel() + ": "
				+ getGBApplication().getGlobalVars().getBrandName(preferenceManager.getSecondaryInt()));
		updateBrandVisibility();
	}
	
	private void updateAmenitiesText(){
		if (amenitiesText == null) {
			addAmenitiesText();
			return;
		}
		// Visibility is set before the text, and the text is rebuilt from the current amenity
		// filters on every call.
		updateAmenitiesVisibility();
		amenitiesText.setPlainText(buildSubtitle());
	}

	private void updateShowMore(){
		// The footer is hidden when nothing is shown. Otherwise it shows either the "show more"
		// range or the "all shown" text, depending on whether fewer stations than maxRecords are
		// shown.
		if (displayedPayload == null || !displayedPayload.hasStations()) {
			ViewUtils.hide(footerLayout);
		} else {
			ViewUtils.show(footerLayout);
			int currentItemCount = displayedPayload.getStations().size();
			int maxRecords = displayedPayload.getPaging().getMaxRecords();
			if (currentItemCount < maxRecords) {
				bindShowMoreRange();
			} else {
				bindShowMaxText();
			}
		}
	}

	private void updateDisclaimer(){
		if (displayedPayload == null || ValidationUtils.isBlank(displayedPayload.getCombinedPriceDisclaimer())) {
			ViewUtils.hide(disclaimerLayout);
		} else {
			ViewUtils.show(disclaimerLayout);
			// The layout is cleared first, so repeated calls replace the divider and the text
			// instead of adding more of each.
			disclaimerLayout.removeAllViews();
			View divider = new View(this);
			LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
			divider.setLayoutParams(dividerParams);
			divider.setBackgroundColor(resources.getColor(R.color.separator_color));
			disclaimerLayout.addView(divider);
			UIUtils.addSpannedText(displayedPayload.getCombinedPriceDisclaimer(), "list_list_disclaimer", this.brandId, disclaimerLayout, this).setLayoutParams(
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	private void updateBrandVisibility() {
		// The brand line is hidden for list types 0, 4 and 11.
		if (!shouldShowBrand()) {
			ViewUtils.hide(brandNameText);
		} else {
			ViewUtils.show(brandNameText);
		}
	}
	
	private void updateAmenitiesVisibility() {
		// The amenities line needs at least one amenity filter and a list type that shows the
		// brand.
		if (getGBApplication()
				.getGlobalVars()
				.getAmenityFilterIds(this).size() < 1 || !shouldShowBrand()) {
			ViewUtils.hide(amenitiesText);
		} else {
			ViewUtils.show(amenitiesText);
		}
	}

	private void applyAmenityIcons(Bitmap result) {
		// With no amenity images in the payload or a bitmap that is not valid, the icons are
		// skipped; onImageLoaded still shows the payload.
		if (!pendingPayload.hasAmenityImages() || !ImageUtils.isValidBitmap(result)) {
			return;
		}

		pendingPayload.setAmenityIcons(result, this);
	}

	private void loadFeatureGroupImage() {
		if (null == pendingPayload) {
			return;
		}

		// The request key is set inside the posted Runnable, so onImageLoaded compares against the
		// key of the load that was actually started.
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				// The height from the feature group is in dp and is converted to pixels for the
				// image request.
				int imageHeight = UIUtils.dpToPx((double) pendingPayload.getImageFeatureGroup().getImageHeight());
				imageRequestKey = BaseQuery.getConfiguredBaseUrl() + pendingPayload.getImageFeatureGroup().getFeatureGroupImage();

				new WebImageView.Builder(activity, imageRequestKey)
						.setCallback(imageCallback)
						.setImageHeight(imageHeight)
						.build();
			}
		});
	}

	private void bindShowMoreRange() {
		// The counts come from the paging values, not the list size. For example, with page size
		// 20, page 2 and 45 records in total, totalItems is 40, remaining is 5, the link offers 5
		// more, and the count reads 40 of 45.
		int totalItems = displayedPayload.getPaging().getPageSize()
				* displayedPayload.getPaging().getPageNumber();
		int remaining = displayedPayload.getPaging().getMaxRecords() - totalItems;
		String showFor = Integer.toString(Math.min(displayedPayload.getPaging()
				.getPageSize(), remaining));
		showMoreText.setTypeface(Typeface.DEFAULT_BOLD);
		showMoreText.setArgs(showFor);
		showMoreText.setStyleId("ShowMore");
		ViewStyler.applyStyleAtIndex(showMoreText, this.brandId);
		String maxStations = Integer.toString(displayedPayload.getPaging().getMaxRecords());
		String showing = Integer.toString(totalItems);
		numberShownText.clearText();
		numberShownText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		numberShownText.setArgs(showing, maxStations);
		numberShownText.setStyleId("numbershown");
		ViewStyler.applyStyleAtIndex(numberShownText, this.brandId);
		// The spoken description adds " section" to the shown count text.
		numberShownText.setContentDescription(numberShownText.getText() + " section");
		// Turns the click handler back on, since bindShowMaxText may have removed it.
		showMoreLayout.setOnClickListener(this);
		ViewUtils.show(numberShownText);
	}

	private void bindShowMaxText() {
		// Both arguments are the total, for example 45 and 45, and the click handler is removed so
		// taps stop asking for pages.
		String maxRecords = Integer.toString(displayedPayload.getPaging().getMaxRecords());
		showMoreText.clearText();
		showMoreText.setTypeface(Typeface.DEFAULT);
		showMoreText.setArgs(maxRecords, maxRecords);
		showMoreText.setStyleId("ShowMax");
		ViewStyler.applyStyleAtIndex(showMoreText, this.brandId);
		showMoreText.setContentDescription(showMoreText.getText() + " section");
		showMoreLayout.setOnClickListener(null);
		ViewUtils.hide(numberShownText);
	}

	@Override
	protected boolean handleViewClick(View view) {
		// Any click first pushes pending favorite edits, then it is routed by which view was
		// tapped; unmatched views go to the base class.
		final int id = view.getId();
		saveFavoriteEdits();
		if (view == searchButton) {
			return autoCompleteText.submitSearch();
		} else if (view == showMoreLayout) { // the click handler for Show more
			// The return value is whether a next-page request started, or the screen closed.
			return loadNextPage();
		} else if(view == headerLayout) {
			this.openSettings();
			return true;
		}
		return super.handleViewClick(view);
	}

	protected void openSearch() {
		// This screen closes before the search screen opens.
		finish();
		new Intents(this).startSearch();
	}

	@Override
	public void onBackPressed() {
		// In edit mode, the back button leaves edit mode instead of leaving the screen.
		if (!editing) {
			super.onBackPressed();
		} else {
			toggleEditMode();
		}
	}

	private void toggleEditMode() {
		// Flips the flag first, so enterEditMode and exitEditMode run with editing already set to
		// its new value.
		editing = !editing;
		if (editing) {
			enterEditMode();
		} else {
			exitEditMode();
		}
	}

	private void enterEditMode() {
		// Starting the action mode leads to onCreateActionMode here, which keeps a reference to it
		// and posts the title update.
		startActionMode(this);
		enableDrawer();
		ViewUtils.hide(searchBar);
		ViewUtils.hide(headerLayout);
		// The adapter is limited to favorites while editing; the search bar and header are hidden
		// until exitEditMode restores them.
		adapter.setFavoritesOnly(true);
	}

	private void exitEditMode() {
		// On the favorites list, stations removed during editing drop out when the list is
		// filtered again.
		if (request.getRequestListType() == 4) {
			refreshFavoritesList();
		}
		disableDrawer();
		updateSearchBarVisibility();
		updateHeaderVisibility();
		adapter.setFavoritesOnly(false);
		// Swipe-to-refresh is turned back on here after onOptionsItemSelected turned it off when
		// editing began.
		swipeRefreshLayout.setSwipeToRefreshEnabled(true);
	}

	public void saveFavoriteEdits() {
		if (!editing) {
			return;
		}
		// Runs on pause and on every click, but only while in edit mode.
		FavoritesController.syncFavoritesToServer(this);
	}

	private void refreshFavoritesList() {
		if (adapter != null) {
			// The adapter filters its stations to the current favorites; then the footer updates,
			// and an empty payload gets the no-results header.
			adapter.filterFavorites(this);
		}
		updateShowMore();
		if(displayedPayload != null && !displayedPayload.hasStations()) {
			showNoResults();
		}
	}

	public boolean reloadStations() {
		// Starts again from page 1; the list reset is posted to the handler, so it runs after this
		// method returns.
		enableButtons();
		request.setPageNumber(1);
		resetListData();

		if (null != adapter) {
			// Gives the adapter the current distance setting before the new results arrive.
			adapter.setDistance(preferenceManager.getDistanceUsed());
		}
		request.updateRequest(this);

		// Favorites lists send the stored favorite station ids. With no favorites, a toast is
		// shown and the screen closes, which counts as handled and returns true.
		if (request.getRequestListType() == 4) {
			List<Integer> stationIds = FavoritesController.getStationIds(this);
			if (stationIds.size() < 1) {
				ToastFactory.showFormattedLabeledToast(this,
                        "StationList.Toast.NoFavorites",
                        "You have no favorites to display.",
                        getGBApplication().getSettings().getSettingsId());
				finish();
				return true;
			}
			request.setStationList(stationIds);
		}
		return this.requestStations(request, false);
	}

	private void resetListData() {
		// Clears the adapter, frees the amenity icons and sets displayedPayload to null, so the
		// next merge keeps only the new page. It then builds a fresh adapter, removes the
		// no-results header and posts header and footer refreshes.
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (null != adapter) {
					adapter.clearStations();
					adapter.notifyDataSetChanged();
				}
				
				if (null != displayedPayload) {
					displayedPayload.clearAmenityIcons();
				}
				displayedPayload = null;

				if (null != listView) {
                    createAdapter();
					listView.removeHeaderView(noResultsText);
				}
				postButtonUpdates();
				postSectionUpdates();
			}
		});
	}

	private void openSettings() {
		new Intents(this).startSettings(true);
	}

	private String buildAmenityFilterCount() {
		final GBApplication app = GBApplication.getInstance();
		// Zero filters give the settings "none" text, one gives the singular text, and more give
		// the plural text with the count; for example, 3 gives the plural text filled with "3".
		final int count = app.getGlobalVars().getAmenityFilterIds(this).size();
		String title = app.getSettings().getAmenityFiltersAppliedPlural();
		if (count == 1) {
			title = app.getSettings().getAmenityFiltersAppliedSingular();
		} else if (count == 0) {
			return app.getSettings().getAmenityFiltersAppliedNone();
		}
		return UIUtils.formatString(title, "" + count);
	}

	private String buildSubtitle() {
		// A settings flag chooses between naming every selected amenity and showing only the
		// count.
		return getGBApplication().getSettings().shouldShowAllFiltersInList() ? buildAmenityDescription() : buildAmenityFilterCount();
	}

	private String buildAmenityDescription() {
		// For each selected id, in selection order, every filter in every amenity group is
		// searched, and each match adds its display name after ", ". For example, ids matching
		// filters A and B give the label plus "A, B"; ids with no match add nothing.
		final List<Integer> amenityFilters = getGBApplication().getGlobalVars().getAmenityFilterIds(this);
		final int count = amenityFilters.size();

		String base = getGBApplication().getSettings().getListScreenAmenitiesListLabel();
		if (count == 0) {
			// With no filters selected, the "any amenities" text follows the label.
			base += getGBApplication().getSettings().getListScreenAnyAmenities();
		}
		boolean first = true;
		for (int i = 0; i < count; i++) {
			int amenityId = amenityFilters.get(i);
			List<FilterGroup> amenityFilterGroups = getInitPayload().getFilterGroups().getAmenities();
			int amenityGroupsLength = amenityFilterGroups.size();
			List<FeatureFilter> amenityFilterListForGroup;
			for (int fg = 0; fg < amenityGroupsLength; fg++) {
				amenityFilterListForGroup = amenityFilterGroups.get(fg).getFilters();
				int amenityFilterLength = amenityFilterListForGroup.size();
				for(int filterIndex = 0; filterIndex < amenityFilterLength; filterIndex++) {
					if (amenityFilterListForGroup.get(filterIndex).getFeatureId() == amenityId) {
						if (!first){
							base += ", ";
						}
						first = false;
						base += amenityFilterListForGroup.get(filterIndex).getDisplayName();
					}
				}
			}
		}
		return base;
	}

	private String getFuelLabel() {
		final GBApplication app = GBApplication.getInstance();
		final int preference = preferenceManager.getPrimaryInt();
		// A primary preference of 0 returns a fixed all-fuels key; any other value is looked up as
		// a fuel type id.
		if (preference == 0) {
			return "All Fuels_Unstyled";
		}
		return app.getGlobalVars().getFuelTypeName(preference);
	}
	
	private boolean shouldShowBrand() {
		// False for list types 4, 0 and 11.
		return listType != 4
				&& listType != 0
				&& listType != 11;
	}

	private boolean hasNoStations() {
		// A null payload, a null station list and an empty station list all count as having no
		// stations.
		return null == displayedPayload || null == displayedPayload.getStations() || displayedPayload.getStations().size() < 1;
	}
	
	private boolean shouldShowSearchBar() {
		return listType != 4
				&& listType != 11;
	}

	private boolean hasFuelTypeFilters() {
		// True only with an init payload that has at least two fuel type filters and an existing
		// sub-header layout; a single fuel type returns false.
		if (!hasInitPayload() || null == getInitPayload().getFilterGroups()) {
			return false;
		} else if (null == getInitPayload().getFilterGroups().getFuelTypes()) {
			return false;
		} else if (null == getInitPayload().getFilterGroups().getFuelTypes().getFilters()) {
			return false;
		} else if (getInitPayload().getFilterGroups().getFuelTypes().getFilters().size() < 2) {
			return false;
		} else if (subHeaderLayout == null) {
			return false;
		}else {
			return true;
		}
	}	

	private boolean hasAmenitySelection() {
		// Needs at least one selected amenity filter and an existing sub-header layout.
		return GBApplication.getInstance().getGlobalVars()
				.getAmenityFilterIds(this).size() >= 1
				&& subHeaderLayout != null;
	}

	private boolean hasBrandSelection() {
		// Needs an init payload with more than one filterable brand, a sub-header layout and a
		// list type that shows the brand.
		if (!hasInitPayload()) {
			return false;
		} else if (!GasNetworkUtils.hasMultipleFilterableBrands(getInitPayload().getBrands())) {
			return false;
		} else {
			return (subHeaderLayout != null) && shouldShowBrand();
		}
	}
	
	private boolean requestChanged() {
		// Compares the brand, price type and fuel of the request with the stored preferences.
		// Amenity lists are compared only for requests that report themselves as filterable.
		if (null == request) {
			return false;
		}
		if (request.getBrandId() != preferenceManager.getSecondaryInt()) {
			return true;
		}
		if (request.getPriceType() != preferenceManager.getLevel()) {
			return true;
		}
		if (request.getAmenityFuelFilter() != preferenceManager.getPrimaryInt()) {
			return true;
		}
		boolean amenitiesMatch = GlobalVars.listsEqual(
				request.getAmenityFilter(), getGBApplication().getGlobalVars().getAmenityFilterIds(this));
		if (request.isAFilterableRequest()) {
			if (!amenitiesMatch) {
				return true;
			}
		}
		return false;
	}
	
	private boolean prefsChanged() {
		// A missing preference manager or adapter, or a NullPointerException while reading the
		// distances, counts as changed.
		if (null == preferenceManager ||null == adapter) {
			return true;
		}
		try {
			return preferenceManager.getDistanceUsed() != adapter.getDistance();
		} catch (NullPointerException e) {
			return true;
		}
	}
	
	/**
	 * @return the number of favorites displayed in the list
	 */
	private int countFavoriteStations() {
		// Counts the stations whose id has an index above -1 in the favorites store; a null
		// payload or a null station list gives 0.
		if (null == displayedPayload || null == displayedPayload.getStations()) {
			return 0;
		}
		final List<StationDetailsPayload> stations = displayedPayload.getStations();
		final int length = stations.size();
		int count = 0;
		for (int i = 0; i < length; i++) {
			final int favoriteIndex = FavoritesController.indexOf(stations.get(i).getId(), this);
			if (favoriteIndex > -1) {
				count++;
			}
		}
		return count;
	}

	private void updateActionModeTitle() {
		// Posted, and it does nothing unless edit mode has created an action mode.
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (null != actionMode) {
					updateActionMode(actionMode);
					actionMode.invalidate();
				}
			}
		});
	}

	private void updateActionMode(final ActionMode actionMode) {
		int count = countFavoriteStations();
        // For example, a count of 1 gives "1" plus the singular word, and a count of 3 gives "3"
        // plus the plural word.
        actionMode.setTitle(count + " " + getFavoritesWord(count));
	}

    private String getFavoritesWord(final int count) {
        return count == 1
                ?  getGBApplication().getSettings().getFavoritesSingular()
                : getGBApplication().getSettings().getFavoritesPlural();
    }

	@Override
	public void onRefresh() {
		// Stops the swipe spinner right after the reload starts; for favorites lists,
		// reloadStations supplies the station ids.
		reloadStations(); //handles favorites
		swipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void submitSearch() {
		// Closes without a transition animation.
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final Intents intents = new Intents(this);
		switch (item.getItemId()) {
		case R.id.action_map:
			// The list type is read from the global station list request, not from this screen's
			// request. A shown location of exactly 0 for latitude or longitude, which
			// getDefaultLocation returns when nothing is shown, triggers a reload instead of
			// opening a map.
			if (getGBApplication().getGlobalVars().stationListRequest.getRequestListType() == 4) {
				final LatLng location = getDefaultLocation();
				if (null == displayedPayload || location == null || location.latitude == 0 || location.longitude == 0) {
					reloadStations();
				} else {
					intents.startStaticMapFromPayload(displayedPayload);
				}
			} else {
				final LatLng location = getDefaultLocation();
				if (location == null || location.latitude == 0 || location.longitude == 0) {
					reloadStations();
				} else {
					new NearMeMapController(this).showNearMe();
				}
			}
			// Tracked whether a map opened or a reload started.
			application.getAnalytics().trackEvent("Interaction", "Open Map");
			return true;
		case R.id.action_favorites:
			if (!editing) {
				// Enters edit mode only if it is not already on, and turns off swipe-to-refresh
				// while editing.
				toggleEditMode();
				if (null != swipeRefreshLayout) {
					swipeRefreshLayout.setSwipeToRefreshEnabled(false);
				}
			}
			application.getAnalytics().trackEvent("Interaction", "Edit Favorites");
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean retVal = super.onPrepareOptionsMenu(menu);
		// The favorites action is hidden when the settings have no favorites.
		if (null != menu && !getGBApplication().getSettings().hasFavorites()) {
			MenuItem favs = menu.findItem(R.id.action_favorites);
			if (null != favs) {
				favs.setVisible(false);
			}
		}
		return retVal;
	}

	@Override
	public int getMenuResourceId() {
		int menuResId;
		// Deals lists use the base class menu; every other list type uses the list menu.
		if (listType != 11) {
			menuResId = R.menu.list_menu;
		}
		else {
			menuResId = super.getMenuResourceId();
		}
		return menuResId;
	}

	protected LatLng getDefaultLocation() {
		// Returns (0, 0) when nothing is shown or the payload has no center; onOptionsItemSelected
		// treats that as having no location.
		if (displayedPayload == null || displayedPayload.getCenter() == null) {
			return new LatLng(0, 0);
		}
		return new LatLng(displayedPayload.getCenter().getLatitudeDouble(), displayedPayload.getCenter().getLongitudeDouble());
	}

	protected int getDefaultZoom() {
		// Needs a displayed payload that has a center.
		return displayedPayload.getCenter().getZoomLevel();
	}

	@Override
	public int getAppSectionId() {
		// Maps list types 11, 3 and 4 to their own section ids; every other type gets 7.
		switch(listType) {
			case 11: return -2000;
			case 3: return 1;
			case 4: return 3;
			default: return 7;
		}
	}

	@Override
	public void onSectionPicked(final int index) {
		// Closes this screen before running the chosen section's action.
		finish();
		appSectionController.executeAction(index, null);
	}

	@Override
	public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
		// Keeps the action mode so that toggleFavorite and updateActionModeTitle can refresh its
		// title later.
		actionMode.getMenuInflater().inflate(R.menu.deal_view_menu, menu);
		this.actionMode = actionMode;
		updateActionModeTitle();
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
		// Returning false tells the platform the menu itself was not changed; only the title is
		// updated.
		updateActionMode(actionMode);
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
		// No action items are handled here.
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode actionMode) {
		// Closing the action mode flips edit mode through toggleEditMode, which runs exitEditMode
		// when editing was on.
		toggleEditMode();
	}

	@Override
	public void toggleFavorite() {
		if (null != actionMode) {
			// Invalidating makes onPrepareActionMode recount the favorites for the title.
			actionMode.invalidate();
		}
	}

	@Override
	protected String getScreenName() {
		// Named from the list type: 4 is the favorites list, 11 is the deals list, and every other
		// type is the station list.
		if (listType == 4) {
			return "Favorites List";
		} else if (listType == 11) {
			return "Station Deals List";
		} else {
			return "Station List";
		}
	}

	@Override
	public String getStyleId() {
		return "ListScreen";
	}
}
