/*
 * Fetches a driving route from the directions URL stored in the app settings instead of the
 * service host. The base URL is empty, so getUrlPath supplies the whole URL, built from settings
 * and the request's origin and destination. The request goes out as dictionary parameters with SSL
 * pinning off. parseResponse reshapes the raw directions JSON into a generated response that holds
 * at most the first route.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.requests.GoogleDirectionsRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.GoogleDirectionsGeneratedPayload;
import com.solbetor.finder.entities.queries.responses.payloads.GoogleDirectionsRawPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.GoogleDirectionsGeneratedResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.utils.ListUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;

public class GoogleDirectionsQuery extends BaseQuery<GoogleDirectionsGeneratedPayload, GoogleDirectionsRequest>
{
	/**
	 * Public and static so callbacks can compare the id they receive.
	 */
	public static int queryId = 11012;
	private final GoogleDirectionsRequest directionsRequest;
	
	public GoogleDirectionsQuery(Context context, QueryCallback queryCallback, GoogleDirectionsRequest request)
	{
		super(context, queryCallback);
		
		this.directionsRequest = request;
		// Both settings are made in the constructor, before execute, so sendRequest and
		// onControllerReady see them when the call runs.
		setSerializationMode(2);
		disableSslPinning();
	}
	
	@Override
	protected GoogleDirectionsRequest createRequest()
	{
		return directionsRequest;
	}

	protected String getUrlPath(Context context)
	{
		// cancel also passes this URL when it cancels requests, so the same string is rebuilt each
		// time.
		return buildDirectionsUrl();
	}

	protected int getQueryId()
	{
		return queryId;
	}
	
	protected Type getResponseType()
	{
		return new TypeToken<GoogleDirectionsGeneratedResponse>(){}.getType();
	}

	private Type getRawPayloadType()
	{
		return new TypeToken<GoogleDirectionsRawPayload>(){}.getType();
	}
	
	protected String getQueryName()
	{
		return getClass().getSimpleName();
	}

	protected String getBaseUrl()
	{
		return "";
	}
	
	/**
	 * The JSON is read as a raw payload. If its routes list is null or empty, the response code is
	 * 0 with a null route; otherwise it is 1 with the first route. Since 0 is not 1,
	 * dispatchResponse does not deliver the no-route case as a success.
	 */
	protected BaseResponse<GoogleDirectionsGeneratedPayload> parseResponse(String response)
	{
		GoogleDirectionsRawPayload innerPayload = gson.fromJson(response, getRawPayloadType());

		GoogleDirectionsGeneratedResponse mappedResponse = new GoogleDirectionsGeneratedResponse();
		mappedResponse.setResponseCode(1);
		mappedResponse.setRequest(directionsRequest);

		GoogleDirectionsGeneratedPayload payload = new GoogleDirectionsGeneratedPayload();
		if (ListUtils.isNullOrEmpty(innerPayload.getRoutes()))
		{
			mappedResponse.setResponseCode(0);
			payload.setRoute(null);
		}
		else
		{
			payload.setRoute(innerPayload.getRoutes().get(0));
		}
		
		mappedResponse.setPayload(payload);
		
		return mappedResponse;
	}

	private String buildDirectionsUrl()
	{
		String base = GBApplication.getInstance().getSettings().getDirectionsUrl();

		String googleKey = GBApplication.getInstance().getSettings().getGoogleApiKey();

		// A key of "0" returns the settings URL unchanged, without any query string.
		if (googleKey.equals("0"))
		{
			return base;
		}
		else
		{
			// Produces base + "?&origin=" + encoded origin + "&destination=" + encoded destination
			// + "&key=" + key.
			return base
				.concat("?")
				.concat("&origin=").concat(URLEncoder.encode(directionsRequest.getOrigin()))
				.concat("&destination=").concat(URLEncoder.encode(directionsRequest.getDestination()))
				.concat("&key=").concat(googleKey);
		}
	}
}
