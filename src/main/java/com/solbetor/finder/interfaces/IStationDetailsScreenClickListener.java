/*
 * Receives clicks on station details items, along with the item's adapter model and the view that
 * was clicked.
 */
package com.solbetor.finder.interfaces;

import android.view.View;

import com.solbetor.finder.objects.models.StationDetailsAdapterModel;

public interface IStationDetailsScreenClickListener
{
    void onStationDetailsClick(final StationDetailsAdapterModel stationDetailsAdapterModel, final View clickedItemView);
}
