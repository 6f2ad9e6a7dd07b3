/*
 * Sends the user's agreement to the games terms and conditions, using a request built by the
 * caller, and reads the reply as EmptyResponse. The request passed in is kept and handed back
 * unchanged by createRequest. Whatever the object holds when createRequest is called is what it
 * carries.
 */
package com.solbetor.finder.queries.games;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.GamesAgreeToTermsAndConditionsRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.EmptyResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GamesAgreeToTermsAndConditionsQuery extends BaseQuery {
    private final GamesAgreeToTermsAndConditionsRequest request;
    /**
     * Public and static, so every instance shares this id. getQueryId reads it on each call, so a
     * change to the field changes the id reported by all instances.
     */
    public static int operationId = 348967234;

    @Override
    protected BaseRequest createRequest() {
        return buildRequest();
    }

    public GamesAgreeToTermsAndConditionsQuery(Context context, QueryCallback delegate, GamesAgreeToTermsAndConditionsRequest request) {
        super(context, delegate);
        this.request = request;
    }

    protected GamesAgreeToTermsAndConditionsRequest buildRequest() {
        return request;
    }

    @Override
    protected int getQueryId() {
        return operationId;
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<EmptyResponse>() {
        }.getType();
    }

    @Override
    protected String getQueryName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getUrlPath(Context context) {
        return "/Services/MobileApp/Games/AgreeToTermsAndConditions";
    }
}
