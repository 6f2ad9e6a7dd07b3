/*
 * Sends a caller-built web view lookup request to the web view details path and parses the reply
 * into a WebViewByIdResponse. The request, response type, name and path come from the overrides.
 * The id is a public static field shared by all instances.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.WebViewByIdRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.WebViewByIdResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class WebViewByIdQuery extends BaseQuery {

    /**
     * Mutable and static, so an assignment anywhere changes the id every instance returns from
     * getQueryId.
     */
    public static int queryId = 545615610;
    private final WebViewByIdRequest request;

    @Override
    protected BaseRequest createRequest(){
        // Returns buildRequest's result, by default the constructor's request object itself.
        return buildRequest();
    }

    /**
     * Constructor
     */
    public WebViewByIdQuery(Context context, QueryCallback callback, WebViewByIdRequest request
    ) {
        super(context, callback);
        this.request = request;
    }

    protected WebViewByIdRequest buildRequest() {
        return request;
    }

    @Override
    protected int getQueryId() {
        return queryId;
    }

    /**
     * Returns the type the JSON response is parsed into
     */
    @Override
    protected Type getResponseType() {
        // The anonymous TypeToken subclass preserves the response type for Gson at runtime.
        return new TypeToken<WebViewByIdResponse>() {
        }.getType();
    }

    /**
     * This is the name of the query
     */
    @Override
    protected String getQueryName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getUrlPath(Context activity) {
        return "/Services/MobileApp/WebViews/GetDetailsById";
    }


}
