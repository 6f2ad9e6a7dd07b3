/*
 * Submits a caller-built feedback request to the customer-feedback service path through BaseQuery
 * and parses the reply as an EmptyResponse, so no payload data is expected.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.FeedbackRequest;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.EmptyResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class FeedbackQuery extends BaseQuery<BasePayload, FeedbackRequest>
{
	/**
	 * Returned unchanged by createRequest. execute then fills the shared device and location
	 * fields on this same object.
	 */
	private final FeedbackRequest request;
	
	public FeedbackQuery(Context context, QueryCallback queryCallback, FeedbackRequest request)
	{
		super(context, queryCallback);
		
		this.request = request;
	}

	@Override
	protected FeedbackRequest createRequest()
	{
		return request;
	}

	protected String getUrlPath(Context context)
	{
		return "/SDServices/MobileAppSubmitCustomerFeedback.ashx";
	}

	protected int getQueryId()
	{
		return 7489748;
	}

	protected Type getResponseType()
	{
		// Because the response type is EmptyResponse, only the base response fields such as code
		// and message reach the callback.
		return new TypeToken<EmptyResponse>(){}.getType();
	}

	protected String getQueryName()
	{
		return getClass().getSimpleName();
	}
}
