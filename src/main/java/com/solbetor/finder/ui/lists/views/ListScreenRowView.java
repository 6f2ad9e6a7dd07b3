/*
 * Builds one station row for a list: a horizontal strip holding a favourite heart, an optional
 * brand logo, three text lines and a fixed-width price and distance column, with a grid of amenity
 * icons below it. The constructor creates and styles every child view once, then bindStation fills
 * them from a station's details and the list payload. The brand style and logo are reapplied only
 * when the bound brand id changes. Distance and compass text come from the location held in the
 * adapter model. A click either toggles the station as a favourite (in the favourites list) or
 * opens the station screen, and in both cases is then passed on to the activity.
 */
package com.solbetor.finder.ui.lists.views;

import BradeVik.StyledImageView;
import BradeVik.StyledLinearLayout;
import BradeVik.ViewStyler;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.Intents;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.FavoritesController;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationListPayload;
import com.solbetor.finder.entities.stations.list.ImageFeatureGroup;
import com.solbetor.finder.interfaces.FavoritesToggleInterface;
import com.solbetor.finder.objects.models.ListScreenAdapterModel;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.lists.adapters.WrappedGridViewListAdapter;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.LocationUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.support.DebugEspressoUtility;

import java.util.ArrayList;
import java.util.List;

public class ListScreenRowView extends StyledLinearLayout implements View.OnClickListener {

	/**
	 * Row padding in pixels, converted from 8dp and 6dp in setVariables; half of horizontalSpacing
	 * is used for most inner margins.
	 */
	private int horizontalSpacing, verticalSpacing;

	private StandardActivity context;

	private StandardTextView line1View, line2View, line3View, priceView, distanceView, emptyView;

	private StyledLinearLayout iconsLayout;
	private StyledImageView iconView, heartView;

	/**
	 * Told after each add or remove in toggleFavorite.
	 */
	private final FavoritesToggleInterface favoritesToggle;

	private final GBApplication app = GBApplication.getInstance();

	/**
	 * Supplies the user's location for updateDistance and the settings id for the layouts.
	 */
	private final ListScreenAdapterModel model;

	private WrappedGridView amenityGrid;
	private WrappedGridViewListAdapter amenityAdapter;
	/**
	 * Set by bindStation. The bind, distance, brand and favourite methods read it, and those
	 * without a null check (such as the public refreshFavoriteIcon) must only run after a bind
	 * with non-null details.
	 */
	private StationDetailsPayload stationDetails;

	private Drawable favoriteDrawable;
	private Drawable favoriteAddDrawable;

	private Resources resources;

	/**
	 * Chooses the click behaviour and whether the heart or the brand logo is shown.
	 */
	private boolean inFavoritesList = false;

	/**
	 * 0 selects kilometres in bindDistanceText, and any other value selects miles.
	 */
	private int distanceType;

	private int textColor;

	/**
	 * -1 until the first bind, so the first station whose brand id differs restyles the row; later
	 * binds of the same brand skip restyling.
	 */
	private int currentBrandId = -1;

	/**
	 * Defaults to 1 and is replaced by the display density in setVariables, before the icons
	 * layout padding reads it.
	 */
	private float density = 1;

	/**
	 * Taken from the last payload that had amenity icons and handed to the station screen in
	 * openStation.
	 */
	private ImageFeatureGroup imageFeatureGroup;

	/**
	 * Order matters: setVariables supplies resources, spacing, density and textColor used while
	 * views are created, initViews must create the children before buildLayout adds them, and the
	 * click listener and brand style are applied to the finished tree.
	 */
	public ListScreenRowView(final ListScreenAdapterModel inModel, final FavoritesToggleInterface favoritesToggle_in, final StandardActivity context_in) {
		super("ListView_list_screen_row", inModel.getSettingsId(), context_in);

		favoritesToggle = favoritesToggle_in;

		model = inModel;

		setVariables(context_in);

		initViews();

		buildLayout(inModel, context_in);

		attachClickListener();

		ViewStyler.applyStyleAtIndex(this, brand);
	}

	private void setVariables(final StandardActivity context_in) {
		context = context_in;

		resources = getContext().getResources();

		horizontalSpacing = UIUtils.dpToPx(8);
		verticalSpacing = UIUtils.dpToPx(6);

		density = resources.getDisplayMetrics().density;

		initColors();
	}

	public void setDistance(final int inDistance) {
		distanceType = inDistance;
	}

	private void initColors() {
		textColor = (0xFF << 24) | (0x63 << 16) | (0x63 << 8) | 0x63;
	}

	private void initViews() {
		createLine1View();
		createLine2View();
		createLine3View();
		createPriceView();
		createDistanceView();
		loadDrawables();
		createEmptyView();
		createIconView();
		createHeartView();
		createIconsLayout();

		styleLine1();
		styleLine2();
		styleLine3();
		styleDistance();
	}

