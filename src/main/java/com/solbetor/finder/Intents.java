/*
 * Builds Android intents for each screen of the app and launches them from the Context passed to
 * the constructor. Most launches funnel through startForResult and then startActivityIfAllowed,
 * which share one request code and one global flag that can suppress every such start.
 * Station-list launches also put their StationListRequest into the application's global vars, so
 * the shared object there and the intent extra hold the same request. Game, rewards and loyalty
 * entry points check settings, schedule and session in a fixed order before launching, and show a
 * toast or the games introduction instead when a check fails. A few static helpers handle dialing,
 * scan results, restart scheduling, process exit and the beacon detector service.
 */
package com.solbetor.finder;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solbetor.beacons.services.SharedBeaconsDetectorService;
import com.solbetor.beacons.utils.FeatureUtils;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.ExternalWebViewController;
import com.solbetor.finder.controllers.factories.DialogFactory;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.controllers.games.GamesAuthenticationController;
import com.solbetor.finder.controllers.games.GamesController;
import com.solbetor.finder.entities.games.GameEntry;
import com.solbetor.finder.entities.messages.Message;
import com.solbetor.finder.entities.promotions.Deal;
import com.solbetor.finder.entities.queries.requests.GamesWebviewRequest;
import com.solbetor.finder.entities.queries.requests.StationListRequest;
import com.solbetor.finder.entities.queries.requests.WebViewRequest;
import com.solbetor.finder.entities.queries.responses.payloads.InitPayload;
import com.solbetor.finder.entities.queries.responses.payloads.MenuPayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationListPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.InitResponse;
import com.solbetor.finder.entities.rewards.Row;
import com.solbetor.finder.entities.rewards.Transaction;
import com.solbetor.finder.entities.stations.list.ImageFeatureGroup;
import com.solbetor.finder.objects.models.WebViewModel;
import com.solbetor.finder.screens.CheckInScreen;
import com.solbetor.finder.screens.CongoActivity;
import com.solbetor.finder.screens.FeedbackScreen;
import com.solbetor.finder.screens.FullBarcodeScreen;
import com.solbetor.finder.screens.InitScreen;
import com.solbetor.finder.screens.LimitedFunctionalityScreen;
import com.solbetor.finder.screens.MoreScreen;
import com.solbetor.finder.screens.SearchScreen;
import com.solbetor.finder.screens.SlideScreen;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.screens.SupportScreen;
import com.solbetor.finder.screens.TextScreen;
import com.solbetor.finder.screens.TireCareScreen;
import com.solbetor.finder.screens.barcode.QRScannerScreen;
import com.solbetor.finder.screens.deals.BarcodeScreen;
import com.solbetor.finder.screens.deals.DealDetailsScreen;
import com.solbetor.finder.screens.deals.DealsListScreen;
import com.solbetor.finder.screens.games.AgreementScreen;
import com.solbetor.finder.screens.games.GamesHomeScreen;
import com.solbetor.finder.screens.games.GamesIntroductionScreen;
import com.solbetor.finder.screens.games.GamesSocialNetworkLoginScreen;
import com.solbetor.finder.screens.games.LeaderScreen;
import com.solbetor.finder.screens.games.PrizesScreen;
import com.solbetor.finder.screens.games.StatsScreen;
import com.solbetor.finder.screens.games.bubblepop.BubblePopGameScreen;
import com.solbetor.finder.screens.games.spinandwin.SpinAndWinGameScreen;
import com.solbetor.finder.screens.home.MainScreen;
import com.solbetor.finder.screens.maps.DynamicMapScreen;
import com.solbetor.finder.screens.maps.RouteSearchScreen;
import com.solbetor.finder.screens.maps.RoutingMapScreen;
import com.solbetor.finder.screens.maps.StaticMapScreen;
import com.solbetor.finder.screens.messages.MessageDetailsScreen;
import com.solbetor.finder.screens.messages.MessagesScreen;
import com.solbetor.finder.screens.rewards.RewardsDetailsScreen;
import com.solbetor.finder.screens.rewards.RewardsScreen;
import com.solbetor.finder.screens.rewards.TransactionListScreen;
import com.solbetor.finder.screens.settings.AboutScreen;
import com.solbetor.finder.screens.settings.AmenityFiltersScreen;
import com.solbetor.finder.screens.settings.BirthdateScreen;
import com.solbetor.finder.screens.settings.ModeScreen;
import com.solbetor.finder.screens.settings.SettingsScreen;
import com.solbetor.finder.screens.settings.SocialNetworksScreen;
import com.solbetor.finder.screens.settings.StatusScreen;
import com.solbetor.finder.screens.station.PriceScreen;
import com.solbetor.finder.screens.station.StationListScreen;
import com.solbetor.finder.screens.station.StationScreen;
import com.solbetor.finder.screens.station.StationServicesScreen;
import com.solbetor.finder.screens.station.food.MenuIndexScreen;
import com.solbetor.finder.screens.station.food.MenuListScreen;
import com.solbetor.finder.screens.station.food.MenuScreen;
import com.solbetor.finder.screens.webviews.PlainWebActivity;
import com.solbetor.finder.screens.webviews.WebViewActivity;
import com.solbetor.finder.services.BeaconsDetectorService;
import com.solbetor.finder.utils.AddressUtils;
import com.solbetor.finder.utils.SocialMediaUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance is tied to a single Context; methods that call startActivityIfAllowed,
 * isGamesAuthenticated or startGame cast that Context to Activity or StandardActivity, so those
 * methods need to be built from such a screen.
 */
public class Intents
{
	/**
	 * Source for every intent built here; must be an Activity for any launch that goes through
	 * startActivityIfAllowed.
	 */
	private final Context context;
	/**
	 * Application singleton captured once at construction; its global vars and settings are read
	 * on every gate check, so later changes to them are seen.
	 */
	private final GBApplication application;
	private final GBPreferenceManager preferenceManager;
	/**
	 * Cached once by loadDeviceId in the constructor and then only read, by startSearch.
	 */
	private String deviceId;

