/*
 * Loads the stations the user marked as favorites and opens them together on a static map.
 * fetchFavoriteStations reads the favorite id list from the activity's preferences. When the list
 * is empty it shows a toast. Otherwise it shows a progress indicator and runs a StationListQuery
 * with those ids and a reference position. The query reports back through the QueryCallback
 * methods: a result with the expected code opens the map, and an error shows a connection toast.
 * The wrapped activity supplies the handler, the progress indicator and the settings for every
 * step.
 */
package com.solbetor.finder.controllers.commands;

import android.location.Location;
import android.os.Handler;

import com.solbetor.finder.Intents;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.StationListRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.StationListPayload;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.queries.station.StationListQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.PermissionUtils;

import java.util.List;

public class FavoritesMapController
    implements QueryCallback
{

    public FavoritesMapController(StandardActivity standardactivity)
    {
        activity = standardactivity;
    }

    public void fetchFavoriteStations()
    {
        List<Integer> list = activity.getPreferenceManager().getFavorites();
        if(list.size() == 0)
        {
            // An empty list sends no query, so no progress indicator is shown and there is nothing
            // to dismiss afterwards.
            ToastFactory.showToastOnUiThread(activity, "mainscreen|noFavorites", activity.getGBApplication().getSettings().getSettingsId());
        } else
        {
            activity.showEmptyProgress();
            // Falls back to 0,0 when the location permission is missing
            Location location = new Location("");
            location.setLongitude(0.0D);
            location.setLatitude(0.0D);
            // With fine location permission, the current location replaces the 0,0 position, but
            // only when the activity returns one.
            if(PermissionUtils.hasFineLocationPermission(activity))
            {
                Location current = activity.getCurrentLocation(-9999);
                if(current != null)
                    location = current;
            }
            StationListRequest stationlistrequest = new StationListRequest();
            // The list type value 4 and the favorite ids are copied into the request as they are,
            // next to the chosen position.
            stationlistrequest.setRequestListType(4);
            stationlistrequest.setStationList(list);
            stationlistrequest.setLatitude(location.getLatitude());
            stationlistrequest.setLongitude(location.getLongitude());
            (new StationListQuery(activity, this, stationlistrequest)).execute();
        }
    }

    @Override
    public Handler getHandler()
    {
        return activity.getHandler();
    }

    @Override
    public void onQueryError(int i, BaseResponse<? extends BasePayload> baseresponse)
    {
        activity.dismissProgressDialog();
        ToastFactory.showToastOnUiThread(activity, "internet_error", GBApplication.getInstance().getSettings().getSettingsId());
    }

    @Override
    public void onQueryResult(int i, BaseResponse<? extends BasePayload> baseresponse)
    {
        // Only a result carrying exactly this code is handled; results with any other code are
        // ignored here.
        if(i == 123423421)
        {
            StationListPayload stationlistpayload = (StationListPayload)baseresponse.getPayload();
            // setRowLines is called on the payload before the map is started from it, and the
            // progress indicator is dismissed only after the map intent has been started.
            stationlistpayload.setRowLines();
            (new Intents(activity)).startStaticMapFromPayload(stationlistpayload);
            activity.dismissProgressDialog();
        }
    }

    @Override
    public void onQueryResultWithQuery(int i, BaseResponse<? extends BasePayload> baseresponse,
            BaseQuery<? extends BasePayload, ? extends BaseRequest> basequery)
    {
        // Results that also carry their query are passed to the activity unchanged.
        activity.onQueryResultWithQuery(i, baseresponse, basequery);
    }

    private StandardActivity activity;
}
