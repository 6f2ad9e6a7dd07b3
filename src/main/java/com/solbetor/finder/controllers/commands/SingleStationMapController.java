/*
 * Opens a static map showing one station once its details arrive. Loading and error handling come
 * from SingleStationController.
 */
package com.solbetor.finder.controllers.commands;

import com.solbetor.finder.Intents;
import com.solbetor.finder.entities.queries.responses.wrappers.StationDetailsResponse;
import com.solbetor.finder.screens.StandardActivity;

import java.util.ArrayList;

public class SingleStationMapController extends SingleStationController
{

    public SingleStationMapController(int i, StandardActivity standardactivity)
    {
        super(i, standardactivity);
    }

    @Override
    protected void handleStationDetails(StationDetailsResponse stationdetailsresponse)
    {
        Intents intents = new Intents(activity);
        // The map call takes a list of stations, so the single payload is wrapped in a one-item
        // list. The map position is that station's latitude and longitude, passed as strings
        // together with 13 and false.
        ArrayList arraylist = new ArrayList();
        arraylist.add(stationdetailsresponse.getPayload());
        intents.startStaticMap(String.valueOf(stationdetailsresponse.getPayload().getLatitude()), String.valueOf(stationdetailsresponse.getPayload().getLongitude()), 13, arraylist, false);
    }
}