	public Intents(Context context)
	{
		this.context = context;
		this.application = GBApplication.getInstance();
		this.preferenceManager = new GBPreferenceManager(context);

		// Runs last because loadDeviceId reads application, which must already be assigned.
		loadDeviceId();
	}

	/*
		Init
	*/

	public void startInitScreen(boolean first)
	{
		// Delegates with forcedReinit false, so a plain call means a non-forced init.
		startInitScreenForced(first, false);
	}

	public void startInitScreenForced(boolean first, boolean forcedReinit)
	{
		// Delegates with an empty message, so the three init entry points all end in the same
		// intent builder.
		startInitScreenWithMessage(first, forcedReinit, "");
	}

	public void startInitScreenWithMessage(boolean first, boolean forcedReinit, String message)
	{
		Intent i = new Intent(context, InitScreen.class);
		i.putExtra("first", first);
		i.putExtra("forced_reinit", forcedReinit);
		i.putExtra("message", message);
		// REORDER_TO_FRONT brings an existing InitScreen in the task forward instead of stacking a
		// new one, and SINGLE_TOP makes a top-most instance receive the intent through
		// onNewIntent.
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Uses request code 10 instead of the shared 65000, so the caller's onActivityResult can
		// tell init results apart; the global block flag still applies.
		startActivityIfAllowed(i, 10);
	}

	/*
		Stations
	*/

	public void startStationList()
	{
		Intent i = createStationListIntent();
		startForResult(i);
	}

	public Intent createStationListIntent()
	{
		// Builds the default list request with type 3; it is public so callers can obtain the
		// intent without starting it.
		Intent i = new Intent(context, StationListScreen.class);

		StationListRequest stationListRequest = new StationListRequest();
		stationListRequest.setRequestListType(3);

		if (context instanceof StandardActivity)
		{
			// The request is only enriched with activity data when the context is a
			// StandardActivity; from other contexts it keeps just the list type.
			stationListRequest.updateRequest((StandardActivity) context);
		}

		// The global and the extra point at the same request; any later change to the object
		// through the global is visible there, while the extra holds the value at put time.
		application.getGlobalVars().stationListRequest = stationListRequest;
		i.putExtra("request", stationListRequest);
		i.putExtra("search_string", application.getSettings().getCurrentLocationLabel());

		return i;
	}

	public void searchStations(String city, String state, String zip, String search_text)
	{
		// When the typed text exactly matches the current location label, the plain list (type 3)
		// is reopened rather than a new search; for example label "Current Location" and text
		// "Current Location" take the first branch, "current location" does not because equals is
		// case-sensitive.
		if (isCurrentSearchString(search_text))
		{
			startStationList();
		}
		else
		{
			Intent intent = createSearchStationIntent(city, state, zip, search_text);
			startForResult(intent);
		}
	}

	Intent createSearchStationIntent(String city, String state, String zip, String searchText)
	{
		Intent i = new Intent(context, StationListScreen.class);

		StationListRequest stationListRequest = new StationListRequest();
		// Stored in the global before it is configured; since it is one object, the settings made
		// below still reach the global.
		application.getGlobalVars().stationListRequest = stationListRequest;

		// The list type is chosen by the first matching field: a zip gives 6, city with state
		// gives 2, state alone gives 5, anything else gives 7. For example city "Austin", empty
		// state and null zip skip the first three tests and end with 7.
		if (!ValidationUtils.isNullOrEmpty(zip))
		{
			stationListRequest.setRequestListType(6);
		}
		else if (!ValidationUtils.isNullOrEmpty(city) && !ValidationUtils.isNullOrEmpty(state))
		{
			stationListRequest.setRequestListType(2);
		}
		else if (!ValidationUtils.isNullOrEmpty(state))
		{
			stationListRequest.setRequestListType(5);
		}
		else
		{
			stationListRequest.setRequestListType(7);
		}

		if (context instanceof StandardActivity)
		{
			stationListRequest.updateRequest((StandardActivity) context);
		}

		// City, state and zip are copied onto the request after updateRequest, as given, including
		// null or empty values.
		stationListRequest.setCity(city);
		stationListRequest.setState(state);
		stationListRequest.setZip(zip);
		i.putExtra("request", stationListRequest);
		i.putExtra("search_string", searchText);
		return i;
	}

	public void startStationListByIds(List<Integer> stationIds)
	{
		// Type 4 lists exactly the given station ids; unlike the other list builders it sends no
		// search_string extra.
		Intent i = new Intent(context, StationListScreen.class);

		StationListRequest stationListRequest = new StationListRequest();
		stationListRequest.setRequestListType(4);
		stationListRequest.setStationList(stationIds);

		if (context instanceof StandardActivity)
		{
			stationListRequest.updateRequest((StandardActivity) context);
		}

		application.getGlobalVars().stationListRequest = stationListRequest;
		i.putExtra("request", stationListRequest);

		startForResult(i);
	}

	/**
	 * Start station list by search id
	 */
	public void startStationListBySearchId(int searchId)
	{
		// Type 11 carries only the search id; the request is stored globally before it is
		// configured, so the global sees the id too.
		Intent i = new Intent(context, StationListScreen.class);

		StationListRequest stationListRequest = new StationListRequest();
		application.getGlobalVars().stationListRequest = stationListRequest;
		stationListRequest.setRequestListType(11);
		stationListRequest.setSearchId(searchId);

		if (context instanceof StandardActivity)
		{
			stationListRequest.updateRequest((StandardActivity) context);
		}

		i.putExtra("request", stationListRequest);
		startForResult(i);
	}

	/*
		UI
	 */
	public void startSearch()
	{
		Intent i = new Intent(context, SearchScreen.class);
		// Passes the device id cached in the constructor, not a freshly read one.
		i.putExtra("device_id", deviceId);
		startForResult(i);
	}

