/*
 * Performs one spin in the spin-and-win game, handing the caller's GamesSpinAndWinSpinRequest
 * unchanged to VegasEffect/Spin. The reply is read as GamesSpinAndWinSpinResponse.
 */
package com.solbetor.finder.queries.games;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.GamesSpinAndWinSpinRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.GamesSpinAndWinSpinResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GamesSpinAndWinSpinQuery extends BaseQuery {
    /**
     * Kept by reference, and createRequest returns this same object each time. The request's
     * contents when createRequest is called are what it carries.
     */
    private final GamesSpinAndWinSpinRequest request;

    @Override
    protected BaseRequest createRequest() {
        return buildRequest();
    }

    public GamesSpinAndWinSpinQuery(Context context, QueryCallback delegate, GamesSpinAndWinSpinRequest request) {
        super(context, delegate);
        this.request = request;
    }

    protected GamesSpinAndWinSpinRequest buildRequest() {
        return request;
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<GamesSpinAndWinSpinResponse>() {
        }.getType();
    }

    @Override
    protected String getQueryName() {
        return this.getClass().getSimpleName();
    }

    /**
     * Shares the VegasEffect prefix with GamesSpinAndWinInitQuery and SpinAndWinPrizesQuery. The
     * context argument is not used.
     */
    @Override
    protected String getUrlPath(Context context) {
        return "/Services/MobileApp/Games/VegasEffect/Spin";
    }

    @Override
    protected int getQueryId() {
        return 145889;
    }
}
