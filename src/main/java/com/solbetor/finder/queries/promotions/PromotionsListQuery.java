/*
 * Sends a caller-built PromotionsListRequest to the promotions SearchResults path and types the
 * reply as PromotionsListResponse. Before the request is returned, buildRequest fills any missing
 * coupon or deal paging in place, so the caller's own object is changed. The id it reports comes
 * from a static field that every instance shares.
 */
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

    private final PromotionsListRequest listRequest;
    /**
     * Public, static and not final, so assigning it changes the id that all instances return from
     * getQueryId.
     */
    public static int queryId = 111;

    @Override
    protected BaseRequest createRequest() {
        return buildRequest();
    }

    public PromotionsListQuery(Context context, QueryCallback queryCallback, PromotionsListRequest promotionsListRequest) {
        super(context, queryCallback);
        this.listRequest = promotionsListRequest;
    }

    protected PromotionsListRequest buildRequest() {
        // Unset pagings start at the first page
        Paging pageDefault = new Paging();
        pageDefault.setPageNumber(1);
        // Only null pagings are replaced: for example, coupons null and deals on page 3 gives
        // coupons on page 1 and deals still on page 3. A second call finds both set and changes
        // nothing.
        if (listRequest.getCouponsPaging() == null) {
            listRequest.setCouponsPaging(pageDefault);
        }
        if (listRequest.getDealsPaging() == null) {
            listRequest.setDealsPaging(pageDefault);
        }
        return listRequest;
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
