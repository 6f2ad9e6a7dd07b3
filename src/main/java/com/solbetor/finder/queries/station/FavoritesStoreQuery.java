/*
 * Sends a FavoritesStoreRequest, built by the caller, unchanged to the favourite stores service
 * path. The reply is parsed as an EmptyResponse, so it carries no payload type of its own.
 */
package com.solbetor.finder.queries.station;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.FavoritesStoreRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.EmptyResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class FavoritesStoreQuery extends BaseQuery
{

	private final FavoritesStoreRequest request;

	public FavoritesStoreQuery(Context context, QueryCallback callback, FavoritesStoreRequest request)
	{
		super(context, callback);
		this.request = request;
	}

	@Override
	protected String getUrlPath(Context context)
	{
		return "/Services/MobileApp/Stores/Favourite";
	}

	@Override
	protected BaseRequest createRequest()
	{
		return buildRequest();
	}

	/**
	 * Returns the same instance passed to the constructor without copying it. Any change the
	 * caller makes before the query runs is therefore sent.
	 */
	protected FavoritesStoreRequest buildRequest()
	{
		return request;
	}

	@Override
	protected Type getResponseType()
	{
		return new TypeToken<EmptyResponse>()
		{
		}.getType();
	}

	@Override
	protected int getQueryId()
	{
		return 5656;
	}

	@Override
	protected String getQueryName()
	{
		return this.getClass().getSimpleName();
	}

}
