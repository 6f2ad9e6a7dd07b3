/*
 * Sends a tracking request built by the caller to the TrackAction service path, using the shared
 * BaseQuery pipeline, and expects back a response that carries only the base payload.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.AccessTrackerRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AccessTrackerQuery extends BaseQuery<BasePayload, AccessTrackerRequest>
{
	/**
	 * Kept so createRequest can return this same object; BaseQuery.execute then writes the device,
	 * network, location and version fields onto it.
	 */
	private final AccessTrackerRequest request;
	
	public AccessTrackerQuery(Context context, QueryCallback queryCallback, AccessTrackerRequest request)
	{
		super(context, queryCallback);
		
		this.request = request;
	}

	@Override
	protected AccessTrackerRequest createRequest()
	{
		return request;
	}

	protected String getUrlPath(Context context)
	{
		return "/Services/MobileApp/TrackAction";
	}

	protected int getQueryId()
	{
		return 8988342;
	}

	protected Type getResponseType()
	{
		// The anonymous TypeToken subclass keeps the generic argument, so Gson can build a
		// BaseResponse<BasePayload> at runtime.
		return new TypeToken<BaseResponse<BasePayload>>(){}.getType();
	}

	protected String getQueryName()
	{
		return getClass().getSimpleName();
	}
}
