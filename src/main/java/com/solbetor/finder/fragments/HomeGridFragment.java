/*
 * Builds a home screen as a logo strip above a list of button rows, with each button described by
 * a MainScreenAdapterModel. onActivityCreated assembles the views, and setupButtons turns the
 * settings' button order into models. A task posted to the handler then hands those models to
 * MainScreenAdapter as grid rows. Web-view buttons with no cached icon get a placeholder and are
 * queued; loadIconsAsync fetches their icons on a thread pool and posts the results into the
 * adapter and into any visible row. The logo and background bitmaps load on a separate thread
 * through startLoading and are applied in onDataReady.
 */
package com.solbetor.finder.fragments;

import CymeRel.DrawableHolder;

import BradeVik.StyledImageView;
import BradeVik.StyledLinearLayout;
import BradeVik.StyledListView;
import BradeVik.ViewStyler;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.factories.MainScreenListFactory;
import com.solbetor.finder.entities.unsorted.WebViewDescription;
import com.solbetor.finder.objects.models.MainScreenAdapterModel;
import com.solbetor.finder.screens.home.MainScreen;
import com.solbetor.finder.ui.lists.adapters.MainScreenAdapter;
import com.solbetor.finder.ui.lists.views.MainScreenButtonRowView;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.GridHomeScreenUtils;
import com.solbetor.finder.utils.ImageUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.utils.drawable.StateListDrawableUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HomeGridFragment extends HomeFragment {
	
	/**
	 * Tag given to every fixed button model; it is null, so only web-view models (screen id 9)
	 * carry a non-null tag.
	 */
	private static final Object placeholder = null;
	private LinearLayout rootLayout;
	private StyledLinearLayout logoLayout;
	private StyledLinearLayout buttonsLayout;
	
	/**
	 * Button models in display order; findWebViewPosition maps a model index to its column from
	 * this order, and setupButtons clears the list before rebuilding it.
	 */
	private ArrayList<MainScreenAdapterModel> screenModels;
	
	private MainScreenAdapter adapter;
	
	private GBApplication app;
	private StyledLinearLayout contentLayout;
	private StyledListView buttonList;
	private ImageView logoView;
	private DisplayMetrics metrics;
	
	/**
	 * Web-view descriptions whose icon was not cached when the buttons were built; loadIconsAsync
	 * loads icons for exactly these.
	 */
	private ArrayList<WebViewDescription> webViewDescriptions;
	
	/**
	 * Pool of 16 threads, created once in initServices and kept when the view is rebuilt;
	 * onDestroy calls shutdownNow, which interrupts icon loads still running.
	 */
	private ExecutorService executor;
	
	/**
	 * Written by loadData on the loading thread and read on the handler thread; each is reloaded
	 * only when it is missing, recycled or not valid.
	 */
	private Bitmap logoBitmap;
	private Bitmap backgroundBitmap;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		screenModels = new ArrayList<MainScreenAdapterModel>();
		
		webViewDescriptions = new ArrayList<WebViewDescription>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				
		super.onCreateView(inflater, container, savedInstanceState);
		
		rootLayout = new LinearLayout(getActivity());
		
		return rootLayout;
	}
		
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
				
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		// Starts from an empty root so a repeated call does not stack a second content tree.
		rootLayout.removeAllViews();
		
		// Order matters. Services come first because app, metrics and executor are used by every
		// later step. The content layout must exist before the logo and buttons layouts are added
		// into it, and the buttons layout before the list placed inside it. setupButtons runs last
		// because it fills the list.
		initServices();
		
		createContentLayout();
		
		setupLogo();
				
		createButtonsLayout();
		
		createButtonList();
		
		refreshBackground();
		
		setupButtons();
	}
	
	@Override
	public void onDestroy() {
		// executor stays null if onActivityCreated never ran.
		if(executor != null){
			executor.shutdownNow();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		
		clearSearchFocus();
		
		super.onPause();
	}
		
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
					
		// A rotation changes whether the row offset is halved and may change which background
		// applies.
		updateAdapterLayout();
		
		refreshBackgroundColor();
	}	
	
	@Override
	public void onResume() {
		
		// Only starts the bitmap load; the steps below work with whatever bitmaps are already
		// loaded, and onDataReady applies the new ones later.
		startLoading();
		
		enableLogoFocus();
		
		updateAdapterLayout();
		
		refreshSelection();
		
		super.onResume();
	}
	
	//
	//Initialization
	//
	
	private void initServices(){
		app = getStandardActivity().getGBApplication();
		metrics = getStandardActivity().getDisplayMetrics();
		// Created only on the first pass, so recreating the view reuses the same pool.
		if(executor == null){
			executor = Executors.newFixedThreadPool(16);
		}
		getStandardActivity().getStaleDataController().flushPendingRefresh();
	}
	
	private void createContentLayout(){
		contentLayout = new StyledLinearLayout("", getStandardActivity().getBrandId(), getActivity());
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rootLayout.addView(contentLayout);
	}
	
	//
	//Logo
	//
	
	private void setupLogo(){
		
		logoLayout = UIUtils.addLinearLayout(false, "logo", app.getSettings().getSettingsId(), contentLayout, getActivity());		
		
		ViewStyler.applyDrawableBackground(logoLayout, new DrawableHolder(AppSettings.homeLogoBackgroundIds, -1, "home_logo_back"));
		
		loadLogoBitmap();
		
		logoView = new ImageView(getActivity());
		
		// The top padding setting is in dp and is converted to pixels with the screen density.
		logoView.setPadding(0, (int)(app.getSettings().getHomeLogoYPadding() * metrics.density), 0, 0);
		
		updateLogoImage();
					
		// The strip is as tall as the larger of its background image and the logo plus its top
		// padding. For example, a 120 px background, a 90 px logo and 8 dp padding at density 2
		// give max(120, 106) = 120 px. Without a background the layout keeps its existing layout
		// params.
		if(logoLayout.getBackground() != null){
			logoLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)Math.max(logoLayout.getBackground().getIntrinsicHeight(), logoView.getDrawable().getIntrinsicHeight() + (app.getSettings().getHomeLogoYPadding() * metrics.density))));
		}
		
		logoLayout.addView(logoView);
	}
	
	private void updateLogoImage(){
		
		if(logoView != null && logoBitmap != null){
			
			BitmapDrawable drawable = new BitmapDrawable(getResources(), logoBitmap);
			
			logoView.setImageDrawable(drawable);
		}
	}
	
	private void loadLogoBitmap(){
		
		// Reloads only when the bitmap is missing or recycled, so setupLogo and loadData share one
		// bitmap.
		if(logoBitmap == null || logoBitmap.isRecycled()){
			logoBitmap = app.getImageCache().getResourceBitmap(R.drawable.home_logo_big, getActivity());
		}
	}	
	
	private void applyBackground(){
		
		// Without a background image, the content uses the plain colour from the settings.
		// Otherwise it shows backgroundBitmap, which ensureBackgroundBitmap fills and may swap for
		// the general background.
		if(!app.getSettings().hasBackgroundImage()){
			
			contentLayout.setBackgroundColor(app.getSettings().getDefaultScreenBackgroundColor());
			
		}else{
			
			ensureBackgroundBitmap();
			
			if(contentLayout != null && backgroundBitmap != null){
				
				BitmapDrawable drawable = new BitmapDrawable(getResources(), backgroundBitmap);
				
				contentLayout.setBackgroundColor(Color.TRANSPARENT);
				contentLayout.setBackgroundDrawable(drawable);							
			}	
		}		
	}
	
	//
	//Button List
	//
		
	private void createButtonList(){
		
		// The anonymous subclass hooks size changes, so each new list height is passed to
		// updateItemsPerRow.
		buttonList = new StyledListView("scrollyButtonsLayout" + "button_row", getActivity()) {
			
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				super.onSizeChanged(w, h, oldw, oldh);
				updateItemsPerRow(h);
			}
		};
		
		// The transparent cache colour hint and the removal of dividers and fading edges leave the
		// rows drawn directly over the content background.
		buttonList.setHorizontalScrollBarEnabled(false);
		buttonList.setCacheColorHint(Color.parseColor("#00000000"));
		buttonList.setFadingEdgeLength(0);
		buttonList.setDivider(null);
		buttonList.setDividerHeight(0);
		
		buttonsLayout.addView(buttonList, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));		
	}
	
	private void refreshBackground(){
		
		applyBackground();
		
		// Runs after applyBackground. When a background image is configured, whichever background
		// this call sets replaces the one applyBackground just set.
		refreshBackgroundColor();
	}
	
	private void setupButtons() {
		
		// Both lists are cleared first, so a repeated setup does not duplicate buttons or pending
		// icon loads.
		screenModels.clear();
		
		webViewDescriptions.clear();
		
		getMainScreen().finishIfNotInitialized();
		
		// On the first pass adapter is still null here. The new adapter gets these metrics only
		// through the later updateAdapterLayout call in onResume or onConfigurationChanged.
		updateAdapterLayout();
						
		styleLogo();
		
		// Models must be complete before the posted populate task runs, because that task reads
		// screenModels to build rows.
		buildMainScreenItems();		
		
		createAdapter();
		
		populateButtonList();
	}
	
	private void createAdapter(){
		
		adapter = new MainScreenAdapter(getActivity(), getStandardActivity());
	}
			
	private void populateButtonList(){
		
		// The list is filled in a posted task, so this work runs after onActivityCreated has
		// returned.
		getHandler().post(new Runnable(){

			@Override
			public void run() {
								
				buttonList.setAdapter(adapter);
				buttonList.setVisibility(View.VISIBLE);
				
				// Rows are cut from screenModels using the grid column count for this many buttons
				// on the current screen.
				adapter.
					setRows(MainScreenListFactory.
					buildRows(screenModels, GridHomeScreenUtils.getGridColumnCount(screenModels.size(), getActivity()), getActivity()));			
				
				// Runs after setRows, so the badge row indexes refer to the new rows. Rows not yet
				// laid out return null from getChildAt and get no badge in this pass.
				refreshSelection();
								
				// Started only after the rows are set, because updateWebViewIcon looks up the icon
				// URL among the adapter rows and skips any URL it does not find.
				loadIconsAsync();
				
				buttonsLayout.invalidate();
			}
		});						
	}
	
	private void styleLogoLayout(){
				
		logoLayout.setStyleId("logolayout");
		
		ViewStyler.applyStyle(logoLayout);
	}
	
	private void styleLogo(){			
		
		updateLogoVisibility();
		
		styleLogoLayout();
		
		if(app.getSettings().isMainScreenRepeatLogoBackground()){
			applyTiledBackground();			
		}else{
			applyDefaultBackground();			
		}		
	}
	
	private void updateLogoVisibility(){
		
		// The logo strip is hidden whenever the screen is wider than it is tall, unless the
		// settings force it to show.
		if(!app.getSettings().shouldMainScreenAlwaysShowLogo() && DisplayUtils.getScreenWidth(getActivity()) > DisplayUtils.getScreenHeight(getActivity())){
			logoLayout.setVisibility(View.GONE);
		}else{
			logoLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void applyTiledBackground(){
		
		// There is nothing to tile when no background was resolved for the logo layout.
		if(logoLayout.getBackground() == null){
			return;
		}
		
		// Assumes the background is a StateListDrawable whose current state is a BitmapDrawable.
		// That bitmap is set to repeat on both axes and replaces the state list as the background.
		BitmapDrawable drawable = (BitmapDrawable)((StateListDrawable)logoLayout.getBackground()).getCurrent();
		drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		logoLayout.setBackgroundDrawable(drawable);
		UIUtils.repeatBackgroundXY(logoLayout);
	}
	
	private void applyDefaultBackground(){
		
		logoLayout.applyDrawableStates(AppSettings.homeLogoBackgroundIds, app.getSettings().getSettingsId(), getActivity(), "home_bar_back");										
	}
	
	private void enableLogoFocus(){
		logoView.setFocusableInTouchMode(true);
	}		
	
	/**
	 * Gives the count that updateItemsPerRow divides the list height by. Stretch mode 3 returns n
	 * itself. Otherwise portrait uses ceil(n / 2), while landscape uses ceil(n / 3) from 5 buttons
	 * up and ceil(n / 2) below; for example, 7 buttons give 3 in landscape and 4 in portrait. The
	 * only caller passes n > 0, so the result is never zero.
	 */
	private int computeColumns(int nonPreferenceButtons){
				
		if(app.getSettings().getMainScreenStretchButton() == 3){	
			
			return nonPreferenceButtons;
		
		}else if(DisplayUtils.getOrientation(getActivity()) != Configuration.ORIENTATION_PORTRAIT){			
		
			if(nonPreferenceButtons >= 5){				
				return (int)Math.ceil(nonPreferenceButtons / 3.0);				
			}else{
				return (int)Math.ceil(nonPreferenceButtons / 2.0);
			}
					
		}else{			
			if(nonPreferenceButtons >= 5){				
				return (int)Math.ceil(nonPreferenceButtons / 2.0);				
			}else{
				return (int)Math.ceil(nonPreferenceButtons / 2.0);
			}
		}
	}		
	
	/**
	 * Finds the column of the web-view button whose normal icon URL matches, scanning screenModels
	 * in order. Only models with screen id 9 are checked, and those always carry their
	 * WebViewDescription as tag. In stretch mode 0 the index is shifted by computeRemainder before
	 * being taken modulo the column count; for example, index 5, shift 1 and 3 columns give column
	 * 0. Returns -1 when no model matches.
	 */
	private int findWebViewPosition(WebViewDescription webDescription){
		
		int offset = 0;		
		
		if(app.getSettings().getMainScreenStretchButton() == 0){	
			offset = MainScreenListFactory.
					computeRemainder(screenModels.size(), getActivity());
		}
		
		for(int i = 0; i < screenModels.size(); i++){			
			
			MainScreenAdapterModel model = screenModels.get(i);
			
			if(model.getIconResId() == 9 && ((WebViewDescription)model.getTag()).
					getIconImageUrls().getNormal().equals(webDescription.getIconImageUrls().getNormal())){
											
				return (i + offset) % GridHomeScreenUtils.getGridColumnCount(screenModels.size(), getActivity());
			}			
		}
		
		return -1;
	}
			
	private void createButtonsLayout(){
		
		buttonsLayout = new StyledLinearLayout("scrollyButtonsLayout" + "button_row", LinearLayout.LayoutParams.MATCH_PARENT, getActivity());
		buttonsLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));		
		contentLayout.addView(buttonsLayout);		
	}
	
	private void updateAdapterLayout(){
		
		applyAdapterMetrics();		
	}
	
	private void applyAdapterMetrics(){
		
		if(adapter != null){
			
			// The X part of the extra padding becomes the extra row height and the Y part the row
			// offset, both converted from dp to pixels.
			int extraHeight = (int)(app.getSettings().getMainScreenButtonsExtraPadding().getX() * metrics.density);
			int offset = (int)(app.getSettings().getMainScreenButtonsExtraPadding().getY() * metrics.density);			
			
			// Landscape halves the offset; for example, Y = 10 dp at density 2 gives 20 px in
			// portrait and 10 px in landscape.
			if(DisplayUtils.getOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE){
				offset = (int)(offset / 2.0);
			}
						
			adapter.setOffset(offset);
			adapter.setExtraHeight(extraHeight);
		}
	}
	
	private void updateWebViewIcon(final WebViewDescription description, final StateListDrawable drawable){
		
		// Runs on an executor thread; a missing adapter, description or drawable leaves nothing to
		// place.
		if(adapter == null || description == null || drawable == null){
			return;
		}
		
		// Index of the adapter row holding a button with this icon URL, or -1 when no row has it.
		final int position = adapter.findRowByIconUrl(description.getIconImageUrls().getNormal());
		
		if(position > -1){
			
			// The adapter copy is updated on the handler thread, where setAdapterIcon resolves the
			// column within this row.
			getHandler().post(new Runnable(){

				@Override
				public void run() {
					
					setAdapterIcon(description, position, drawable);
				}
			});
			
			// Converts the adapter row to a child index of the list. Rows scrolled off screen give
			// null from getChildAt, and for them only the adapter copy is updated.
			final MainScreenButtonRowView childAt = (MainScreenButtonRowView)buttonList.getChildAt(position - buttonList.getFirstVisiblePosition());
			
			if(childAt != null){
				
				getHandler().post(new Runnable(){

					@Override
					public void run() {
						
						childAt.setButtonIcon(description.getIconImageUrls().getNormal(), drawable);
					}
					
				});										
			}			
		}			
	}
	
	private void setAdapterIcon(WebViewDescription description, int position, StateListDrawable drawable){
		
		// position is the adapter row; buttonPosition is the column within that row, or -1 if the
		// button is no longer among the models.
		int buttonPosition = findWebViewPosition(description);
		
		if(buttonPosition > -1){
			adapter.setButtonIcon(position, buttonPosition, drawable);
		}
	}
	
	private void refreshSelection(){		
		
		if(adapter == null){
			return;
		}
						
		// Each update changes a row only while it is laid out on screen, and posts the badge
		// change to the handler.
		updateFirstSelection();
		updateLastSelection();		
	}
	
	private void updateFirstSelection(){
		
		final int fuelIndex = adapter.getFuelRowIndex();
		
		if(fuelIndex > -1){
			
			final MainScreenButtonRowView row = (MainScreenButtonRowView)buttonList.getChildAt(fuelIndex  - buttonList.getFirstVisiblePosition());
			
			if(row != null){
								
				getHandler().post(new Runnable(){

					@Override
					public void run() {
						row.setBadge(5, app.getGlobalVars().getBadgeText());						
					}
					
				});		
			}			
		}						
	}
	
	private void updateLastSelection(){
		
		final int storeIndex = adapter.getStoreRowIndex();
		
		if(storeIndex > -1){
			
			final MainScreenButtonRowView row = (MainScreenButtonRowView)buttonList.getChildAt(storeIndex  - buttonList.getFirstVisiblePosition());
			
			if(row != null){
								
				getHandler().post(new Runnable(){

					@Override
					public void run() {
						row.setBadge(11, app.getGlobalVars().getBadgeCount());						
					}
					
				});							
			}			
		}					
	}
	
	private void refreshBackgroundColor(){
		
		// Applies only when a background image is configured. The home image resource is tried
		// first, and the default colour is used when that image is missing or too narrow, or when
		// the fragment is detached.
		if(!app.getSettings().hasBackgroundImage()){
			return;
		}
		
		if(!tryBackgroundImage()){
			contentLayout.setBackgroundColor(app.getSettings().getDefaultScreenBackgroundColor());
		}
	}
	
	private boolean tryBackgroundImage(){
		
		// A detached fragment has no activity to load the resource with, so this reports failure
		// and the caller falls back to the colour.
		if(!isAdded()){
			return false;
		}
		
		Drawable drawable = app.getImageCache().getResourceDrawableWithConfig(R.drawable.background_image_home, Bitmap.Config.RGB_565, getActivity());
								
		// A width of 10 px or less counts as no image, matching ensureBackgroundBitmap, where
		// widths under 11 trigger the general background.
		if(drawable.getIntrinsicWidth() > 10){
			
			contentLayout.setBackgroundDrawable(drawable);
			
			return true;
		}
		
		return false;
	}	
	
	private void loadIconsAsync(){
						
		// One task per pending web view; a description with an empty normal icon URL is skipped
		// inside its task and keeps its placeholder.
		for(int i = 0; i < webViewDescriptions.size(); i++){
						
			final WebViewDescription description = webViewDescriptions.get(i);
			
			executor.execute(new Runnable(){
				@Override
				public void run() {
					
					if(!ValidationUtils.isEmpty(description.getIconImageUrls().getNormal())){
						
						// Loaded on the pool thread, then handed to updateWebViewIcon, which posts
						// the view changes to the handler.
						final StateListDrawable drawable = StateListDrawableUtils.loadIconDrawable(description, getActivity());
												
						updateWebViewIcon(description, drawable);						
					}				
				}				
			});			
		}
	}
	
	private void updateItemsPerRow(int height){
		
		// Skipped until models and an adapter exist, which also keeps computeColumns from being
		// called with zero buttons.
		if(screenModels.size() > 0 && adapter != null){
			
			int offset = computeColumns(screenModels.size());
									
			// Integer division; for example, a 900 px list with 7 buttons in portrait passes 900 /
			// 4 = 225 to setMinHeight.
			adapter.setMinHeight(height / offset);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void clearSearchFocus(){		
		
		// Does nothing until both the handler and the search bar exist; the focus change itself is
		// posted.
		if(getHandler() == null || getSearchBar() == null){
			return;
		}
		
		getHandler().post(new Runnable(){

			@Override
			public void run() {
				
				getSearchBar().getAutoCompleteTextView().clearFocus();
			}				
		});
	}
	
	//
	//Buttons
	//
	
	private void buildMainScreenItems(){
						
		// Buttons appear in this list's order. Ids without a case are ignored, and a repeated id
		// adds its button again. Id 9 adds, at that point, every web view whose display location
		// is the main screen.
		final List<Integer> homeButtonOrder = app.getSettings().getHomeButtonOrder();
		
		if(homeButtonOrder != null && homeButtonOrder.size() > 0){
			
			for(int i = 0; i < homeButtonOrder.size(); i++){
				
				switch(homeButtonOrder.get(i)){
					case 1:
						addNearMeButton();
						break;
					case 2:
						addFeedbackButton();
						break;				
					case 3:
						addFavoritesButton();
						break;
					case 4:
						addGamesButton();
						break;
					case 5:
						addDealsButton();
						break;
					case 13:
						addRoutingButton();
						break;
					case 16:
						addTireCareButton();
						break;
					case 19:
						addBarcodeButton();
						break;
					case 6:
						addRewardsButton();
						break;
					case 11:
						addMoreButton();
						break;
					case 7:
						addSearchButton();
						break;
					case 8:
						addCheckinButton();
						break;
					case 22:
						addNcrButton();
						break;
					case 9:
						addWebViewButtons();
						break;
				}				
			}
		}		
	}

	private void addModel(MainScreenAdapterModel model){
		screenModels.add(model);
	}
	
	private void addWebViewButtons(){
		
		// Web-view buttons come from the init payload; without a payload they are left out.
		if(getStandardActivity() == null || !getStandardActivity().hasInitPayload()){
			return;
		}
				
		List<WebViewDescription> webViews = app.getGlobalVars().initResponse.getPayload().getWebViews();				
		
		if(webViews != null){
			
			for(int i = 0; i < webViews.size(); i++){
								
				if(webViews.get(i).getDisplayLocation() == WebViewDescription.MAIN_SCREEN){
					
					addWebViewButton(webViews.get(i));
				}				
			}
		}
	}
			
	private void addNearMeButton() {
		// Each fixed button passes a style key, its screen id, and an array of three drawables:
		// the icon and its stroke and shadow counterparts.
		addButton("main_screen_nearme", 1, 
				new int[]{R.drawable.icon_nearme, R.drawable.icon_nearme_stroke, R.drawable.icon_nearme_shadow});
	}
	
	private void addFeedbackButton() {
		addButton("main_screen_feedback", 2, 
				new int[]{R.drawable.icon_feedback, R.drawable.icon_feedback_stroke, R.drawable.icon_feedback_shadow});
	}
	
	private void addSearchButton() {
		addButton("main_screen_search", 7, 
				new int[]{R.drawable.icon_search, R.drawable.icon_search_stroke, R.drawable.icon_search_shadow});
	}
	
	private void addCheckinButton() {
		addButton("main_screen_checkin", 8, 
				new int[]{R.drawable.icon_checkin, R.drawable.icon_checkin_stroke, R.drawable.icon_checkin_shadow});
	}
	
	private void addNcrButton() {
		addButton("main_screen_ncr", 22, 
				new int[]{R.drawable.icon_ncr, R.drawable.icon_ncr_stroke, R.drawable.icon_ncr_shadow});
	}
	
	private void addFavoritesButton() {
		addButton("main_screen_favorites", 3, 
				new int[]{R.drawable.icon_mystore, R.drawable.icon_mystore_stroke, R.drawable.icon_mystore_shadow});
	}
	
	private void addGamesButton() {
		addButton("main_screen_games", 4, 
				new int[]{R.drawable.icon_games, R.drawable.icon_games_stroke, R.drawable.icon_games_shadow});
	}
	
	private void addDealsButton() {
		addButton("main_screen_deals", 5, 
				new int[]{R.drawable.icon_deals, R.drawable.icon_deals_stroke, R.drawable.icon_deals_shadow});
	}
	
	private void addRoutingButton() {	
		addButton("main_screen_routing", 13, 
				new int[]{R.drawable.icon_routes, R.drawable.icon_routes_stroke, R.drawable.icon_routes_shadow});
	}
	
	private void addTireCareButton() {
		addButton("main_screen_tirecare", 16, 
				new int[]{R.drawable.icon_tirecare, R.drawable.icon_tirecare_stroke, R.drawable.icon_tirecare_shadow});		
	}
	
	private void addBarcodeButton() {
		addButton("main_screen_barcode", 19, 
				new int[]{R.drawable.icon_barcode, R.drawable.icon_barcode_stroke, R.drawable.icon_barcode_shadow});
	}
	
	private void addRewardsButton() {
		addButton("main_screen_rewards", 6, 
				new int[]{R.drawable.icon_rewards, R.drawable.icon_rewards_stroke, R.drawable.icon_rewards_shadow});		
	}	
	
	private void addMoreButton(){		
		addButton("main_screen_more", 11, 
				new int[]{R.drawable.icon_more, R.drawable.icon_more_stroke, R.drawable.icon_more_shadow});				
	}
	
	private void addWebViewButton(WebViewDescription description){
		
		if(description == null){
			return;
		}
		
		StateListDrawable stateDrawable = StateListDrawableUtils.createCachedStateDrawable(description, imageCache, getActivity());
		
		// A cached icon is used at once. Otherwise the placeholder icons are shown, and the
		// description is queued so loadIconsAsync can replace them later.
		if(stateDrawable != null){
			
			addButtonModel("main_screen_webview", description.getTitle(), stateDrawable, 9, description);
			
		}else{
			
			int[] iconIds = new int[]{R.drawable.icon_webview_placeholder, 
										R.drawable.icon_webview_placeholder_stroke, 
										R.drawable.icon_webview_placeholder_shadow};
			
			addStyledButton("main_screen_webview", description.getTitle(), 9, iconIds, description);
			
			addPendingWebView(description);
		}
	}
	
	private void addButton(String key, int screenId, int[] iconIds){		
		// Fixed buttons get an empty subtitle and the null placeholder tag.
		addButtonWithTitle(key, "", screenId, iconIds);
	}
	
	private void addButtonWithTitle(String key, String title, int screenId, int[] iconIds){		
		addStyledButton(key, title, screenId, iconIds, placeholder);
	}
	
	private void addStyledButton(String key, String title, int screenId, int iconIds[], Object tag){
		
		// This image view only resolves the styled icon drawable. It is never added to a layout,
		// and the model keeps just its drawable.
		StyledImageView imageView = new StyledImageView(key + "button_icon", getActivity());			
		ViewStyler.applyStyle(imageView);
		ViewStyler.applyImageDrawable(imageView, new DrawableHolder(iconIds, 
				app.getSettings().getSettingsId(), key + "button_icon"));
		addButtonModel(key, title, imageView.getDrawable(), screenId, tag);
	}
	
	private void addButtonModel(String key, String title, Drawable drawable, int screenId, Object tag){
		
		MainScreenAdapterModel adapterModel = new MainScreenAdapterModel();
		// The style key goes into the title field and the display title into the subtitle.
		adapterModel.setTitle(key);
		adapterModel.setSubtitle(title);		
		adapterModel.setIcon(drawable);
		// The screen id is stored as the icon resource id; findWebViewPosition uses the value 9 to
		// find web-view buttons.
		adapterModel.setIconResId(screenId);
		adapterModel.setTag(tag);			
		addModel(adapterModel);
	}
	
	private void addPendingWebView(WebViewDescription description){
		webViewDescriptions.add(description);
	}	
		
	public void ensureBackgroundBitmap(){					
		
		// Reloads only when the current bitmap is not valid, so the bitmap loaded in loadData is
		// reused later on the handler thread.
		if(!ImageUtils.isValidBitmap(backgroundBitmap)){
			
			backgroundBitmap = app.getImageCache().getResourceBitmap(R.drawable.background_image_home, getActivity());
		}		
		
		// a near-empty home background falls back to the general one
		if(backgroundBitmap.getWidth() < 11){			
			
			ImageUtils.recycleBitmap(backgroundBitmap);			
			
			backgroundBitmap = app.getImageCache().getResourceBitmap(R.drawable.background_image, getActivity());			
		}
	}
	
	@Override
	public void onRefreshed() {
		// A refresh only re-applies the badges on the two rows handled in refreshSelection.
		refreshSelection();
	}

	@Override
	public void loadData() {
		
		// Runs on the thread started by startLoading, so it only loads bitmaps and touches no
		// views.
		loadLogoBitmap();
		
		ensureBackgroundBitmap();
	}

	@Override
	public void onDataReady() {		
		
		// The fragment may have been detached while loading ran; the bitmaps are then kept but not
		// applied.
		if(!isAdded()){
			return;
		}
		
		updateLogoImage();
		
		refreshBackground();
	}				
	
	private MainScreen getMainScreen(){
		// Assumes the hosting activity is a MainScreen; any other host fails here with
		// ClassCastException.
		return (MainScreen)getStandardActivity();
	}

	@Override
	public boolean handleItemClick(View view) {
		
		return true;
	}

	@Override
	public String getScreenName() {
		return "Home Grid";
	}
}