	public void startStation(int stationId)
	{
		Intent i = new Intent(context, StationScreen.class);
		i.putExtra("station", stationId);
		startForResult(i);
	}

	/**
	 * Same target as startStation but also forwards the amenity group so the station screen
	 * receives the caller's feature data.
	 */
	public void startStationWithAmenities(int stationId, ImageFeatureGroup amenityFeatures)
	{
		Intent i = new Intent(context, StationScreen.class);
		i.putExtra("station", stationId);
		i.putExtra("amenity_bitmap", amenityFeatures);
		startForResult(i);
	}

	public void startStationServices(StationDetailsPayload station)
	{
		// The whole station payload and its brand id are sent as separate extras; station must be
		// non-null because getBrandId is called on it.
		Intent i = new Intent(context, StationServicesScreen.class);
		i.putExtra("station", station);
		i.putExtra("brand", station.getBrandId());
		startForResult(i);
	}

	public void startPrice(StationDetailsPayload station)
	{
		Intent i = new Intent(context, PriceScreen.class);
		i.putExtra("station", station);
		i.putExtra("brand", station.getBrandId());
		startForResult(i);
	}

	/**
	 * The index screen gets the station id, while startMenu instead passes a page number for a
	 * single menu.
	 */
	public void startMenuIndex(MenuPayload menu, int stationId, int brandId)
	{
		Intent i = new Intent(context, MenuIndexScreen.class);
		i.putExtra("menu", menu);
		i.putExtra("brand", brandId);
		i.putExtra("stationId", stationId);
		startForResult(i);
	}

	public void startMenu(MenuPayload menu, int brandId, int page)
	{
		Intent i = new Intent(context, MenuScreen.class);
		i.putExtra("menu", menu);
		i.putExtra("brand", brandId);
		i.putExtra("page", page);
		startForResult(i);
	}

	public void startMenuList(ArrayList<MenuPayload> menus, int stationId, int brandId)
	{
		Intent i = new Intent(context, MenuListScreen.class);
		// The whole ArrayList goes under the same "menu" key that startMenu and startMenuIndex use
		// for a single MenuPayload.
		i.putExtra("menu", menus);
		i.putExtra("brand", brandId);
		i.putExtra("stationId", stationId);
		startForResult(i);
	}

	public void startFeedback(StationDetailsPayload station)
	{
		Intent i = new Intent(context, FeedbackScreen.class);
		i.putExtra("station", station);
		i.putExtra("brand", station.getBrandId());
		startForResult(i);
	}

	public void startCheckIn(StationDetailsPayload station)
	{
		Intent i = new Intent(context, CheckInScreen.class);
		i.putExtra("station", station);
		i.putExtra("brand", station.getBrandId());
		startForResult(i);
	}

	public void startCheckInScreen()
	{
		// Opens check-in without a station extra, unlike startCheckIn.
		Intent intent = new Intent(context, CheckInScreen.class);
		startForResult(intent);
	}

	/*
		Maps
	 */
	public void startDynamicMap(
		double startLatitude,
		double startLongitude,
		int startZoomLevel,
		int defaultBrandId,
		boolean showStartPin)
	{
		Intent intent = createDynamicMapIntent(
			startLatitude,
			startLongitude,
			startZoomLevel,
			defaultBrandId,
			showStartPin);

		startForResult(intent);
	}

	public Intent createDynamicMapIntent(
		double startLatitude,
		double startLongitude,
		int startZoomLevel,
		int defaultBrandId,
		boolean showStartPin)
	{
		// Latitude and longitude are stored as strings, e.g. 41.5 becomes "41.5", the same extra
		// type that startStaticMapFull and createRoutingMapIntent put under these keys.
		Intent mapIntent = new Intent(context, DynamicMapScreen.class);

		mapIntent.putExtra("center_latitude", String.valueOf(startLatitude));
		mapIntent.putExtra("center_longitude", String.valueOf(startLongitude));
		mapIntent.putExtra("brand", defaultBrandId);
		mapIntent.putExtra("zoom", startZoomLevel);
		mapIntent.putExtra("show_start_pin", showStartPin);
		// Pins are always clickable and routing is always off for the dynamic map; only the start
		// pin is configurable.
		mapIntent.putExtra("pins_clickable", true);
		mapIntent.putExtra("routing", false);

		return mapIntent;
	}

	public void startRouteSearch()
	{
		Intent i = new Intent(context, RouteSearchScreen.class);
		// CLEAR_TOP finishes any screens above an existing RouteSearchScreen in the task so that
		// instance is reused.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startForResult(i);
	}

	public void startStaticMapFromPayload(StationListPayload payload)
	{
		// Centre, zoom, stations and amenity group all come from the payload, and pins are
		// clickable; payload and its centre must be non-null.
		startStaticMapFull(
			payload.getCenter().getLatitude(),
			payload.getCenter().getLongitude(),
			payload.getCenter().getZoomLevel(),
			payload.getStations(),
			payload.getImageFeatureGroup(),
			true);
	}

	public void startStaticMap(
		String latitude,
		String longitude,
		int zoomLevel,
		ArrayList<StationDetailsPayload> stations,
		boolean addGestureListener)
	{
		// Delegates with no amenity group, so the amenity_bitmap extra carries null.
		startStaticMapFull(latitude, longitude, zoomLevel, stations, null, addGestureListener);
	}

