/*
 * Wraps a caller-built PromotionDetailsRequest as a query against the promotions
 * GetByCampaignGuidOrPromoId path by overriding BaseQuery's hooks. The request goes back
 * unchanged, the reply is typed as PromotionDetailsResponse, and the name, path and id are fixed
 * for the class.
 */
package com.solbetor.finder.queries.promotions;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.PromotionDetailsRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.PromotionDetailsResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PromotionDetailsQuery extends BaseQuery {

    private final PromotionDetailsRequest request;

    @Override
    protected BaseRequest createRequest() {
        // Delegates to buildRequest, so a subclass can change the request by overriding that one
        // method.
        return buildRequest();
    }

    public PromotionDetailsQuery(Context context, QueryCallback callback, PromotionDetailsRequest request) {
        super(context, callback);
        this.request = request;
    }

    protected PromotionDetailsRequest buildRequest() {
        return request;
    }

    @Override
    protected Type getResponseType() {
        // Builds a reflection Type for PromotionDetailsResponse from an anonymous TypeToken
        // subclass.
        return new TypeToken<PromotionDetailsResponse>() {
        }.getType();
    }

    @Override
    protected String getQueryName() {
        // Uses the run-time class, so a subclass reports its own simple name rather than this one.
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getUrlPath(Context context) {
        return "/Services/MobileApp/Promotions/GetByCampaignGuidOrPromoId";
    }
    @Override
    protected int getQueryId() {
        return 3462348;
    }
}
