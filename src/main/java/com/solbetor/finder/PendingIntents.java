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
	
	public PendingIntent getMainPendingIntent() {
		Intent intent = intents.createStationListIntent();
		return PendingIntent.getActivity(context, 0, intent, 0);		
	}
	
	public PendingIntent getStationPendingIntent(int stationID) {
		Intent intent = intents.createDynamicMapIntent(0, 0, 13, stationID, false);
		return PendingIntent.getActivity(context, stationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	public PendingIntent getNearbyPendingIntent(Location location, int stationID) {		
		Intent intent = intents.createDynamicMapIntent(location.getLatitude(), location.getLongitude(), 13, stationID, false);		
		return PendingIntent.getActivity(context, stationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	public PendingIntent getCheckInPendingIntent() {
		Intent intent = new Intent(context, CheckInScreen.class);
		return PendingIntent.getActivity(context, 0, intent, 0);
	}
	
	public PendingIntent getSearchPendingIntent(Optional<String> location) {
		Intent intent = intents.createQrScannerIntent(location);		
		return PendingIntent.getActivity(context, 0, intent, 0);		
	}	
}