	public void startStaticMapFull(
		String latitude,
		String longitude,
		int zoomLevel,
		List<StationDetailsPayload> stations,
		ImageFeatureGroup amenityFeatures,
		boolean addGestureListener)
	{
		Intent mapIntent = new Intent(context, StaticMapScreen.class);
		mapIntent.putExtra("center_latitude", latitude);
		mapIntent.putExtra("center_longitude", longitude);
		// Brand is fixed to -1 and single-station mode is on for every static map, whichever entry
		// point is used.
		mapIntent.putExtra("brand", -1);
		mapIntent.putExtra("zoom", zoomLevel);
		mapIntent.putExtra("single_station_mode", true);
		mapIntent.putExtra("routing", false);
		mapIntent.putExtra("pins_clickable", addGestureListener);
		mapIntent.putExtra("amenity_bitmap", amenityFeatures);
		// The list is cast to ArrayList before it is stored, so callers must pass an ArrayList at
		// runtime or a ClassCastException is thrown here.
		mapIntent.putExtra("stationsInContext", (ArrayList<StationDetailsPayload>) stations);
		startForResult(mapIntent);
	}

	public void startRoutingMap(Bundle savedInstanceState)
	{
		Intent i = createRoutingMapIntent(savedInstanceState);
		startForResult(i);
	}

	Intent createRoutingMapIntent(Bundle savedInstanceState)
	{
		Intent routeIntent = new Intent(context, RoutingMapScreen.class);

		// The routing map always opens at this fixed centre with zoom 5; only waypoints and the
		// preference checkbox vary.
		routeIntent.putExtra("center_latitude", String.valueOf(41.88354));
		routeIntent.putExtra("center_longitude", String.valueOf(-100.597631));
		routeIntent.putExtra("zoom", 5);
		routeIntent.putExtra("show_start_pin", false);
		routeIntent.putExtra("routing", true);
		routeIntent.putExtra("pins_clickable", true);

		// With a saved state the previous waypoints and checkbox state are forwarded so a
		// recreated routing map can restore them; with null both extras are left out.
		if (savedInstanceState != null)
		{
			routeIntent.putExtra("list_waypoints", savedInstanceState.getStringArrayList("list_waypoints"));
			routeIntent.putExtra("search_pref_box_checked", savedInstanceState.getBoolean("search_pref_box_checked"));
		}

		return routeIntent;
	}

	/*
		Barcode stuff
	 */

	public void startQrScanner(final Optional<String> caller)
	{
		Intent intent = createQrScannerIntent(caller);
		startForResult(intent);
	}

	public Intent createQrScannerIntent(Optional<String> caller)
	{
		Intent i = new Intent(context, QRScannerScreen.class);
		// An absent caller adds no CALLER_ACTIVITY extra at all rather than an empty value.
		if (caller.isPresent())
		{
			i.putExtra("CALLER_ACTIVITY", caller.get());
		}
		return i;
	}

	/**
	 * Start the barcode screen for a deal.
	 *
	 * @param barcode - deal to show
	 */
	public void startBarcode(Deal barcode)
	{
		Intent i = new Intent(context, BarcodeScreen.class);
		i.putExtra("deal", barcode);
		startForResult(i);
	}

	/*
		Miscellaneous settings Stuff
	 */

	public void startBirthdateForResult(Activity activity)
	{
		// Launched from the given activity with is_init false and request code 1, bypassing the
		// global block flag and the shared request code.
		Intent i = new Intent(activity, BirthdateScreen.class);
		i.putExtra("is_init", false);
		activity.startActivityForResult(i, 1);
	}

	/*
		Rewards
	 */

	/**
	 * Start Transaction list screen
	 *
	 * @param transaction - transaction object to show
	 */
	public void startTransactionList(Transaction transaction)
	{
		Intent i = new Intent(context, TransactionListScreen.class);
		i.putExtra("Transaction", transaction);
		startForResult(i);
	}

	/**
	 * Start Rewards details screen
	 *
	 * @param row - selected row
	 */
	public void startRewardsDetails(Row row)
	{
		// Every rewards entry point checks for a loyalty object first; without one the user sees
		// the feature-unavailable toast and the calling screen's buttons are re-enabled.
		if (!hasLoyaltyProgram())
		{
			handleFeatureUnavailable();
			return;
		}
		Intent i = new Intent(context, RewardsDetailsScreen.class);
		i.putExtra("FieldRow", row);
		startForResult(i);
	}

	public void startRewardsDetailsDefault()
	{
		if (!hasLoyaltyProgram())
		{
			handleFeatureUnavailable();
			return;
		}
		Intent intent = new Intent(context, RewardsDetailsScreen.class);
		startForResult(intent);
	}

	/*
		Messages
	 */

	public void startTextScreen(String body, String screen_title, int brandId)
	{
		Intent i = new Intent(context, TextScreen.class);
		i.putExtra("text", body);
		// The key "screen title" contains a space, and startMessageDetails and
		// startMessageDetailsByGuid use the same key.
		i.putExtra("screen title", screen_title);
		i.putExtra("brand", brandId);
		startForResult(i);
	}

	public void startMessageDetails(Message message)
	{
		Intent i = new Intent(context, MessageDetailsScreen.class);
		// Both the body text and the full message are sent; the guid variant sends only the guid
		// and leaves loading to the receiving screen.
		i.putExtra("text", message.getBody());
		i.putExtra("message", message);
		i.putExtra("screen title", GBApplication.getInstance().getSettings().getMessageDetailsTitle());
		startForResult(i);
	}

	public void startMessageDetailsByGuid(String guid)
	{
		Intent i = new Intent(context, MessageDetailsScreen.class);
		i.putExtra("guid", guid);
		i.putExtra("screen title", GBApplication.getInstance().getSettings().getMessageDetailsTitle());
		startForResult(i);
	}

	/*
		Full Barcode
	 */

	public void startFullBarcode(String loyaltyNumber)
	{
		Intent intent = new Intent(context, FullBarcodeScreen.class);
		intent.putExtra("loyalty_number", loyaltyNumber);
		startForResult(intent);
	}

	/*
		Games
	*/

