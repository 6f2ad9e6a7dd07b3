/*
 * Fetches the message count from the count endpoint with an empty BaseRequest and names
 * MessagesCountResponse as the response type. Unlike the other message queries, it extends
 * BaseQuery with type arguments, MessagesCountPayload and BaseRequest.
 */
package com.solbetor.finder.queries.messages;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.responses.payloads.MessagesCountPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.MessagesCountResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class MessagesCountQuery extends BaseQuery<MessagesCountPayload, BaseRequest> {

    public MessagesCountQuery(Context context, QueryCallback callback) {
        super(context, callback);
    }

    /**
     * Nothing beyond the base request's own fields is set, and a new instance is made on every
     * call.
     */
    @Override
    protected BaseRequest createRequest() {
        return new BaseRequest();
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
        return "/Services/MobileApp/Messages/Count";
    }

    @Override
    protected int getQueryId() {
        return 8797881;
    }

}
