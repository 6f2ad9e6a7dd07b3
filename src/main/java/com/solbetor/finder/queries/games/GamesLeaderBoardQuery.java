/*
 * Requests the available leaderboards with a request built by the caller, which createRequest
 * returns as is. The reply is read as GamesLeaderBoardResponse. GamesLeaderboardSelfQuery reuses
 * all of this and changes only the query id.
 */
package com.solbetor.finder.queries.games;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.GamesLeaderBoardRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.GamesLeaderBoardResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GamesLeaderBoardQuery extends BaseQuery {
    /**
     * Kept by reference, and the same object is returned on every buildRequest call. Changes the
     * caller makes to it later therefore show in what createRequest returns.
     */
    private final GamesLeaderBoardRequest request;

    @Override
    protected BaseRequest createRequest() {
        return buildRequest();
    }

    public GamesLeaderBoardQuery(Context context, QueryCallback delegate, GamesLeaderBoardRequest request) {
        super(context, delegate);
        this.request = request;
    }

    protected GamesLeaderBoardRequest buildRequest() {
        return request;
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<GamesLeaderBoardResponse>() {
        }.getType();
    }

    @Override
    protected String getQueryName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getUrlPath(Context context) {
        return "/Services/MobileApp/Games/AvailableLeaderBoards";
    }

    @Override
    protected int getQueryId() {
        return 456234567;
    }
}