	public void startGamesIntroduction(int fowardingAppSection, int gameScheduleID)
	{
		// Clears stored game preferences before every introduction launch, including each redirect
		// through routeGameIntro.
		GamesController.clearGamePreferences(context);

		Intent i = new Intent(context, GamesIntroductionScreen.class);
		// The forwarding section and schedule id tell the introduction where to continue; callers
		// pass -1 as schedule id when there is none.
		i.putExtra("fowarding_app_section", fowardingAppSection);
		i.putExtra("game_schedule_id", gameScheduleID);
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startForResult(i);
	}

	public void startGamesHome(int position)
	{
		// An inactive game session sends the user to the introduction with section 51 instead of
		// the games home.
		if (!isGamesAuthenticated())
		{
			routeGameIntro(51, -1);
			return;
		}

		Intent i = new Intent(context, GamesHomeScreen.class);
		i.putExtra("game_home_screen_position", position);
		startForResult(i);
	}

	public void startSpinAndWin(int scheduleId)
	{
		// Three gates in order: game type 1 enabled in settings, game type 1 currently active in
		// the global schedule, then an active session; the first failing gate returns early, so an
		// unscheduled game never reaches the introduction.
		if (!hasSpinAndWinAccess())
		{
			handleFeatureUnavailable();
			return;
		}

		if (!application.getGlobalVars().isGameTypeActive(1))
		{
			handleGameNotScheduled();
			return;
		}

		if (!isGamesAuthenticated())
		{
			routeGameIntro(29, 1);
			return;
		}

		Intent i = new Intent(context, SpinAndWinGameScreen.class);
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		i.putExtra("game_schedule_id", scheduleId);

		startForResult(i);
	}

	public void startBubblePop(int scheduleId)
	{
		// Same three gates as startSpinAndWin for game type 2, redirecting to section 30; this
		// launch adds no REORDER_TO_FRONT flag.
		if (!hasBubblePopAccess())
		{
			handleFeatureUnavailable();
			return;
		}

		if (!application.getGlobalVars().isGameTypeActive(2))
		{
			handleGameNotScheduled();
			return;
		}

		if (!isGamesAuthenticated())
		{
			routeGameIntro(30, -1);
			return;
		}

		Intent i = new Intent(context, BubblePopGameScreen.class);
		i.putExtra("game_schedule_id", scheduleId);

		startForResult(i);
	}

	public void startGame(GameEntry game)
	{
		// Cast up front, so this method requires the context to be a StandardActivity even for the
		// web-game branch.
		StandardActivity act = (StandardActivity) context;

		// Platform 1 runs an in-app game and platform 2 a web game; any other platform value does
		// nothing.
		if (game.getPlatform() == 1)
		{
			if (!isGamesAuthenticated())
			{
				// The introduction section is derived from the in-app game type, so the user
				// returns to this game after signing in.
				routeGameIntro(GamesController.getGameSectionId(game.getInAppGameType()), game.getScheduleId());
				return;
			}

			AppSettings settings = act.getGBApplication().getSettings();
			List<Integer> gamesFlags = settings.getGamesOn2();

			// Blocks game type 1 or 2 when its id is missing from the settings list and shows the
			// configured unavailable text in a dialog; other types pass this check and match
			// neither branch below.
			if ((game.getInAppGameType() == 1 && !gamesFlags.contains(1))
				|| (game.getInAppGameType() == 2 && !gamesFlags.contains(2)))
			{
				DialogFactory.createDismissDialog(settings.getGameUnavailable(), act);
				return;
			}

			if (game.getInAppGameType() == 1)
			{
				// Delegating re-runs the access, schedule and session gates inside startSpinAndWin
				// and startBubblePop, so a game that is not scheduled still ends in the
				// not-scheduled toast.
				this.startSpinAndWin(game.getScheduleId());
			}
			else if (game.getInAppGameType() == 2)
			{
				this.startBubblePop(game.getScheduleId());
			}
		}
		else if (game.getPlatform() == 2)
		{
			if (!isGamesAuthenticated())
			{
				routeGameIntro(50, game.getScheduleId());
				return;
			}
			// The web game runs in the shared WebViewActivity with back navigation allowed,
			// history cleared, no close button and the game's context menu as command buttons.
			WebViewModel webViewModel = new WebViewModel.Builder(game.getWebGameWebView())
				.setRequest(new GamesWebviewRequest(act))
				.setFallbackTitle("WebView Game")
				.setCommandButtons(game.getContextMenu())
				.setAllowBack(true)
				.setClearHistory(true)
				.setShowCloseButton(false)
				.build();
			startWebView(webViewModel);
		}
	}

	public void startGamesSocialLogin()
	{
		Intent i = new Intent(context, GamesSocialNetworkLoginScreen.class);
		startForResult(i);
	}

	public void startLeaderboard(int scheduleId)
	{
		if (!isGamesAuthenticated())
		{
			routeGameIntro(34, -1);
			return;
		}

		Intent i = new Intent(context, LeaderScreen.class);
		i.putExtra("game_schedule_id", scheduleId);
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startForResult(i);
	}

	public void startGamesQrScanner()
	{
		if (!isGamesAuthenticated())
		{
			routeGameIntro(33, -1);
			return;
		}

		Intent i = new Intent(context, QRScannerScreen.class);
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startForResult(i);
	}

	public void startGamesStats()
	{
		if (!isGamesAuthenticated())
		{
			routeGameIntro(32, -1);
			return;
		}

		Intent intent = new Intent(context, StatsScreen.class);
		startForResult(intent);
	}

	public void startGamesPrizes()
	{
		if (!isGamesAuthenticated())
		{
			routeGameIntro(49, -1);
			return;
		}

		Intent intent = new Intent(context, PrizesScreen.class);
		intent.putExtra("prize_columns", 1);
		startForResult(intent);
	}

