/*
 * Fetches strings from the configuration strings path using a request object supplied by the
 * caller, and parses the reply into a RetrieveStringsResponse. Its generic arguments bind a
 * RetrieveStringsPayload and a plain BaseRequest. Unlike the other queries here, it has no
 * buildRequest step.
 */
package com.solbetor.finder.queries.configurations;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.responses.payloads.RetrieveStringsPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.RetrieveStringsResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class RetrieveStringsQuery extends BaseQuery<RetrieveStringsPayload, BaseRequest>{

    private final BaseRequest request;

    private int version = 2;

    @Override
    protected BaseRequest createRequest(){
        // Returns the constructor's request directly, the same object on every call.
        return request;
    }

    /**
     * Constructor
     */
    public RetrieveStringsQuery(Context context, QueryCallback callback, BaseRequest request){
        super(context, callback);
        this.request = request;
    }

    /**
     * Returns the type the JSON response is parsed into
     */
    @Override
    protected Type getResponseType(){
        // The anonymous TypeToken subclass carries the wrapper type to Gson at runtime.
        return new TypeToken<RetrieveStringsResponse>() {
        }.getType();
    }

    /**
     * This is the name of the query
     */
    @Override
    protected String getQueryName(){
        // Derived from the runtime class, so a subclass reports its own name.
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getUrlPath(Context activity){
        return "/Services/MobileApp/Configurations/Strings";
    }

    @Override
    protected int getQueryId(){
        return 126721;
    }
}