	private void loadDrawables() {
		favoriteDrawable = resources.getDrawable(R.drawable.fav_station);
		favoriteAddDrawable = resources.getDrawable(R.drawable.fav_station_add);
	}

	private void createPriceView() {
		priceView = new StandardTextView("price", brand, getContext());
	}

	private void createLine1View() {
		line1View = new StandardTextView("line1", brand, getContext());
		DebugEspressoUtility.setTestTag(line1View, "ListScreenRowViewRowOneTextView");
	}

	private void createLine2View() {
		line2View = new StandardTextView("line2", brand, getContext());
		line2View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		line2View.setTextColor(textColor);
		line2View.setLineSpacing(0, 1);
		DebugEspressoUtility.setTestTag(line2View, "ListScreenRowViewRowTwoTextViewTag");
	}

	private void createLine3View() {
		line3View = new StandardTextView("line3", brand, getContext());
	}

	private void createDistanceView() {
		distanceView = new StandardTextView("distance", brand, getContext());
		distanceView.setTypeface(Typeface.DEFAULT_BOLD);
	}

	private void createEmptyView() {
		emptyView = new StandardTextView("empty", brand, getContext());
		emptyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		emptyView.setTypeface(Typeface.DEFAULT_BOLD);
	}

	private void createIconView() {
		iconView = new StyledImageView("icon", getContext());
	}

	private void createHeartView() {
		heartView = new StyledImageView("heart", getContext());
	}

	private void createIconsLayout() {
		iconsLayout = new StandardLinearLayout("list_icons", -1, getContext());
		iconsLayout.setOrientation(VERTICAL);
		// Top padding of 5dp in pixels, e.g. density 2 gives 10px above the grid.
		iconsLayout.setPadding(0, (int)(5 * density), 0, 0);
		amenityGrid = new WrappedGridView(getContext());

		setWrappedGridViewLayoutAttributes(amenityGrid);

		iconsLayout.addView(amenityGrid);

		// The adapter starts with no bitmaps and is filled by updateAmenityIcons on each bind.
		amenityAdapter = new WrappedGridViewListAdapter(new ArrayList<Bitmap>(), getContext());

		amenityGrid.setAdapter(amenityAdapter);
	}

	private void styleLine1() {
		line1View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		line1View.setLineSpacing(0, 1);
		line1View.setSingleLine();
		line1View.setEllipsize(TextUtils.TruncateAt.END);
	}

	private void styleLine2() {
		line2View.setSingleLine();
		line2View.setEllipsize(TextUtils.TruncateAt.END);
	}

	private void styleLine3() {
		line3View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		line3View.setTextColor(textColor);
		line3View.setLineSpacing(0, 1);
		line3View.setSingleLine();
		line3View.setEllipsize(TextUtils.TruncateAt.END);
	}

	private void styleDistance() {
		distanceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		distanceView.setSingleLine();
		distanceView.setEllipsize(TextUtils.TruncateAt.END);
	}

	/**
	 * The row itself is vertical: its first child is the horizontal strip built here and its
	 * second is the icons layout.
	 */
	private void buildLayout(final ListScreenAdapterModel inModel, final Activity context_in) {
		configureRowLayout();

		LinearLayout.LayoutParams horizontalParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f);
		horizontalParams.setMargins(0, 0, horizontalSpacing / 2, 0);
		StandardLinearLayout inner_2 = UIUtils.addLinearLayoutWithGravity(true, "", inModel.getSettingsId(), this, Gravity.CENTER_VERTICAL,
			context_in);

		// Added first, so the heart is the leftmost item of the strip.
		inner_2.addView(heartView, horizontalParams);

		buildContentLayout(inner_2, context_in);

