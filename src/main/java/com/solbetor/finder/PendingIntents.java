/*
 * Wraps activity intents into PendingIntents that launch a station list, a dynamic map for a brand
 * (at 0,0 or at a given location's latitude and longitude), the check-in screen and a QR scanner.
 * The two map methods use the brand id as request code with FLAG_UPDATE_CURRENT, so each brand
 * keeps its own PendingIntent and a later call replaces its extras. The other methods share
 * request code 0 and no flags.
 */
package com.solbetor.finder;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.solbetor.finder.screens.CheckInScreen;
import com.google.common.base.Optional;

public class PendingIntents {
	private Context context;
	private Intents intents;
	
	public PendingIntents(Context context) {
		this.context = context;
		intents = new Intents(context);
	}
	
	public PendingIntent getStationListPendingIntent() {
		Intent intent = intents.createStationListIntent();
		// With request code 0 and flags 0, a later call with an equal intent returns the
		// PendingIntent already registered, and its extras stay unchanged.
		return PendingIntent.getActivity(context, 0, intent, 0);		
	}
	
	public PendingIntent getStationPendingIntent(int brandId) {
		Intent intent = intents.createDynamicMapIntent(0, 0, 13, brandId, false);
		return PendingIntent.getActivity(context, brandId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	public PendingIntent getNearbyPendingIntent(Location location, int brandId) {		
		Intent intent = intents.createDynamicMapIntent(location.getLatitude(), location.getLongitude(), 13, brandId, false);		
		return PendingIntent.getActivity(context, brandId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	public PendingIntent getCheckInPendingIntent() {
		Intent intent = new Intent(context, CheckInScreen.class);
		return PendingIntent.getActivity(context, 0, intent, 0);
	}
	
	public PendingIntent getQrScannerPendingIntent(Optional<String> caller) {
		Intent intent = intents.createQrScannerIntent(caller);		
		return PendingIntent.getActivity(context, 0, intent, 0);		
	}	
}
