/*
 * Shared base for commands that fetch the details of one station by id and then act on them.
 * loadStation shows a progress indicator and runs a StationDetailsQuery, which reports back
 * through the QueryCallback methods. A result with the details request code goes to the subclass's
 * handleStationDetails, and then progress is dismissed and buttons are re-enabled. An error does
 * the same cleanup and then shows a connection toast. Each subclass only decides which screen to
 * open with the details.
 */
package com.solbetor.finder.controllers.commands;

import android.os.Handler;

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

public abstract class SingleStationController
    implements QueryCallback
{

    public SingleStationController(int i, StandardActivity standardactivity)
    {
        stationId = i;
        activity = standardactivity;
    }

    @Override
    public Handler getHandler()
    {
        return activity.getHandler();
    }

    /**
     * Runs on a successful details result before the progress indicator is dismissed. The response
     * passed in is the query result cast to StationDetailsResponse.
     */
    protected abstract void handleStationDetails(StationDetailsResponse stationdetailsresponse);

    public void loadStation()
    {
        activity.showEmptyProgress();
        (new StationDetailsRequest()).setStationId(stationId);
        StationDetailsQuery stationdetailsquery = new StationDetailsQuery(activity, this, stationId);
        stationdetailsquery.execute();
    }

    @Override
    public void onQueryError(int i, BaseResponse<? extends BasePayload> baseresponse)
    {
        activity.dismissProgressDialog();
        // Buttons are re-enabled on failure as well as on success, so either outcome leaves the
        // screen usable.
        activity.enableButtons();
        ToastFactory.showToastOnUiThread(activity, "internet_error", GBApplication.getInstance().getSettings().getSettingsId());
    }

    @Override
    public void onQueryResult(int i, BaseResponse<? extends BasePayload> baseresponse)
    {
        // Results whose code differs from the details request code are ignored.
        if(i == StationDetailsQuery.requestCode)
        {
            handleStationDetails((StationDetailsResponse)baseresponse);
            activity.dismissProgressDialog();
            activity.enableButtons();
        }
    }

    @Override
    public void onQueryResultWithQuery(int i, BaseResponse<? extends BasePayload> baseresponse,
            BaseQuery<? extends BasePayload, ? extends BaseRequest> basequery)
    {
        activity.onQueryResultWithQuery(i, baseresponse, basequery);
    }

    protected StandardActivity activity;
    /**
     * Fixed at construction, so every loadStation call queries this same station.
     */
    protected int stationId;
}
