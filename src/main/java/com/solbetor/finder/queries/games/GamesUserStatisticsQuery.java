/*
 * Fetches the user's game statistics. Each createRequest call builds a new request listing the
 * game types held in the application settings at that moment. It is sent to the UserStatistics
 * path, and the reply is read as GamesUserStatisticsResponse.
 */
package com.solbetor.finder.queries.games;

import android.content.Context;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.GamesUserStatisticsRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.GamesUserStatisticsResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class GamesUserStatisticsQuery extends BaseQuery {
    @Override
    protected BaseRequest createRequest() {
        return buildRequest();
    }

    public GamesUserStatisticsQuery(Context context, QueryCallback delegate) {
        super(context, delegate);
    }

    protected GamesUserStatisticsRequest buildRequest() {
        // The list is read from the settings on each call rather than at construction, so a change
        // to the settings shows up in the next request built.
        List<Integer> types = GBApplication.getInstance().getSettings().getGamesOn2();

        GamesUserStatisticsRequest request = new GamesUserStatisticsRequest(context);
        request.setAvailableGameTypes(types);
        return request;
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<GamesUserStatisticsResponse>() {
        }.getType();
    }

    @Override
    protected String getQueryName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getUrlPath(Context context) {
        return "/Services/MobileApp/Games/UserStatistics";
    }

    /**
     * The id is a fixed literal returned here. Unlike the operationId fields of some sibling
     * queries, no field exposes it.
     */
    @Override
    protected int getQueryId() {
        return 4848777;
    }
}
