/*
 * Loads the games home screen data. The request carries only what GamesInitRequest builds from the
 * context, and a new one is made on each createRequest call. The reply is read as
 * GamesInitResponse.
 */
package com.solbetor.finder.queries.games;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.GamesInitRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.GamesInitResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GamesInitQuery extends BaseQuery {
    @Override
    protected BaseRequest createRequest() {
        return buildRequest();
    }

    public GamesInitQuery(Context context, QueryCallback delegate) {
        super(context, delegate);
    }

    protected GamesInitRequest buildRequest() {
        return new GamesInitRequest(context);
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<GamesInitResponse>() {
        }.getType();
    }

    /**
     * Reports the runtime class's simple name, here GamesInitQuery.
     */
    @Override
    protected String getQueryName() {
        return this.getClass().getSimpleName();
    }

    /**
     * The context argument is ignored, and the path is the same for every call.
     */
    @Override
    protected String getUrlPath(Context context) {
        return "/Services/MobileApp/Games/HomeScreen";
    }

    @Override
    protected int getQueryId() {
        return 9569843;
    }
}
