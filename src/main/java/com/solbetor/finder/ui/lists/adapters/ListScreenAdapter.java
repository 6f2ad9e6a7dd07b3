/*
 * Supplies station rows to a list, with one view type per brand from the app's init response so
 * that rows of different brands are recycled separately. The device location is read once, at
 * construction, and handed to each newly created row model. The distance and the favorites-only
 * flag are pushed into every row as it is bound. The payload can be replaced, filtered to
 * favorites in place, or emptied.
 */
package com.solbetor.finder.ui.lists.adapters;

import android.content.Context;
import android.location.Location;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.FavoritesController;
import com.solbetor.finder.entities.queries.responses.payloads.InitPayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationDetailsPayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationListPayload;
import com.solbetor.finder.entities.unsorted.Brand;
import com.solbetor.finder.interfaces.FavoritesToggleInterface;
import com.solbetor.finder.objects.models.ListScreenAdapterModel;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.lists.views.ListScreenRowView;
import com.solbetor.finder.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class ListScreenAdapter extends BaseAdapter implements ListAdapter {

	private final StandardActivity activity;
	private final FavoritesToggleInterface favoritesToggle;
	/**
	 * Maps a brand id to that brand's index in the init response's brand list, and that index is
	 * the row's view type.
	 */
	private SparseIntArray brandPositions;
	private boolean favoritesOnly = false;
	private int distance;
	private final Location location;
    /**
     * Kept at 1 or more because a list view needs a positive view type count.
     */
    private int brandCount = 1;

	private StationListPayload payload;

	public ListScreenAdapter(StationListPayload stationListPayload, FavoritesToggleInterface favoritesToggle, StandardActivity activity) {
		super();

		this.payload = stationListPayload;
		this.activity = activity;
		this.location = this.fetchLocation();
		this.favoritesToggle = favoritesToggle;
		this.buildBrandPositions();
	}

	private void buildBrandPositions() {

		// if there are brands available
		if (this.activity.getGBApplication().getGlobalVars().initResponse != null && 
				this.activity.getGBApplication().getGlobalVars().initResponse.getPayload() != null) {
			
			// then build a cache
			final List<Brand> brands = ((InitPayload) this.activity.getGBApplication().getGlobalVars().initResponse.getPayload()).getBrands();

            // Example: brands with ids 12 and 40 give a count of 2, with 12 mapped to 0 and 40
            // mapped to 1. An empty brand list still gives a count of 1.
            this.brandCount = Math.max(1, brands.size());

            this.brandPositions = new SparseIntArray();
            for (int i = 0; i < brands.size(); i++) {
            	brandPositions.put(brands.get(i).getBrandId(), i);
            }
        } else {
	            this.brandCount = 1;
	            this.brandPositions = new SparseIntArray();
		}

	}

	public int getCount() {
		if (this.payload == null || this.payload.getStations() == null) {
			return 0;
		}

		return this.payload.getStations().size();
	}

	public Object getItem(int position) {
		return this.payload.getStations().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return this.brandCount;
	}

	@Override
	public int getItemViewType(int position) {
		StationDetailsPayload station = this.payload.getStations().get(position);
		// SparseIntArray.get returns 0 for an id it does not hold, so stations of unknown brands
		// share view type 0.
		return this.brandPositions.get(station.getBrandId());
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		GBApplication gbApplication = GBApplication.getInstance();
		ListScreenRowView stationRowView = (ListScreenRowView) convertView;

		if (stationRowView == null) {
			// Only new row views get a model, so a recycled view keeps the settings id and
			// location from when it was created.
			ListScreenAdapterModel model = new ListScreenAdapterModel(gbApplication.getSettings().getSettingsId(),
					this.location);

			stationRowView = new ListScreenRowView(model, this.favoritesToggle, this.activity);
		}

		// Set on every bind because a recycled row may still carry an older distance.
		stationRowView.setDistance(this.getDistance());
		stationRowView.bindStation(this.payload, (StationDetailsPayload) this.payload.getStations().get(position), this.favoritesOnly, this.activity);
		return stationRowView;
	}

	public void setFavoritesOnly(boolean favoritesOnly) {
		this.favoritesOnly = favoritesOnly;
		this.notifyDataSetChanged();
	}

	public void setPayload(StationListPayload stationList) {
		this.payload = stationList;
		this.notifyDataSetChanged();
	}

	public int getDistance() {
		return this.distance;
	}

	/**
	 * Does not notify, so the new distance reaches rows only on their next bind.
	 */
	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void filterFavorites(Context context) {
		if (this.payload == null) {
			return;
		}

		List<StationDetailsPayload> stations = this.payload.getStations();
		List<StationDetailsPayload> favorites = new ArrayList<StationDetailsPayload>();

		for (StationDetailsPayload station : stations) {
			// A station counts as a favorite when the favorites controller finds its id.
			if (FavoritesController.indexOf(station.getId(), context) > -1) {
				favorites.add(station);
			}
		}

		// Replaces the list inside the payload itself, so the other stations are gone until a new
		// payload is set, and the paging maximum is set to match. Example: 10 stations with 3
		// favorites leave 3 stations and a maximum of 3.
		this.payload.setStations(favorites);
		this.payload.getPaging().setMaxRecords(favorites.size());
		this.notifyDataSetChanged();
	}

	public void clearStations() {
		if (this.payload != null && this.payload.getStations() != null) {
			// Empties the list in place without notifying; the caller must notify or set a payload
			// for the list view to update.
			this.payload.getStations().clear();
			this.payload.clearAmenityIcons();
		}
	}

	private Location fetchLocation() {
		if (PermissionUtils.hasFineLocationPermission(this.activity)) {
			// Without fine location permission, every row model gets a null location.
			return this.activity.getCurrentLocation(-9999);
		}

		// we don't have the permission, return null
		return null;
	}
}