		addIconsLayout();
	}

	private void configureRowLayout() {
		setOrientation(VERTICAL);
		setFocusable(true);
		setGravity(Gravity.CENTER_VERTICAL);
		// Left padding is half the right padding (4dp against 8dp) and top and bottom are 6dp.
		// AbsListView.LayoutParams are used because the row is placed directly in a list.
		setPadding(horizontalSpacing / 2, verticalSpacing, horizontalSpacing, verticalSpacing);
		setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private void buildContentLayout(final StandardLinearLayout parentLayout, final Activity activity) {
		// The logo is added only when settings allow it, so without it the text column sits right
		// after the heart.
		if (app.getSettings().shouldShowListScreenIcon()) {
			LinearLayout.LayoutParams horizontalParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f);
			horizontalParams.setMargins(0, 0, horizontalSpacing / 2, 0);
			parentLayout.addView(iconView, horizontalParams);
		}
		// Weight 1 lets the text column take all width the heart, logo and price column leave
		// over.
		StandardLinearLayout inner_2 = UIUtils.addLinearLayoutWithParams(false, "listscreen_returnview_vert", brand, parentLayout, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1), activity);
		inner_2.setPadding(0, 0, horizontalSpacing / 2, 0);

		inner_2.addView(line1View);
		inner_2.addView(line2View);
		inner_2.addView(line3View);

		if (!app.getSettings().shouldShowFuelPrice()) {
			// INVISIBLE rather than GONE keeps the price area's space, so the distance stays in
			// the same place.
			priceView.setVisibility(View.INVISIBLE);
		}

		// Fixed 92dp width for the price and distance column, e.g. 184px at density 2.
		int coverFlowWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 92,
				getResources().getDisplayMetrics());
		StandardLinearLayout outer = UIUtils.addLinearLayoutWithParams(false, "listscreen_returnview_vert2", brand, parentLayout,
			new LinearLayout.LayoutParams(coverFlowWidth, LayoutParams.MATCH_PARENT, 0), activity);

		outer.setGravity(Gravity.CENTER);
		// The price fills the column with weight 1 and the distance keeps its wrapped height at
		// the bottom, both centred.
		outer.addView(priceView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		priceView.setGravity(Gravity.CENTER);
		outer.addView(distanceView,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
		distanceView.setGravity(Gravity.CENTER);
	}

	private void addIconsLayout() {
		if (iconsLayout != null) {
			addView(iconsLayout);
		}
	}

	/**
	 * The details and favourites flag are stored before the null check, so binding null details
	 * leaves the previous texts, icons and heart on screen.
	 */
	public void bindStation(final StationListPayload payload, final StationDetailsPayload stationDetails_in, final boolean inFavoritesList_in,
			final Activity activity) {
		stationDetails = stationDetails_in;
		inFavoritesList = inFavoritesList_in;

		if (stationDetails == null) {
			return;
		}

		bindLine1();
		bindLine2();
		bindLine3(activity);
		bindPrice();
		updateDistance();
		updateAmenityIcons(payload, activity);
		updateBrandStyle(activity);
		refreshFavoriteIcon();
		updateFavoriteVisibility();
	}

	private void bindLine1() {
		line1View.setDefaultText(stationDetails.getStationListRowLine1());
	}

	private void bindLine2() {
		line2View.setDefaultText(stationDetails.getStationListRowLine2());
	}

	private void bindLine3(Context context) {
		line3View.setDefaultText(stationDetails.getStationListRowLine3());
	}

	private void bindPrice() {
		// The primary value from preferences selects which price getPriceString returns.
		GBPreferenceManager prefs = new GBPreferenceManager(getContext());

		priceView.setDefaultText(stationDetails.getPriceString(prefs.getPrimaryInt(), false));
	}

	/**
	 * Public so it can be called again after the model's location changes. Distance is measured
	 * between station and user, while the compass direction is taken from the user towards the
	 * station.
	 */
	public void updateDistance() {
		if (model == null || stationDetails == null) {
			return;
		}

		if (model.isLocationValid() && model.isLocationSet()) {
			double distance = LocationUtils.distanceInMiles(stationDetails.getLatitude(), stationDetails.getLongitude(), model.getLatitude(), model.getLongitude());
			String compass = LocationUtils.getCompassDirection(model.getLatitude(), model.getLongitude(), stationDetails.getLatitude(), stationDetails.getLongitude(), GBApplication.getInstance().getSettings());

			bindDistanceText(distance, compass);

			distanceView.setVisibility(View.VISIBLE);
		} else {
			// Without a usable location, both distance texts are cleared and the distance view
			// takes no space.
			distanceView.setDefaultText("");
			emptyView.setDefaultText("");
			distanceView.setVisibility(View.GONE);
		}
	}

	private void updateAmenityIcons(final StationListPayload payload, final Activity activity) {
		// A payload without an icon list leaves the grid and imageFeatureGroup as they were.
		if (payload == null || payload.getAmenityIconsList() == null) {
			return;
		}

		imageFeatureGroup = payload.getImageFeatureGroup();

		if (iconsLayout == null || amenityGrid == null || amenityAdapter == null) {
			return;
		}

		// A maximum of zero turns the amenity grid off, and the adapter is left untouched.
		if (app.getSettings().getMaximumAmenityIconsPerRow() == 0) {
			return;
		}

		Bitmap firstIcon = payload.getAmenityIconsList().get(0);

		int deviceWidth = DisplayUtils.getScreenWidth(activity);
		deviceWidth -= (2 * horizontalSpacing);

		float iconFullWidth = firstIcon.getWidth() + density * 5;

		// Computed but not applied; the grid view fits its columns itself
		int iconsPerRow = (int) Math.floor(deviceWidth / iconFullWidth);

		List<Bitmap> bitmaps = new ArrayList<Bitmap>();

		// Each amenity id of the station is mapped through the image feature group to an index in
		// the payload's bitmap list, keeping the station's order; repeated ids give repeated
		// bitmaps.
		for (int amenityIndex = 0; amenityIndex < stationDetails.getIcons().size(); amenityIndex++) {
			int amenityId = stationDetails.getIcons().get(amenityIndex);
			int imageIndex = payload.getImageFeatureGroup().getImageIndex(amenityId);
			Bitmap amenityBitmap = payload.getAmenityIconsList().get(imageIndex);
			bitmaps.add(amenityBitmap);
		}

		amenityAdapter.setBitmaps(bitmaps);
		amenityAdapter.notifyDataSetChanged();
	}

	private void setWrappedGridViewLayoutAttributes(final WrappedGridView gridView) {
		gridView.setHorizontalSpacing(UIUtils.dpToPx(1));
		gridView.setVerticalSpacing(UIUtils.dpToPx(4));
		gridView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		gridView.setClipChildren(true);
		// Columns are 33dp wide, and AUTO_FIT with stretching fits as many as the width holds and
		// spreads the leftover space among them.
		gridView.setNumColumns(GridView.AUTO_FIT);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setColumnWidth(UIUtils.dpToPx(33));
	}

	private void updateBrandStyle(Context context) {
		// Skips the recursive restyle and logo rebuild when the same brand is bound again.
		if (currentBrandId == stationDetails.getBrandId()) {
			return;
		}

		currentBrandId = stationDetails.getBrandId();

		ViewStyler.applyStyleRecursive(this, currentBrandId);

		bindBrandIcon(context);
	}

	private void bindBrandIcon(Context context) {
		iconView.setBackgroundDrawableDirect(UIUtils.createLogoDrawable(stationDetails.getBrandId(), context));
	}

	/**
	 * Kilometres convert the distance and use the short label; miles use the full label. Precision
	 * is 0 from 100 up and 1 below, checked after conversion, e.g. 80 miles in kilometre mode
	 * becomes about 128.7, so it is formatted with precision 0 and followed by the short label and
	 * the compass text.
	 */
	private void bindDistanceText(double distance, String compass) {
		String unit = "";

		AppSettings appSettings = GBApplication.getInstance().getSettings();

		if (distanceType == 0) {
			distance = LocationUtils.milesToKilometers(distance);

			unit = appSettings.getKilometers();
		} else {
			unit = appSettings.getMiles();
		}

		int precision = distance >= 100 ? 0 : 1;

		String distanceType_ = distanceType == 0 ? appSettings.getKilometersShort() : unit;

		String fullString = UIUtils.formatDecimal(distance, precision, false) + " " + distanceType_ + " " + compass;

		distanceView.setDefaultText(fullString);
	}

	private void updateFavoriteVisibility() {
		if (inFavoritesList) {
			heartView.setVisibility(View.VISIBLE);
			iconView.setVisibility(View.GONE);
		} else {
			iconView.setVisibility(View.VISIBLE);
			heartView.setVisibility(View.GONE);
		}
	}

	/**
	 * In the favourites list, the toggle is followed by a refresh so the heart matches the stored
	 * favourites; otherwise the station opens. The activity receives the click in both cases.
	 */
	@Override
	public void onClick(final View v) {
		if (inFavoritesList) {
			toggleFavorite();

			refreshFavoriteIcon();
		} else {
			openStation();
			Analytics.setViewTag(this, "Open ", "Station");
		}
		context.onClick(v);
	}

	private void toggleFavorite() {
		// The current heart drawable decides the action, so refreshFavoriteIcon must have run
		// (bindStation does this) before a click. favoriteAddDrawable means the station is not yet
		// a favourite.
		if (heartView.getBackground() == favoriteAddDrawable) {
			FavoritesController.addFavorite(stationDetails.getId(), false, stationDetails.getName(), getContext());
			Analytics.setViewTag(this, "Add ", "Favorite");
		} else {
			FavoritesController.removeFavorite(stationDetails.getId(), false, getContext());
			Analytics.setViewTag(this, "Remove ", "Favorite");
		}

		favoritesToggle.toggleFavorite();
	}

	private void openStation() {
		Intents intents = new Intents(getContext());
		intents.startStationWithAmenities(stationDetails.getId(), imageFeatureGroup);
	}

	public void attachClickListener() {
		setOnClickListener(this);
	}

	public void refreshFavoriteIcon() {
		// A station is a favourite when it has an index of 0 or more in the stored favourites.
		boolean isStationFavorite = FavoritesController.indexOf(stationDetails.getId(),
				getContext()) > -1;

		Drawable bkgDrawable = isStationFavorite ? favoriteDrawable : favoriteAddDrawable;

		heartView.setBackgroundDrawableDirect(bkgDrawable);
	}

	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
		super.onLayout(changed, l, t, r, b);
	}
}
