/*
 * Asks the stores check-in candidates path for nearby stations and parses the reply as a
 * BaseResponse carrying a StationListPayload. It needs no caller input: each request is a new,
 * default BaseRequest. The generic arguments bind the payload and request types in the base query.
 */
package com.solbetor.finder.queries.checkin;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.StationListPayload;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class CheckInNearbyStationsQuery extends BaseQuery<StationListPayload, BaseRequest>{
    public CheckInNearbyStationsQuery(Context context, QueryCallback callback){
        super(context, callback);
    }

    @Override
    protected BaseRequest createRequest(){
        // A new default request is built on every call, so no state is shared between calls.
        return new BaseRequest();
    }

    @Override
    protected Type getResponseType(){
        // The anonymous subclass captures the full generic type BaseResponse<StationListPayload>,
        // which Gson needs to parse the payload into station data.
        return new TypeToken<BaseResponse<StationListPayload>>(){}.getType();
    }

    @Override
    protected String getQueryName(){
        return getClass().getSimpleName();
    }

    @Override
    protected String getUrlPath(Context activity){
        return "/Services/MobileApp/Stores/CheckInCandidates";
    }

    @Override
    protected int getQueryId(){
        return 89889789;
    }
}
