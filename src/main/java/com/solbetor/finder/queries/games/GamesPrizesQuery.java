/*
 * Fetches the active prizes from the ActivePrizes path, handing back the caller-built
 * GamesPrizeRequest unchanged. Its reply uses the same response type as the prize and credit
 * legend queries. It does not extend GamesPrizesAndCreditsQuery, though, and has its own path and
 * id.
 */
package com.solbetor.finder.queries.games;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.GamesPrizeRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.GamesPrizeAndCreditLegendResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GamesPrizesQuery extends BaseQuery {
    private final GamesPrizeRequest request;
    /**
     * Public, static and not final. getQueryId returns its current value, so every instance
     * reports the same id.
     */
    public static int operationId = 1564160;

    @Override
    protected BaseRequest createRequest() {
        return buildRequest();
    }

    public GamesPrizesQuery(Context context, QueryCallback delegate, GamesPrizeRequest request) {
        super(context, delegate);
        this.request = request;
    }

    protected GamesPrizeRequest buildRequest() {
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
    protected String getQueryName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getUrlPath(Context context) {
        return "/Services/MobileApp/Games/ActivePrizes";
    }
}