	public void startGamesAuthentication(int gameScheduleId)
	{
		StandardActivity activity = (StandardActivity) context;
		// The schedule id is written into the current activity's own intent so it stays available
		// to that screen after authentication.
		activity.getIntent().putExtra("game_schedule_id", gameScheduleId);

		if (!isGamesAuthenticated())
		{
			routeGameIntro(50, gameScheduleId);
		}
		else
		{
			// With an active session the controller authenticates immediately for section 50; the
			// activity is passed in two roles.
			new GamesAuthenticationController(50, activity, activity).authenticate();
		}
	}

	public void startPrizesForGameType(int gameType, int forwarding)
	{
		if (!isGamesAuthenticated())
		{
			// The caller's forwarding value is used directly as the introduction section, unlike
			// the other game launches which use fixed sections.
			routeGameIntro(forwarding, -1);
			return;
		}

		Intent i = new Intent(context, PrizesScreen.class);
		i.putExtra("game_type", gameType);
		// Per-game-type prizes use three columns, while startGamesPrizes shows all prizes in one
		// column.
		i.putExtra("prize_columns", 3);
		startForResult(i);
	}

	/*
		Agreement
	 */

	public void startAgreement(String url, int version, boolean showButtons)
	{
		Intent intent = new Intent(context, AgreementScreen.class);
		// The agreement page is shown in the screen's embedded web view with history cleared and
		// the title bar visible.
		WebViewModel webViewModel = new WebViewModel.Builder(url).setClearHistory(true).setShowTitleBar(true).build();
		intent.putExtra("version", version);
		intent.putExtra("show_buttons", showButtons);
		intent.putExtra("webview", webViewModel);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// Uses request code 6 so the caller can recognise the agreement result, still subject to
		// the global block flag.
		startActivityIfAllowed(intent, 6);
	}

	/**
	 * Static and only builds the intent; the caller chooses how to deliver it. SCAN_RESULT carries
	 * the caller key and SCAN_RESULT_FORMAT a fixed marker string.
	 */
	public static Intent createScanResultIntent(String scanResultAction, String providerCallerKey)
	{
		Intent intent = new Intent(scanResultAction);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		intent.putExtra("SCAN_RESULT", providerCallerKey);
		intent.putExtra("SCAN_RESULT_FORMAT", "OpenStoreManualUserInput");
		return intent;
	}

	/*
		Misc
	 */

	public void startLimitedFunctionality()
	{
		Intent intent = new Intent(context, LimitedFunctionalityScreen.class);
		startForResult(intent);
	}

	public void startFeedbackDirect()
	{
		Intent i = new Intent(context, FeedbackScreen.class);
		// Started directly from the context, so it ignores the global block flag and returns no
		// result.
		context.startActivity(i);
	}

	public void startCongo()
	{
		startForResult(new Intent(context, CongoActivity.class));
	}

	public void startMessages()
	{
		startForResult(new Intent(context, MessagesScreen.class));
	}

	public void startMore(boolean startMessages)
	{
		Intent intent = new Intent(context, MoreScreen.class);
		intent.putExtra("start messages", startMessages);
		startForResult(intent);
	}

	public void startSettings(boolean searchSettings)
	{
		Intent intent = new Intent(context, SettingsScreen.class);
		intent.putExtra("SearchSettings", searchSettings);
		startForResult(intent);
	}

	public void startAboutForResult(Activity activity)
	{
		Intent intent = new Intent(context, AboutScreen.class);
		activity.startActivityForResult(intent, 1);
	}

	public void startStatusForResult(Activity activity)
	{
		Intent intent = new Intent(context, StatusScreen.class);
		activity.startActivityForResult(intent, 1);
	}

	public void startSocialNetworksForResult(Activity activity)
	{
		Intent intent = new Intent(context, SocialNetworksScreen.class);
		activity.startActivityForResult(intent, 1);
	}

	public void startAmenityFiltersForResult(Activity activity, int brandId)
	{
		Intent intent = new Intent(context, AmenityFiltersScreen.class);
		intent.putExtra("brand", brandId);
		activity.startActivityForResult(intent, 1);
	}

	public void startSupportForResult(Activity activity)
	{
		Intent intent = new Intent(context, SupportScreen.class);
		activity.startActivityForResult(intent, 1);
	}

	public void startMainWithDialog(final StandardActivity act)
	{
		final Intent mainIntent = new Intent(context, MainScreen.class);
		// CLEAR_TOP with SINGLE_TOP finishes the screens above an existing MainScreen and delivers
		// the intent to it instead of creating a second one.
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		if (act.shouldConfirmExit())
		{
			// Buttons are re-enabled before the dialog so the current screen stays usable if the
			// user does not confirm.
			act.enableButtons();

			DialogFactory.createConfirmExitDialog(new MaterialDialog.SingleButtonCallback()
			{
				@Override
				public void onClick(MaterialDialog dialog, DialogAction which)
				{
					dialog.dismiss();
					// The intent is declared final so this callback can capture it; the main
					// screen starts only after the dialog is dismissed here.
					startForResult(mainIntent);
				}
			}, act);
		}
		else
		{
			startForResult(mainIntent);
		}
	}

	public void startDealsList()
	{
		startForResult(new Intent(context, DealsListScreen.class));
	}

	public void startDealsListForStation(int stationId)
	{
		Intent i = new Intent(context, DealsListScreen.class);
		i.putExtra("station", stationId);
		startForResult(i);
	}

	public void startRewards()
	{
		if (!hasLoyaltyProgram())
		{
			handleFeatureUnavailable();
			return;
		}

		startForResult(new Intent(context, RewardsScreen.class));
	}

	public void startRewardsForResult(Activity activity, int appSection)
	{
		if (!hasLoyaltyProgram())
		{
			handleFeatureUnavailable();
			return;
		}

		Intent intent = new Intent(context, RewardsScreen.class);
		intent.putExtra("fowarding_app_section", appSection);
		// Request code 11 with a forwarding section lets the caller resume the section after
		// rewards closes.
		activity.startActivityForResult(intent, 11);
	}

