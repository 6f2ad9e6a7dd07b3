/*
 * Sends a caller-built check-in request to the stores check-in path and parses the reply into a
 * CheckInResponse. The request object, response type, name, path and fixed id reach the base query
 * only through the overrides.
 */
package com.solbetor.finder.queries.checkin;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.CheckInRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.CheckInResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class CheckInQuery extends BaseQuery{
    private final CheckInRequest request;

    @Override
    protected BaseRequest createRequest(){
        // Delegates to buildRequest, which by default returns the request stored at construction,
        // unchanged.
        return buildRequest();
    }

    public CheckInQuery(Context context, QueryCallback callback, CheckInRequest request){
        super(context, callback);
        this.request = request;
    }

    protected CheckInRequest buildRequest(){
        return request;
    }

    @Override
    protected Type getResponseType(){
        // The reply is parsed into the check-in wrapper, through an anonymous TypeToken that keeps
        // the type for Gson.
        return new TypeToken<CheckInResponse>(){}.getType();
    }

    @Override
    protected String getQueryName(){
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getUrlPath(Context activity){
        return "/Services/MobileApp/Stores/CheckIn";
    }

    @Override
    protected int getQueryId(){
        return 3466734;
    }
}
