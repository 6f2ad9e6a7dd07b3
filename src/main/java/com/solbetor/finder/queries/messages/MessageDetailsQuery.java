/*
 * Requests the details of one message from the message details endpoint, identified by a campaign
 * GUID given at construction, and names MessageDetailsResponse as the response type. createRequest
 * builds a new MessageDetailsRequest on each call, carrying the stored GUID as given, including
 * null.
 */
package com.solbetor.finder.queries.messages;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.MessageDetailsRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.MessageDetailsResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class MessageDetailsQuery extends BaseQuery {

    private final String campaignGuid;

    public MessageDetailsQuery(Context context, QueryCallback callback, String campaignGuid) {
        super(context, callback);
        this.campaignGuid = campaignGuid;
    }

    /**
     * Each call returns a fresh request, so changes made to one returned request do not carry into
     * the next.
     */
    protected MessageDetailsRequest buildRequest() {
        MessageDetailsRequest request = new MessageDetailsRequest();
        request.setCampaignGuid(campaignGuid);
        return request;
    }


    @Override
    protected BaseRequest createRequest() {
        return buildRequest();
    }


    @Override
    protected Type getResponseType() {
        return new TypeToken<MessageDetailsResponse>() {
        }.getType();
    }

    @Override
    protected String getQueryName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getUrlPath(Context context) {
        return "/Services/MobileApp/Messages/Details";
    }

    @Override
    protected int getQueryId() {
        return 51110;
    }


}