	public void startLoyaltyRegistration()
	{
		if (!hasLoyaltyProgram())
		{
			handleFeatureUnavailable();
			return;
		}

		InitResponse initInfo = application.getGlobalVars().initResponse;

		// Registration opens only when the init payload has a non-empty registration URL; a
		// payload with no URL gives the feature-unavailable toast.
		if (initInfo != null)
		{
			InitPayload payload = initInfo.getPayload();

			if (payload != null && !ValidationUtils.isNullOrEmpty(payload.getLoyaltyRegistrationWebViewUrl()))
			{
				WebViewModel webViewModel = new WebViewModel.Builder(payload.getLoyaltyRegistrationWebViewUrl())
					.setTitle(payload.getLoyaltyRegistrationSuccessUrlSubstring())
					.setSubtitle(payload.getLoyaltyRegistrationCancelUrlSubstring())
					.setShouldStackViews(false)
					.setShowTitleBar(false)
					.setRequest(new WebViewRequest(context))
					.setFallbackTitle("Loyalty Registration")
					.build();
				startWebView(webViewModel);
			}
			else
			{
				handleFeatureUnavailable();
			}
		}
	}

	public void startTireCare()
	{
		startForResult(new Intent(context, TireCareScreen.class));
	}

	public void openDirections(double fromLatitude, double fromLongitude, double toLatitude, double toLongitude)
	{
		final String GOOGLE_MAPS_URL = context.getString(R.string.link_google_maps);

		String mapsURI =
			"http://" + GOOGLE_MAPS_URL
				+ "?saddr="
				+ Double.toString(fromLatitude)
				+ ","
				+ Double.toString(fromLongitude)
				+ "&daddr="
				+ Double.toString(toLatitude)
				+ ","
				+ Double.toString(toLongitude);
		startForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(mapsURI)));
	}

	public void openStreetView(double latitude, double longitude)
	{
		try
		{
			final String GOOGLE_MAPS_SCHEME = context.getString(R.string.scheme_google_maps);
			final int MAX_ZOOM_LEVEL = 21;
			final double TILT_ANGLE = -5.27;

			// Worked example: latitude 40.0 and longitude -75.0 give the scheme plus
			// ":cbll=40.0,-75.0&cbp=1,0,,0,-5.27&mz=21".
			String streetViewUriPrefix = GOOGLE_MAPS_SCHEME + ":cbll=";
			String camera = ",0,,0,";

			String streetViewURI =
				streetViewUriPrefix
					+ Double.toString(latitude)
					+ ","
					+ Double.toString(longitude)
					+ "&cbp=1"
					+ camera
					+ Double.toString(TILT_ANGLE)
					+ "&mz="
					+ Integer.toString(MAX_ZOOM_LEVEL);
			startForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(streetViewURI)));
		}
		catch (ActivityNotFoundException e)
		{
			// Reached when no installed app can handle the street-view URI and the start throws
			// ActivityNotFoundException.
			ToastFactory.showFormattedToast(context, "StationDetails.Label.StreetViewFailed", -1, null);
		}
	}

	public void startSlide(int screenId, String screenTitle)
	{
		Intent intent = new Intent(context, SlideScreen.class);
		intent.putExtra("screen_id", screenId);
		intent.putExtra("title", screenTitle);
		startForResult(intent);
	}

	public void startSocialNetworkSignIn(String oauthProvider, int brandId)
	{
		// Reads the init payload without null checks, so init must have completed before this is
		// called.
		InitPayload payload = GBApplication.getInstance().getGlobalVars().initResponse.getPayload();
		String socialNetworkUrl = SocialMediaUtils.buildSocialMediaUrl(oauthProvider, brandId);
		WebViewModel webViewModel = new WebViewModel.Builder(socialNetworkUrl)
			.setTitle(payload.getGrantSocialMediaSuccessPageName())
			.setSubtitle(payload.getGrantSocialMediaErrorPageName())
			.setShouldStackViews(false)
			.setFallbackTitle("Social Network Sign-In")
			.setShowTitleBar(false)
			.setShowProgress(true)
			.setCacheEnabled(true)
			.build();
		startWebView(webViewModel);
	}

	/**
	 * Launches a {@link WebViewActivity}.
	 */
	public void startWebView(WebViewModel webViewModel)
	{
		Intent i = new Intent(context, WebViewActivity.class);
		i.putExtra("webview", webViewModel);
		startForResult(i);
	}

	public void openUrlWithFallback(String url, String fallbackUrl)
	{
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// NEW_TASK allows the start from any context type, not only an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		catch (Exception e)
		{
			// Any failure to open the main URL leads here: an empty or null fallback shows a
			// toast, otherwise the fallback URL is opened.
			if (ValidationUtils.isNullOrEmpty(fallbackUrl))
			{
				ToastFactory.showFormattedToast(context, "Global.Label.SocialMediaNotSetup", -1, null);
			}
			else
			{
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl)));
			}
		}
	}

	private void loadDeviceId()
	{
		this.deviceId = application.getGlobalVars().getDeviceId(context);
	}

	public void startDealDetailsForResult(Deal deal, Activity activity, int brandId)
	{
		Intent intent = new Intent(context, DealDetailsScreen.class);
		intent.putExtra("promo", deal);
		intent.putExtra("brand", brandId);
		// REORDER_TO_FRONT reuses an open DealDetailsScreen; the result comes back to the given
		// activity with request code 1.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivityForResult(intent, 1);
	}

	public void startDealDetailsByGuidForResult(String guid, int promoId, Activity activity, int brandId)
	{
		Intent intent = new Intent(context, DealDetailsScreen.class);
		intent.putExtra("guid", guid);
		intent.putExtra("brand", brandId);
		intent.putExtra("promoId", promoId);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivityForResult(intent, 1);
	}

	public void startModeForResult(boolean isInit, Activity activity)
	{
		Intent intent = new Intent(context, ModeScreen.class);
		intent.putExtra("inInit", isInit);
		// Request code 2 separates mode results from the code 1 used by the other settings
		// screens.
		activity.startActivityForResult(intent, 2);
	}

	public void openExternalWebView(String url)
	{
		ExternalWebViewController.openInCustomTab(url, context);
	}

	public static void dialPhone(Context context, String phoneNumber)
	{
		// The number is cleaned before use; ACTION_DIAL only opens the dialer with it filled in
		// and does not place the call.
		String numberToDial = AddressUtils.cleanPhoneNumber(phoneNumber);
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		callIntent.setData(Uri.parse("tel:" + numberToDial));
		context.startActivity(callIntent);
	}

	public void openAppSettings()
	{
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// setFlags replaces any flags set before, leaving NEW_TASK as the only flag.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			context.startActivity(intent);
		}
		catch (ActivityNotFoundException ignored)
		{
			ToastFactory.showToast(
				context,
				"There is something wrong with device settings " +
					"Please navigate manually to settings screen and enable permissions"
			);
		}
	}

	public static void scheduleRestart(int delay, Context context)
	{
		Intent intent = new Intent(context, InitScreen.class);
		// Uses the application context and request code 0, so it relaunches InitScreen after this
		// process ends.
		PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, 0);
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// delay is in milliseconds because it is added to currentTimeMillis; for example 2000
		// fires about two seconds later. RTC does not wake a sleeping device.
		manager.set(AlarmManager.RTC, System.currentTimeMillis() + delay, pendingIntent);
		// The alarm must be set before the process is killed, or the restart would never be
		// scheduled.
		killProcess();
	}

	public static void killProcess()
	{
		// killProcess on the own pid normally ends the process at once; the signal and exit calls
		// only run if it returns.
		android.os.Process.killProcess(android.os.Process.myPid());
		android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_QUIT);
		Runtime.getRuntime().exit(0);
	}

	public static void startBeaconsDetector(Context context)
	{
		// Does nothing on devices without beacon support; otherwise the service is switched on or
		// off to match the beacons setting.
		if (FeatureUtils.isBeaconDetectionSupported())
		{
			try
			{
				boolean isBeaconAvailable = GBApplication.getInstance().getSettings().areBeaconsEnabled();
				SharedBeaconsDetectorService.toggleService(BeaconsDetectorService.class, isBeaconAvailable, context);
			}
			catch (IllegalStateException ex)
			{
				// ignored: the service could not be started
			}
		}
	}

	private void startForResult(Intent intent)
	{
		// All screens opened through this helper share request code 65000 and the global block
		// check.
		startActivityIfAllowed(intent, 65000);
	}

	private void startActivityIfAllowed(Intent i, int requestCode)
	{
		// While blockActivityStarts is set the intent is dropped without notice; otherwise the
		// context is cast to Activity to start it for a result.
		if (!application.getGlobalVars().blockActivityStarts)
		{
			((Activity) context).startActivityForResult(i, requestCode);
		}
	}

	public void startPlainWeb(final String html, String transactionId)
	{
		Intent intent = new Intent(context, PlainWebActivity.class);
		intent.putExtra("id", transactionId);
		intent.putExtra("html", html);
		// Started directly from the context, bypassing the global block flag and result handling.
		context.startActivity(intent);
	}

	private void handleFeatureUnavailable()
	{
		showFeatureNotAvailableToast();
		// Re-enables the caller's buttons after the toast so the screen is usable again after a
		// rejected launch.
		dismissLoading();
	}

	private void handleGameNotScheduled()
	{
		showGameNotScheduledToast();
		dismissLoading();
	}

	public void showFeatureNotAvailableToast()
	{
		ToastFactory.showToastOnUiThread(context, "Global.Global.FeatureNotAvailable", application.getSettings().getSettingsId());
	}

	public void showGameNotScheduledToast()
	{
		ToastFactory.showToastOnUiThread(context, "Global.Label.GameNotScheduled", application.getSettings().getSettingsId());
	}

	private void dismissLoading()
	{
		// Only StandardActivity has enableButtons; other contexts get the toast alone.
		if (context != null && context instanceof StandardActivity)
		{
			((StandardActivity) context).enableButtons();
		}
	}

	private boolean isGamesAuthenticated()
	{
		// Requires the context to be a StandardActivity; the session check itself belongs to
		// GamesController.
		return GamesController.isGameSessionActive((StandardActivity) context);
	}

	private void routeGameIntro(int fowardingAppSection, int gameScheduleID)
	{
		startGamesIntroduction(fowardingAppSection, gameScheduleID);
	}

	private boolean hasBubblePopAccess()
	{
		return hasGameAccess(2);
	}

	private boolean hasSpinAndWinAccess()
	{
		return hasGameAccess(1);
	}

	private boolean hasGameAccess(int gameId)
	{
		List<Integer> gamesFlags = application.getSettings().getGamesOn2();

		// A null or empty flag list grants no game access.
		if (gamesFlags == null || gamesFlags.size() < 1)
		{
			return false;
		}

		for (int i = 0; i < gamesFlags.size(); i++)
		{
			// Each Integer is unboxed, so values are compared, not references; for flags [2] and
			// gameId 1 the loop ends and returns false.
			if (gamesFlags.get(i) == gameId)
			{
				return true;
			}
		}

		return false;
	}

	private boolean isCurrentSearchString(String searchText)
	{
		// Exact, case-sensitive comparison with the current location label; searchText must be
		// non-null.
		return searchText.equals(application.getSettings().getCurrentLocationLabel());
	}

	private boolean hasLoyaltyProgram()
	{
		// A loyalty program exists exactly when settings hold a non-null loyalty object; every
		// rewards entry point uses this check.
		return application.getSettings().getLoyaltyObject() != null;
	}
}
