/*
 * Posts a MenuRequest, built by the caller, as is to the food menu service path and parses the
 * reply into a MenuResponse. The query id comes from the static requestCode instead of a literal,
 * so other code can compare results against it.
 */
package com.solbetor.finder.queries.station;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.MenuRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.MenuResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class MenuQuery extends BaseQuery
{
	/**
	 * This field is public, static and not final. Any code can change it, and a change affects the
	 * id of every MenuQuery from then on.
	 */
	public static int requestCode = 567234;
	private final MenuRequest request12;


	public MenuQuery(Context context, QueryCallback callback, MenuRequest request12)
	{
		super(context, callback);
		this.request12 = request12;
	}

	@Override
	protected String getUrlPath(Context context)
	{
		return "/Services/MobileApp/Stores/FoodMenu";
	}

	@Override
	protected BaseRequest createRequest()
	{
		return buildRequest();
	}

	/**
	 * Returns the constructor's request instance with no changes and no defaults applied.
	 */
	protected MenuRequest buildRequest()
	{
		return request12;
	}

	@Override
	protected Type getResponseType()
	{
		return new TypeToken<MenuResponse>()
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
