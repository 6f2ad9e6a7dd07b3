/*
 * Sends a caller-built notification registration request to the notifications registration-set
 * path, with a reply parsed as an empty response wrapper. The request, response type, name, path
 * and fixed id reach the base query only through the overridden hooks.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.NotificationsRegistrationRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.EmptyResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class RegistrationIdSetQuery extends BaseQuery{

    private final NotificationsRegistrationRequest request;

    @Override
    protected BaseRequest createRequest(){
        // Returns whatever buildRequest yields, which by default is the object passed to the
        // constructor, held in a final field.
        return buildRequest();
    }

    /**
     * Constructor
     */
    public RegistrationIdSetQuery( Context context, QueryCallback callback, NotificationsRegistrationRequest request
    ) {
        super(context, callback);
        this.request = request;
    }

    protected NotificationsRegistrationRequest buildRequest() {
        return request;
    }

    /**
     * Returns the type the JSON response is parsed into
     */
    @Override
    protected Type getResponseType() {
        // A fresh anonymous TypeToken is built on each call so the wrapper type survives erasure
        // for Gson.
        return new TypeToken<EmptyResponse>() {
        }.getType();
    }

    /**
     * This is the name of the query
     */
    @Override
    protected String getQueryName() {
        // Taken from the runtime class, so subclasses are named after themselves.
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getUrlPath(Context activity) {
        return "/Services/MobileApp/Notifications/AndroidRegistrationIdSet";
    }

    @Override
    protected int getQueryId() {
        return 12321;
    }


}
