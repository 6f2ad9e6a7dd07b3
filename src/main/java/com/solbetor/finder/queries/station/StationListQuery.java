/*
 * Fetches a page of stores from the store list service path and parses the reply as a BaseResponse
 * wrapping StationListPayload. Before sending, unset fields in the caller's StationListRequest are
 * filled with defaults and user preferences. The request is changed in place, so defaults written
 * on the first build stay on that object afterwards.
 */
package com.solbetor.finder.queries.station;

import android.content.Context;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.StationListRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.StationListPayload;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class StationListQuery extends BaseQuery
{

	private final StationListRequest request;

	public StationListQuery(Context context, QueryCallback callback, StationListRequest request)
	{
		super(context, callback);
		this.request = request;
	}

	@Override
	protected String getUrlPath(Context context)
	{
		return "/Services/MobileApp/Stores/List";
	}

	@Override
	protected BaseRequest createRequest()
	{
		return buildRequest();
	}

	/**
	 * Zero means unset for page size, page number and radius, and a negative value means unset for
	 * the fuel filter and brand. Any other value from the caller is kept. Price type is the
	 * exception: it is always taken from preferences. For example, pageSize 0, pageNumber 0 and
	 * brandId 0 go out as page size 30, page 1 and brand 0, because only a negative brand id is
	 * replaced.
	 */
	protected StationListRequest buildRequest()
	{
		GBApplication app = GBApplication.getInstance();
		GBPreferenceManager preferenceManager = new GBPreferenceManager(context);

		if (request.getPageSize() == 0)
		{
			request.setPageSize(30);
		}
		if (request.getPageNumber() == 0)
		{
			request.setPageNumber(1);
		}
		// - Set Defaults -
		if (request.getMilesRadius() == 0)
		{
			request.setMilesRadius(13000);
		}
		if (request.getAmenityFuelFilter() < 0)
		{
			request.setAmenityFuelFilter(preferenceManager.getPrimaryInt());
		}
		if (request.getBrandId() < 0)
		{
			request.setBrandId(preferenceManager.getSecondaryInt());
		}
		// Only null triggers the app-wide amenity ids. Any non-null value, even an empty one, is
		// sent as given.
		if (request.getAmenityFilter() == null)
		{
			request.setAmenityFilter(app.getGlobalVars().getAmenityFilterIds(context));
		}
		request.setPriceType(preferenceManager.getLevel());

		return request;
	}

	@Override
	protected Type getResponseType()
	{
		// The nested generic type needs a TypeToken so Gson can resolve the StationListPayload
		// inside BaseResponse.
		return new TypeToken<BaseResponse<StationListPayload>>()
		{
		}.getType();
	}

	@Override
	protected int getQueryId()
	{
		return 123423421;
	}

	@Override
	protected String getQueryName()
	{
		return this.getClass().getSimpleName();
	}

}
