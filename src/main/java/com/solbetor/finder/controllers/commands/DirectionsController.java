/*
 * Opens map directions from the device's current location to a station. loadStationDirections
 * checks the connection, shows a progress dialog and runs a station-details query with this object
 * as its callback. When the details arrive, onQueryResult passes them to openMapDirections, which
 * starts directions or shows a GPS error toast and then closes the dialog. A query error closes
 * the dialog and shows an internet error toast.
 */
package com.solbetor.finder.controllers.commands;

import android.location.Location;
import android.os.Handler;

import com.solbetor.finder.Intents;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.StationDetailsRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.StationDetailsResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.queries.station.StationDetailsQuery;
import com.solbetor.finder.screens.StandardActivity;

/**
 * This controller is used for obtaining the latitude and longitude of a Station ID, and opening Directions from those locations
 *
 */

public class DirectionsController implements QueryCallback {
	
	/**
	 * Kept as a string and parsed with Integer.parseInt when loading, so a non-numeric ID throws
	 * NumberFormatException after the progress dialog is already showing.
	 */
	private String stationId;
	private StandardActivity activity;
	
	public DirectionsController(String stationId, StandardActivity activity){
		this.stationId = stationId;
		this.activity = activity;
	}
	
	public void loadStationDirections(){
		// Without a connection the method returns after a toast, before the progress dialog is
		// shown, so there is nothing to dismiss.
		if (!activity.hasConnection()){
			ToastFactory.showToastOnUiThread(activity, "internet_error", GBApplication.getInstance().getSettings().getSettingsId());
			return;
		}
		
		activity.showProgressDialog("LoadingStationSingular");

		new StationDetailsRequest().setStationId(Integer.parseInt(stationId));
		new StationDetailsQuery(activity, this, Integer.parseInt(stationId)).execute();
	}
	
	private void openMapDirections(StationDetailsResponse response){
		// If no current location is available or the response is null, the GPS error toast is
		// shown instead of directions.
		Location currentLocation = activity.getCurrentLocation(-9999);
		if (currentLocation != null && response != null){
			new Intents(activity).openDirections(currentLocation.getLatitude(), currentLocation.getLongitude(), response.getPayload().getLatitude(), response.getPayload().getLongitude());
		} else{
			ToastFactory.showToastOnUiThread(activity, "listscreen|gps_error", GBApplication.getInstance().getSettings().getSettingsId());
		}
		activity.dismissProgressDialog();
	}

	@Override
	public void onQueryResult(int queryType, BaseResponse<? extends BasePayload> response) {
		// Only the station-details request code is handled; any other query type leaves the
		// progress dialog showing.
		if (queryType == StationDetailsQuery.requestCode){
			openMapDirections((StationDetailsResponse) response);
		}
	}

	@Override
	public void onQueryError(int queryType,
			BaseResponse<? extends BasePayload> response) {
		activity.dismissProgressDialog();
		ToastFactory.showToastOnUiThread(activity, "internet_error", GBApplication.getInstance().getSettings().getSettingsId());
	}

	@Override
	public void onQueryResultWithQuery(int queryType,
			BaseResponse<? extends BasePayload> response,
			BaseQuery<? extends BasePayload, ? extends BaseRequest> query) {
		activity.onQueryResultWithQuery(queryType, response, query);
	}

	@Override
	public Handler getHandler() {
		return activity.getHandler();
	}
}
