/*
 * Sends a caller-built set of message ids to the delete endpoint and names MessagesCountResponse
 * as the response type, the same type the count and mark-as-opened queries use. The request object
 * is stored at construction and returned as is from createRequest.
 */
package com.solbetor.finder.queries.messages;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.MessagesIdsRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.MessagesCountResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class MessagesDeleteQuery extends BaseQuery {
    /**
     * Held by reference, so createRequest returns the very object the caller passed in.
     */
    private final MessagesIdsRequest request;

    public MessagesDeleteQuery(Context context, QueryCallback callback, MessagesIdsRequest request) {
        super(context, callback);
        this.request = request;
    }

    protected MessagesIdsRequest buildRequest() {
        return request;
    }


    @Override
    protected BaseRequest createRequest() {
        return buildRequest();
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<MessagesCountResponse>() {
        }.getType();
    }

    @Override
    protected String getQueryName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getUrlPath(Context context) {
        return "/Services/MobileApp/Messages/Delete";
    }

    @Override
    protected int getQueryId() {
        return 5454;
    }

}
