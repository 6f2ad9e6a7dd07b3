/*
 * Starts the spin-and-win game at the VegasEffect/Init path. Each createRequest call builds a new
 * request carrying two pixel widths taken from the device. The legend image width comes from the
 * screen width, and the reel image width comes from the display density.
 */
package com.solbetor.finder.queries.games;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.GamesSpinAndWinInitRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.GamesSpinAndWinInitResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.utils.DisplayUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GamesSpinAndWinInitQuery extends BaseQuery {
    @Override
    protected BaseRequest createRequest() {
        return buildRequest();
    }

    public GamesSpinAndWinInitQuery(Context context, QueryCallback delegate) {
        super(context, delegate);
    }

    protected GamesSpinAndWinInitRequest buildRequest() {
        GamesSpinAndWinInitRequest request = new GamesSpinAndWinInitRequest(context);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        // The context must be an Activity, because any other Context makes this cast throw
        // ClassCastException.
        request.setLegendImageWidth(DisplayUtils.getScreenWidth((Activity) context));
        // Converts 80 density-independent pixels to physical pixels and truncates the result. A
        // density of 2.0 gives 160, and a density of 1.33 gives 106.4, which truncates to 106.
        request.setReelImageWidth((int) (80 * displayMetrics.density));
        return request;
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<GamesSpinAndWinInitResponse>() {
        }.getType();
    }

    @Override
    protected String getQueryName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getUrlPath(Context context) {
        return "/Services/MobileApp/Games/VegasEffect/Init";
    }

    @Override
    protected int getQueryId() {
        return 7898;
    }
}
