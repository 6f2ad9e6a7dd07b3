/*
 * Opens the feedback screen with the station details payload once the details arrive. Loading,
 * progress and error handling all come from SingleStationController.
 */
package com.solbetor.finder.controllers.commands;

import com.solbetor.finder.Intents;
import com.solbetor.finder.entities.queries.responses.wrappers.StationDetailsResponse;
import com.solbetor.finder.screens.StandardActivity;

public class SingleStationFeedbackController extends SingleStationController
{

    public SingleStationFeedbackController(int i, StandardActivity standardactivity)
    {
        super(i, standardactivity);
    }

    @Override
    protected void handleStationDetails(StationDetailsResponse stationdetailsresponse)
    {
        (new Intents(activity)).startFeedback(stationdetailsresponse.getPayload());
    }
}
