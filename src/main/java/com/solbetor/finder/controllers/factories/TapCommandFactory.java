/*
 * Turns deep-link URLs into app navigation. The URL's authority and path are joined into a section
 * name and matched, ignoring case, to a numeric section id. That id goes with a fixed set of query
 * parameters to a new AppSectionController for the given activity. attachTapCommand stores a URL
 * in a view's tag and installs one shared listener, whose onClick reads the tag back and opens the
 * URL together with the tapped view. buildDeepLink produces URLs in the same form from the app's
 * configured scheme.
 */
package com.solbetor.finder.controllers.factories;

import android.net.Uri;
import android.view.View;

import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.commands.AppSectionController;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.utils.ViewUtils;
import com.solbetor.finder.utils.support.ArrayMap;

import java.util.Map;
import java.util.Set;

public class TapCommandFactory implements View.OnClickListener {

	/**
	 * Created on first use and shared by every tapped view; it holds no per-view state because
	 * each view keeps its own command in its tag.
	 */
	private static TapCommandFactory instance;

	/**
	 * An empty command makes the view non-interactive instead of attaching a listener. The tag key
	 * set here must match the key read back in onClick.
	 */
	public static void attachTapCommand(View view, String command) {
		if (ValidationUtils.isEmpty(command)) {
			ViewUtils.makeNonInteractive(view);
			return;
		}
		
		if (instance == null) {
			instance = new TapCommandFactory();
		}
		view.setOnClickListener(instance);
		view.setTag(656094357, command);
	}
	
	public static void openUrl(String url, StandardActivity activity) {
		if (ValidationUtils.isEmpty(url)) {
			return;
		}
		
		Uri uri = Uri.parse(url);
		int gbAction = sectionIdFor(uri.getAuthority()+uri.getPath());
		Map<String,String> parms = extractParameters(uri);
		AppSectionController appController = new AppSectionController(activity);
		// No view is passed here, unlike openUrlFromView, which hands the tapped view to the
		// controller.
		appController.handleActionWithData(gbAction, null, parms);
	}

	public static void openUrlFromView(String url, View view, StandardActivity activity) {
		if (ValidationUtils.isEmpty(url)) {
			return;
		}
		
		Uri uri = Uri.parse(url);
		int gbAction = sectionIdFor(uri.getAuthority()+uri.getPath());
		Map<String,String> parms = extractParameters(uri);
		AppSectionController appController = new AppSectionController(activity);
		appController.handleActionWithData(gbAction, view, parms);
	}
	
	public static String buildDeepLink(String path) {
		AppSettings settings = GBApplication.getInstance().getSettings();
		// The path must use the form sectionIdFor expects; for example, "Deals" becomes
		// "<scheme>://Deals", which openUrl maps to 5.
		return settings.getUriScheme() + "://" + path;
	}

	@Override
	public void onClick(View view) {
		// The view's context must be a StandardActivity, or the cast throws. The tag holds the URL
		// stored by attachTapCommand.
		openUrlFromView((String)view.getTag(656094357), view, (StandardActivity)view.getContext());
	}
	
