/*
 * Sends a loyalty barcode request to the barcode endpoint and names BarcodeImageResponse as the
 * response type. The caller builds the LoyaltyBarcodeRequest. The query keeps it and returns that
 * same object from createRequest. Each hook it overrides from BaseQuery returns either a fixed
 * value or the stored one.
 */
package com.solbetor.finder.queries.loyalty;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.LoyaltyBarcodeRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.BarcodeImageResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class LoyaltyBarcodeQuery extends BaseQuery {
    /**
     * This field is shared by all instances and is not final, so any change here alters the id
     * that every instance returns from getQueryId.
     */
    public static int typeId = 48984;
    private final LoyaltyBarcodeRequest mRequest;

    public LoyaltyBarcodeQuery(Context context, QueryCallback callback, LoyaltyBarcodeRequest loyaltyBarcodeRequest) {
        super(context, callback);
        mRequest = loyaltyBarcodeRequest;
    }

    protected LoyaltyBarcodeRequest buildRequest() {
        return mRequest;
    }

    @Override
    protected BaseRequest createRequest() {
        return buildRequest();
    }

    @Override
    protected int getQueryId() {
        return typeId;
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<BarcodeImageResponse>() {
        }.getType();
    }

    @Override
    protected String getQueryName() {
        return getClass().getSimpleName();
    }

    @Override
    protected String getUrlPath(Context context) {
        return "/Services/MobileApp/Loyalty/Barcode";
    }
}
