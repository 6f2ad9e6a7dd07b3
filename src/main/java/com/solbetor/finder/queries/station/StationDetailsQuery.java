/*
 * Requests one store's details from the store detail service path. A fresh StationDetailsRequest
 * is built from the station id given at construction, and the reply is parsed into
 * StationDetailsResponse.
 */
package com.solbetor.finder.queries.station;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.StationDetailsRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.StationDetailsResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class StationDetailsQuery extends BaseQuery
{
	/**
	 * Like MenuQuery, the id is a public static field, so it can be compared against elsewhere or
	 * changed for every instance at once.
	 */
	public static int requestCode = 1221;
	private final int stationId;

	public StationDetailsQuery(Context context, QueryCallback callback, int stationId)
	{
		super(context, callback);
		this.stationId = stationId;
	}

	@Override
	protected String getUrlPath(Context context)
	{
		return "/Services/MobileApp/Stores/Detail";
	}

	@Override
	protected BaseRequest createRequest()
	{
		return buildRequest();
	}

	/**
	 * Each call creates a new request holding only the station id, so repeated builds share no
	 * state.
	 */
	protected StationDetailsRequest buildRequest()
	{
		StationDetailsRequest request12 = new StationDetailsRequest();
		request12.setStationId(stationId);

		return request12;
	}

	@Override
	protected Type getResponseType()
	{
		return new TypeToken<StationDetailsResponse>()
		{
		}.getType();
	}

	@Override
	protected int getQueryId()
	{
		return requestCode;
	}

	@Override
	protected String getQueryName()
	{
		return this.getClass().getSimpleName();
	}
}