	// Maps a campaign URL section to an app section id; -1000 when the section is unknown.
	private static int sectionIdFor(String campaignUrlSection) {
		// Each branch compares the whole string, so a name with a subpath such as "Deals/Details"
		// needs its own entry because no prefix matching is done. "Deals" and "Coupons" both give
		// 5, and "RefreshSlide" and "RefreshWebview" both give 40.
		if (campaignUrlSection.equalsIgnoreCase("StationList/Search")) {
			return 7;
		} else if (campaignUrlSection.equalsIgnoreCase("StationList/NearMe")) {
			return 1;
		} else if (campaignUrlSection.equalsIgnoreCase("StationList/Favorites")) {
			return 3;
		} else if (campaignUrlSection.equalsIgnoreCase("Station/Details")) {
			return 44;
		} else if (campaignUrlSection.equalsIgnoreCase("Station/Directions")) {
			return 24;
		} else if (campaignUrlSection.equalsIgnoreCase("Map/Favorites")) {
			return 25;
		} else if (campaignUrlSection.equalsIgnoreCase("Map/NearMe")) {
			return 26;
		} else if (campaignUrlSection.equalsIgnoreCase("Map/Station")) {
			return 27;
		} else if (campaignUrlSection.equalsIgnoreCase("RoutePlanner")) {
			return 13;
		} else if (campaignUrlSection.equalsIgnoreCase("Deals")) {
			return 5;
		} else if (campaignUrlSection.equalsIgnoreCase("Coupons")) {
			return 5;
		} else if (campaignUrlSection.equalsIgnoreCase("Deals/Details")) {
			return 28;
		} else if (campaignUrlSection.equalsIgnoreCase("Messages")) {
			return 17;
		} else if (campaignUrlSection.equalsIgnoreCase("Messages/Details")) {
			return 31;
		} else if (campaignUrlSection.equalsIgnoreCase("CheckIn")) {
			return 8;
		} else if (campaignUrlSection.equalsIgnoreCase("Games/VegasEffect")) {
			return 29;
		} else if (campaignUrlSection.equalsIgnoreCase("Games/PopBubble")) {
			return 30;
		} else if (campaignUrlSection.equalsIgnoreCase("Games/UserStats")) {
			return 32;
		} else if (campaignUrlSection.equalsIgnoreCase("Games/CreditCode")) {
			return 33;
		} else if (campaignUrlSection.equalsIgnoreCase("Games/Home")) {
			return 4;
		} else if (campaignUrlSection.equalsIgnoreCase("Games/LeaderBoard")) {
			return 34;
		} else if (campaignUrlSection.equalsIgnoreCase("Games/VegasEffect/Prizes")) {
			return 35;
		} else if (campaignUrlSection.equalsIgnoreCase("Games/PopBubble/Prizes")) {
			return 36;
		} else if (campaignUrlSection.equalsIgnoreCase("Loyalty/Home")) {
			return 6;
		} else if (campaignUrlSection.equalsIgnoreCase("Loyalty/Barcode")) {
			return 37;
		} else if (campaignUrlSection.equalsIgnoreCase("Loyalty/AccountDetails")) {
			return 38;
		} else if (campaignUrlSection.equalsIgnoreCase("Loyalty/Registration")) {
			return 45;
		} else if (campaignUrlSection.equalsIgnoreCase("Feedback")) {
			return 2;
		} else if (campaignUrlSection.equalsIgnoreCase("BarcodeScanner")) {
			return 19;
		} else if (campaignUrlSection.equalsIgnoreCase("ShareApp")) {
			return 21;
		} else if (campaignUrlSection.equalsIgnoreCase("RateApp")) {
			return 20;
		} else if (campaignUrlSection.equalsIgnoreCase("More")) {
			return 11;
		} else if (campaignUrlSection.equalsIgnoreCase("RoadsideAssistance")) {
			return 16;
		} else if (campaignUrlSection.equalsIgnoreCase("Settings")) {
			return 39;
		} else if (campaignUrlSection.equalsIgnoreCase("RefreshSlide") || campaignUrlSection.equalsIgnoreCase("RefreshWebview")) {
			return 40;
		} else if (campaignUrlSection.equalsIgnoreCase("WebView")) {
			return 43;
		} else if (campaignUrlSection.equalsIgnoreCase("Ncr")) {
			return 22;
		} else if (campaignUrlSection.equalsIgnoreCase("Birthdate")) {
			return 41;
		} else if (campaignUrlSection.equalsIgnoreCase("DriverModes")) {
			return 42;
		} else if (campaignUrlSection.equalsIgnoreCase("SlideScreen")) {
			return 46;
		} else if (campaignUrlSection.equalsIgnoreCase("AppInvocation")) {
			return 47;
		} else if (campaignUrlSection.equalsIgnoreCase("SystemServices")) {
			return 48;
		} else if (campaignUrlSection.equalsIgnoreCase("Games/PlayGame")) {
			return 50;
		} else if (campaignUrlSection.equalsIgnoreCase("Games/Prizes")) {
			return 49;
		} else if (campaignUrlSection.equalsIgnoreCase("lovesPay")) {
			return 52;
		}
		return -1000;
	}
	
	/**
	 * Only the nine listed keys are copied, and any other query parameter is dropped. A listed key
	 * that is absent from the URL adds no entry rather than a null one. If a key repeats,
	 * getQueryParameter returns its first decoded value.
	 */
	private static Map<String,String> extractParameters(Uri uri) {
		Set<String> paramNames = uri.getQueryParameterNames();
		Map<String,String> copiedParms = new ArrayMap<String, String>();
		String[] knownParms = new String[] {"stationId", "campaignGuid", "promoId",
					"webViewId", "screenId", "title", "appUri", 
					"fallbackWebPageUrl", "gameScheduleId"};
		for (String key : knownParms) {
			copyParameter(key, paramNames, uri, copiedParms);
		}
 		return copiedParms;
	}
	
	private static void copyParameter(String paramKey, Set<String> availableKeys, Uri source, Map<String,String> destination) {
		if (availableKeys.contains(paramKey)) {
			destination.put(paramKey, source.getQueryParameter(paramKey));
		}
	}
}
