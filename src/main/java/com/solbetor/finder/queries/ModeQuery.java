/*
 * Reports the chosen mode to the mode-update service path. It builds a request carrying only the
 * mode id and lets BaseQuery add the device fields, then parses the reply as an EmptyResponse.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.ModeRequest;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.EmptyResponse;
import com.solbetor.finder.entities.unsorted.Mode;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ModeQuery extends BaseQuery<BasePayload, ModeRequest>
{
	/**
	 * Must be non-null by the time execute runs, because createRequest reads its id then.
	 */
	private final Mode mode;
	
	public ModeQuery(Context context, QueryCallback queryCallback, Mode mode)
	{
		super(context, queryCallback);
		
		this.mode = mode;
	}

	@Override
	protected ModeRequest createRequest()
	{
		// A new request is built on each call. BaseQuery.populateRequest then fills the device,
		// network and location fields onto it.
		ModeRequest request = new ModeRequest();
		request.setModeId(mode.getModeId());
		return request;
	}

	protected String getUrlPath(Context context)
	{
		return "/SDServices/MobileAppUpdateMode.ashx";
	}

	protected int getQueryId()
	{
		return 34623;
	}

	protected Type getResponseType()
	{
		return new TypeToken<EmptyResponse>(){}.getType();
	}

	protected String getQueryName()
	{
		return getClass().getSimpleName();
	}
}
