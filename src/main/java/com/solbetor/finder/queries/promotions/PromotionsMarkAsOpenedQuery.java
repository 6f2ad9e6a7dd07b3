/*
 * Reports a promotion as opened by sending a caller-built PromotionsMarkAsOpenedRequest,
 * unchanged, to the promotions MarkAsOpened path. The reply is parsed as MessagesCountResponse
 * rather than a promotions type, and the query name, path and id are fixed for the class.
 */
package com.solbetor.finder.queries.promotions;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.PromotionsMarkAsOpenedRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.MessagesCountResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PromotionsMarkAsOpenedQuery extends BaseQuery {

    private final PromotionsMarkAsOpenedRequest request;

    @Override
    protected BaseRequest createRequest() {
        // Delegates to buildRequest, which returns the constructor's request as given, with no
        // defaults filled in.
        return buildRequest();
    }

    public PromotionsMarkAsOpenedQuery(Context context, QueryCallback callback, PromotionsMarkAsOpenedRequest request) {
        super(context, callback);
        this.request = request;
    }

    protected PromotionsMarkAsOpenedRequest buildRequest() {
        return request;
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<MessagesCountResponse>() {
        }.getType();
    }

    @Override
    protected String getQueryName() {
        // Uses the run-time class, so a subclass reports its own simple name.
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getUrlPath(Context context) {
        return "/Services/MobileApp/Promotions/MarkAsOpened";
    }
    @Override
    protected int getQueryId() {
        return 1276777;
    }
}
