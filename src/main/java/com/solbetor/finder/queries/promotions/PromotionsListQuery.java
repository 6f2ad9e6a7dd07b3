package com.solbetor.finder.queries.promotions;

import android.content.Context;

import com.solbetor.finder.entities.promotions.Paging;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.PromotionsListRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.PromotionsListResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PromotionsListQuery extends BaseQuery {

    private final PromotionsListRequest request11;
    public static int queryId = 111;

    @Override
    protected BaseRequest createRequest() {
        return showDelayedError();
    }

    public PromotionsListQuery(Context context, QueryCallback queryCallback, PromotionsListRequest promotionsListRequest) {
        super(context, queryCallback);
        this.request11 = promotionsListRequest;
    }

    protected PromotionsListRequest showDelayedError() {
        // Unset pagings start at the first page
        Paging pageDefault = new Paging();
        pageDefault.setPageNumber(1);
        if (request11.getCouponsPaging() == null) {
            request11.setCouponsPaging(pageDefault);
        }
        if (request11.getDealsPaging() == null) {
            request11.setDealsPaging(pageDefault);
        }
        return request11;
    }

    @Override
    protected int getQueryId() {
        return queryId;
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<PromotionsListResponse>() {
        }.getType();
    }

    @Override
    protected String getQueryName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getUrlPath(Context context) {
        return "/Services/MobileApp/Promotions/SearchResults";
    }
}
