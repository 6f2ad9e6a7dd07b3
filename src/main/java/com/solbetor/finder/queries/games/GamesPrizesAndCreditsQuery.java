/*
 * Shared base for queries that fetch a game's prize and credit legend, where subclasses supply
 * only the URL path through getPrizesUrlPath. The caller's request is returned unchanged by
 * createRequest, and the reply is read as GamesPrizeAndCreditLegendResponse. Every subclass that
 * does not override getQueryId reports the same id.
 */
package com.solbetor.finder.queries.games;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.GamesPrizesAndCreditsRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.GamesPrizeAndCreditLegendResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public abstract class GamesPrizesAndCreditsQuery extends BaseQuery {
    private final GamesPrizesAndCreditsRequest request;
    /**
     * Shared by all subclasses, so BubblePopPrizesQuery and SpinAndWinPrizesQuery both report this
     * value. Because the field is public, static and not final, getQueryId returns whatever it
     * currently holds.
     */
    public static int operationId = 46861011;

    @Override
    protected BaseRequest createRequest() {
        return populateRequest();
    }

    public GamesPrizesAndCreditsQuery(Context context, QueryCallback delegate, GamesPrizesAndCreditsRequest request) {
        super(context, delegate);
        this.request = request;
    }

    protected GamesPrizesAndCreditsRequest populateRequest() {
        return request;
    }

    @Override
    protected int getQueryId() {
        return operationId;
    }


    @Override
    protected Type getResponseType() {
        return new TypeToken<GamesPrizeAndCreditLegendResponse>() {
        }.getType();
    }

    @Override
    protected String getUrlPath(Context context) {
        return getPrizesUrlPath();
    }

    @Override
    protected String getQueryName() {
        return this.getClass().getSimpleName();
    }

    /**
     * Each concrete subclass returns its fixed endpoint path here. getUrlPath ignores its context
     * argument and forwards to this method.
     */
    protected abstract String getPrizesUrlPath();
}
