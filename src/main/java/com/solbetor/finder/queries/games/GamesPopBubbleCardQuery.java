/*
 * Requests a bubble card for the bubble-popping game from the PopBubble/Card path. It hands back
 * the caller-built GamesPopBubbleCardRequest unchanged and reads the reply as
 * GamesPopBubbleCardResponse.
 */
package com.solbetor.finder.queries.games;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.GamesPopBubbleCardRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.GamesPopBubbleCardResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GamesPopBubbleCardQuery extends BaseQuery {
    private final GamesPopBubbleCardRequest request;

    @Override
    protected BaseRequest createRequest() {
        return buildRequest();
    }

    public GamesPopBubbleCardQuery(Context context, QueryCallback delegate, GamesPopBubbleCardRequest request) {
        super(context, delegate);
        this.request = request;
    }

    protected GamesPopBubbleCardRequest buildRequest() {
        return request;
    }

    /**
     * The anonymous TypeToken subclass is how Gson keeps the generic response type at runtime. A
     * new Type object is made on each call.
     */
    @Override
    protected Type getResponseType() {
        return new TypeToken<GamesPopBubbleCardResponse>() {
        }.getType();
    }

    /**
     * Yields GamesPopBubbleCardQuery for this class, or a subclass's own name.
     */
    @Override
    protected String getQueryName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getUrlPath(Context context) {
        return "/Services/MobileApp/Games/PopBubble/Card";
    }

    @Override
    protected int getQueryId() {
        return 115487;
    }
}
