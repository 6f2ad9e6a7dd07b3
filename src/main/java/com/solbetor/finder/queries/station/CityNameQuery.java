/*
 * Sends a city-name autocomplete request to the geography service path and parses the reply into
 * CityNameResponse. Before sending, the request is stamped with the user's stored preferences and
 * the app-wide amenity filter ids. The caller supplies the request object, and buildRequest
 * changes that same instance each time BaseQuery asks for the body.
 */
package com.solbetor.finder.queries.station;

import android.content.Context;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.CityNameRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.CityNameResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class CityNameQuery extends BaseQuery
{

	private final CityNameRequest request;

	public CityNameQuery(Context context, QueryCallback callback, CityNameRequest request)
	{
		super(context, callback);
		this.request = request;
	}

	@Override
	protected String getUrlPath(Context context)
	{
		return "/Services/MobileApp/Geography/AutoComplete";
	}

	@Override
	protected BaseRequest createRequest()
	{
		return buildRequest();
	}

	/**
	 * Preferences and global filter ids are read fresh on every build, so a changed setting
	 * applies to the next request. All four fields are always overwritten. This differs from
	 * StationListQuery, which only fills values the caller left unset.
	 */
	protected CityNameRequest buildRequest()
	{
		GBPreferenceManager preferenceManager = new GBPreferenceManager(context);

		GBApplication app = GBApplication.getInstance();

		// The preference manager's primary int becomes the amenity fuel filter, and its secondary
		// int becomes the brand id.
		request.setAmenityFuelFilter(preferenceManager.getPrimaryInt());
		request.setBrandId(preferenceManager.getSecondaryInt());
		request.setPriceType(preferenceManager.getLevel());
		request.setAmenityFilter(app.getGlobalVars().getAmenityFilterIds(context));

		return request;
	}

	@Override
	protected Type getResponseType()
	{
		return new TypeToken<CityNameResponse>()
		{
		}.getType();
	}

	@Override
	protected int getQueryId()
	{
		return 22;
	}

	@Override
	protected String getQueryName()
	{
		return this.getClass().getSimpleName();
	}

}
