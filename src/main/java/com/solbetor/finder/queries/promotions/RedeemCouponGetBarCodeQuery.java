/*
 * Requests a barcode image for redeeming a coupon by passing a caller-built
 * RedeemCouponGetBarcodeRequest, unchanged, to the RedeemCouponGetBarcode path and typing the
 * reply as BarcodeImageResponse. Unlike the other promotion queries, it takes its query id from
 * the constructor, so the caller chooses the id for each instance.
 */
package com.solbetor.finder.queries.promotions;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.RedeemCouponGetBarcodeRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.BarcodeImageResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class RedeemCouponGetBarCodeQuery extends BaseQuery {

    private final RedeemCouponGetBarcodeRequest request;
    /**
     * Whatever the caller passes is returned as is by getQueryId; the class sets no range or
     * default.
     */
    private final int queryId;

    @Override
    protected BaseRequest createRequest() {
        return buildRequest();
    }

    public RedeemCouponGetBarCodeQuery(Context context, QueryCallback callback, RedeemCouponGetBarcodeRequest request, int queryId) {
        super(context, callback);
        this.request = request;
        this.queryId = queryId;
    }

    protected RedeemCouponGetBarcodeRequest buildRequest() {
        return request;
    }

    @Override
    protected int getQueryId() {
        return queryId;
    }

    @Override
    protected Type getResponseType() {
        // Reflection Type for BarcodeImageResponse, captured by an anonymous TypeToken subclass.
        return new TypeToken<BarcodeImageResponse>() {
        }.getType();
    }

    @Override
    protected String getQueryName() {
        return getClass().getSimpleName();
    }

    @Override
    protected String getUrlPath(Context context) {
        return "/Services/MobileApp/Promotions/RedeemCouponGetBarcode";
    }
}
