/*
 * Posts a caller-supplied sign-out request to the social media sign-out path and parses the reply
 * into a SocialMediaSignOutResponse. The base query reads the request, response type, name, path
 * and fixed id from the overrides below.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.SocialMediaSignoutRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.SocialMediaSignOutResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SocialMediaSignoutQuery extends BaseQuery{

    private final SocialMediaSignoutRequest request;

    @Override
    protected BaseRequest createRequest(){
        // Routes through buildRequest, so overriding that method alone changes the request
        // returned here. The default is the constructor argument, unchanged.
        return buildRequest();
    }

    /**
     * Constructor
     */
    public SocialMediaSignoutQuery( Context context, QueryCallback callback, SocialMediaSignoutRequest request
    ) {
        super(context, callback);
        this.request = request;
    }

    protected SocialMediaSignoutRequest buildRequest() {
        return request;
    }

    /**
     * Returns the type the JSON response is parsed into
     */
    @Override
    protected Type getResponseType() {
        // Unlike the empty-reply queries, the sign-out reply is parsed into its own response
        // wrapper.
        return new TypeToken<SocialMediaSignOutResponse>() {
        }.getType();
    }

    /**
     * This is the name of the query
     */
    @Override
    protected String getQueryName() {
        // Reflects the runtime class, so a subclass gets its own name.
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getUrlPath(Context activity) {
        return "/Services/MobileApp/SocialMedia/SignOut";
    }

    @Override
    protected int getQueryId() {
        return 3523475;
    }
}
