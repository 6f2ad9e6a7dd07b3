/*
 * Opens the check-in screen with the station details payload once the details arrive. Loading,
 * progress and error handling all come from SingleStationController.
 */
package com.solbetor.finder.controllers.commands;

import com.solbetor.finder.Intents;
import com.solbetor.finder.entities.queries.responses.wrappers.StationDetailsResponse;
import com.solbetor.finder.screens.StandardActivity;

public class SingleStationCheckInController extends SingleStationController
{

    public SingleStationCheckInController(int i, StandardActivity standardactivity)
    {
        super(i, standardactivity);
    }

    @Override
    protected void handleStationDetails(StationDetailsResponse stationdetailsresponse)
    {
    	Intents i = new Intents(activity);
    	i.startCheckIn(stationdetailsresponse.getPayload());
    }
}
