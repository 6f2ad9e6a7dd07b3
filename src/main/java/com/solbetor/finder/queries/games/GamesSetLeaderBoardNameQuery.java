/*
 * Submits a leaderboard display name, handing the caller's GamesSetLeaderBoardNameRequest
 * unchanged to the SetLeaderBoardName path. The reply is read as EmptyResponse.
 */
package com.solbetor.finder.queries.games;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.GamesSetLeaderBoardNameRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.EmptyResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GamesSetLeaderBoardNameQuery extends BaseQuery {
    /**
     * Held by reference and returned by every buildRequest call. The caller's later changes to it
     * therefore show in what createRequest returns.
     */
    private final GamesSetLeaderBoardNameRequest request;

    @Override
    protected BaseRequest createRequest() {
        return buildRequest();
    }

    public GamesSetLeaderBoardNameQuery(Context context, QueryCallback delegate, GamesSetLeaderBoardNameRequest request) {
        super(context, delegate);
        this.request = request;
    }

    protected GamesSetLeaderBoardNameRequest buildRequest() {
        return request;
    }

    /**
     * The same EmptyResponse type is used by GamesAgreeToTermsAndConditionsQuery.
     */
    @Override
    protected Type getResponseType() {
        return new TypeToken<EmptyResponse>() {
        }.getType();
    }

    @Override
    protected String getQueryName() {
        return this.getClass().getSimpleName();
    }

    /**
     * The context is unused, and the path is constant.
     */
    @Override
    protected String getUrlPath(Context context) {
        return "/Services/MobileApp/Games/SetLeaderBoardName";
    }

    @Override
    protected int getQueryId() {
        return 38465;
    }
}
