/*
 * Fetches a list of messages with their count from the list-and-count endpoint, using a
 * MessagesListRequest built by the caller, and names MessagesListResponse as the response type.
 * buildRequest and createRequest both return that stored request, so the query itself adds nothing
 * to it.
 */
package com.solbetor.finder.queries.messages;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.MessagesListRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.MessagesListResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class MessagesListQuery extends BaseQuery {
    /**
     * Set once in the constructor; createRequest hands back this same object rather than a new
     * one.
     */
    private final MessagesListRequest request;

    public MessagesListQuery(Context context, QueryCallback callback, MessagesListRequest request) {
        super(context, callback);
        this.request = request;
    }

    protected MessagesListRequest buildRequest() {
        return request;
    }


    @Override
    protected BaseRequest createRequest() {
        return buildRequest();
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<MessagesListResponse>() {
        }.getType();
    }

    @Override
    protected String getQueryName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getUrlPath(Context context) {
        return "/Services/MobileApp/Messages/ListAndCount";
    }

    @Override
    protected int getQueryId() {
        return 8878910;
    }

}
