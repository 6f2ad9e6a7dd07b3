/*
 * Defines the query that sends an empty SocialMediaUpdateStatusRequest to the social media status
 * service path and parses the reply into a SocialMediaUpdateStatusResponse. BaseQuery runs the
 * request, and the overrides here give it the path, the request body, the Gson target type, and
 * the id and name that tag this query.
 */
package com.solbetor.finder.queries.socialmediastatus;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.SocialMediaUpdateStatusRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.SocialMediaUpdateStatusResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SocialMediaUpdateStatusQuery extends BaseQuery
{

	public SocialMediaUpdateStatusQuery(Context context, QueryCallback callback)
	{
		super(context, callback);
	}

	@Override
	protected String getUrlPath(Context context)
	{
		return "/Services/MobileApp/SocialMedia/Status";
	}

	@Override
	protected BaseRequest createRequest()
	{
		return buildRequest();
	}

	/**
	 * Each call builds a new request with no fields set. createRequest delegates here, so a
	 * subclass can override this method to fill in fields.
	 */
	protected SocialMediaUpdateStatusRequest buildRequest()
	{

		SocialMediaUpdateStatusRequest request = new SocialMediaUpdateStatusRequest();

		return request;
	}

	@Override
	protected Type getResponseType()
	{
		// The anonymous TypeToken subclass keeps the full type at runtime, so Gson knows which
		// class to build from the reply.
		return new TypeToken<SocialMediaUpdateStatusResponse>()
		{
		}.getType();
	}

	@Override
	protected int getQueryId()
	{
		return 966666666;
	}

	@Override
	protected String getQueryName()
	{
		// This uses the runtime class, so a subclass reports its own simple name, not this class's
		// name.
		return this.getClass().getSimpleName();
	}
}
