/*
 * Runs one web-service call and returns its result to a QueryCallback. execute gets the request
 * from the subclass through createRequest, fills in the shared device fields and checks them. A
 * request that fails the check is answered after a delay with a local error. A valid one waits for
 * SFHttpManager to supply an HttpRequestController through onControllerReady, which applies the
 * SSL pinning setting and starts a background task. That task sends the request as a JSON POST or
 * as a parameter GET, parses the reply with Gson and hands it to deliverResponse, which routes it
 * to the matching callback method.
 */
package com.solbetor.finder.queries;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.application.SFHttpManager;
import com.solbetor.finder.controllers.HttpRequestController;
import com.solbetor.finder.entities.configuration.OpenStoreVersion;
import com.solbetor.finder.entities.promotions.Deal;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.slides.SlideItem;
import com.solbetor.finder.entities.stations.Photo;
import com.solbetor.finder.entities.styledviewdata.Data;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.StyledButton;
import com.solbetor.finder.entities.styledviewdata.StyledDivider;
import com.solbetor.finder.entities.styledviewdata.StyledSlideScreen;
import com.solbetor.finder.entities.styledviewdata.StyledTableCell;
import com.solbetor.finder.entities.styledviewdata.StyledTextField;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.deserializers.ColorDeserializer;
import com.solbetor.finder.queries.deserializers.ConfigurationsDataValueDeserializer;
import com.solbetor.finder.queries.deserializers.PhotoDeserializer;
import com.solbetor.finder.queries.deserializers.PromotionDeserializer;
import com.solbetor.finder.queries.deserializers.StyledButtonDeserializer;
import com.solbetor.finder.queries.deserializers.StyledDividerDeserializer;
import com.solbetor.finder.queries.deserializers.StyledTextFieldDeserializer;
import com.solbetor.finder.queries.deserializers.StyledViewSubClassCellDeserializer;
import com.solbetor.finder.queries.slides.SlidesHomeDeserializer;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.DeviceUtils;
import com.solbetor.finder.utils.DictionaryUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.PermissionUtils;
import com.solbetor.finder.utils.SecurityUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.utils.rooting.RootingUtils;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Date;

public abstract class BaseQuery<PAYLOAD extends BasePayload, REQUEST extends BaseRequest> implements SFHttpManager.HttpManagerListener
{
	/**
	 * Set only in execute, so execute must run before isInvalidRequest. deliverResponse and the
	 * background task also read it after that point.
	 */
	private REQUEST request;
	/**
	 * Each instance builds its own Gson with the custom deserializers; subclasses use it in
	 * parseResponse.
	 */
	protected Gson gson = createGson();
	/**
	 * Stays null until onControllerReady runs, which is why cancel and the pinning toggles check
	 * it first.
	 */
	private HttpRequestController httpController;
	protected Context context;
	protected QueryCallback callback;
	/**
	 * Kept so that cancel can interrupt the background request while it is running.
	 */
	private WebServiceAsyncTask asyncTask;
	// 1 = request sent as JSON, 2 = request sent as dictionary parameters
	private int serializationMode = 1;
	/**
	 * Remembers a pinning choice made before any controller exists, such as in a subclass
	 * constructor, so that onControllerReady can apply it later.
	 */
	private boolean sslPinningEnabled = true;
	
	public BaseQuery(Context context, QueryCallback callback)
	{
		this.context = context;
		this.callback = callback;
	}

	/**
	 * Answers an invalid request without contacting the server. After 1500 ms on the activity's
	 * handler it sends onQueryError with the settings' no-device-id message, then re-enables the
	 * activity's buttons. If there is no callback, or the context is not a StandardActivity,
	 * nothing is reported.
	 */
	private void showDelayedError()
	{
		if (callback == null || !(context instanceof StandardActivity))
		{
			return;
		}
		
		final StandardActivity activity = (StandardActivity)context;
		activity.getHandler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				BaseResponse<PAYLOAD> response = new BaseResponse<PAYLOAD>();
		    	response.setMessage(activity.getGBApplication().getSettings().getNoDeviceIdMessage());

				callback.onQueryError(getQueryId(), response);
				activity.enableButtons();
			}
		}, 1500);
	}
	
	/**
	 * The request is rejected when the device id is null or empty, the network id is below 1 (0 or
	 * negative), or the device type id is null or empty.
	 */
	public boolean isInvalidRequest()
	{
		return ValidationUtils.isNullOrEmpty(request.getDeviceId())
			|| request.getGasNetworkId() < 1
			|| ValidationUtils.isNullOrEmpty(request.getDeviceTypeId());
	}
	
	/**
	 * Cancels the controller's pending requests that match this query's URL path, then interrupts
	 * the task. Each step is skipped if its object does not exist yet.
	 */
	public void cancel()
	{
		if (httpController != null && context != null)
		{
			httpController.cancelRequests(getUrlPath(context));
		}
		
		if (asyncTask != null)
		{
			asyncTask.cancel(true);
		}
	}

	public void disableSslPinning()
	{
		sslPinningEnabled = false;
		
		if (httpController != null)
		{
			httpController.disableSslPinning();
		}
	}
	
	/**
	 * May throw IOException from the controller. onControllerReady turns that into an error
	 * response.
	 */
	public void enableSslPinning() throws IOException
	{
		sslPinningEnabled = true;

		if (httpController != null)
		{
			httpController.enableSslPinning();
		}
	}
	
	protected abstract String getUrlPath(Context context);
	
	protected abstract int getQueryId();

	protected abstract Type getResponseType();
	
	protected abstract String getQueryName();
	
	protected abstract REQUEST createRequest();

	public void execute()
	{
		// populateRequest runs after createRequest, so its device id, network id, device type,
		// location, time, version and rooted flag replace whatever createRequest set. A language
		// code that is already set is kept.
		request = createRequest();
		populateRequest();

		if (isInvalidRequest())
		{
			showDelayedError();
			return;
		}

		// From here the call continues asynchronously in onControllerReady.
		SFHttpManager.getInstance().requestController(this);
	}
	
	@Override
	public void onControllerReady(HttpRequestController controller)
	{
		httpController = controller;
		
		if (sslPinningEnabled)
		{
			try
			{
				enableSslPinning();
			}
			catch (IOException e)
			{
				LogUtils.logException("BaseQuery", e);
				BaseResponse<PAYLOAD> errorResponse = new BaseResponse<PAYLOAD>();
				errorResponse.setResponseCode(2);
				errorResponse.setMessage(GBApplication.getInstance().getSettings().getInternetErrorText());
				errorResponse.setPayload(null);
				deliverResponse(errorResponse);
				return;
			}
		}
		else
		{
			disableSslPinning();
		}
		// A new task is created for every call, because an AsyncTask instance can execute only
		// once.
		asyncTask = new WebServiceAsyncTask();
		asyncTask.execute();
	}
	
	private void populateRequest()
	{
		GBApplication application = GBApplication.getInstance();
		
		//Set device id, gas network id, device type id, lang code, device latitude, device longitude, device time
		request.setDeviceId(application.getGlobalVars().getDeviceId(context));
		
		request.setGasNetworkId(application.getSettings().getNetworkId());
		request.setDeviceTypeId(context.getString(R.string.device_type));
		
		// The stored language preference is used only when the request has no language code yet.
		if (ValidationUtils.isEmpty(request.getLanguageCode()))
		{
			GBPreferenceManager pm = new GBPreferenceManager(application);
			request.setLanguageCode(pm.getLanguageUsed());
		}
			
		attachLocation(request, context);
		// Device time is sent as epoch milliseconds written as a decimal string.
		request.setDeviceTime(String.valueOf(new Date().getTime()));
		
		request.setOpenStoreVersion(buildOpenStoreVersion());
		request.setRooted(new RootingUtils().isRooted());
	}

	/**
	 * Attaches a location only when the context is a StandardActivity. If runtime permissions
	 * apply and fine location is not granted, a 0,0 location is sent instead. For any other
	 * context the coordinates are left as they were.
	 */
	protected void attachLocation(BaseRequest request, Context context)
	{
		if (context instanceof StandardActivity)
		{
			if (DeviceUtils.requiresRuntimePermissions() && !PermissionUtils.hasFineLocationPermission((StandardActivity)context))
			{
				Location fake = new Location("");
				fake.setLongitude(0);
				fake.setLatitude(0);
				attachLocation(request, fake);
			}
			else
			{
				attachLocation(request, ((StandardActivity)context).getCurrentLocation(-9999));
			}
		}
	}

	protected void attachLocation(BaseRequest request, Location location)
	{
		double latitude;
		double longitude;
		
		// A null location leaves the request's existing coordinates unchanged.
		if (location != null)
		{
			latitude = location.getLatitude();
			longitude= location.getLongitude();

			request.setDeviceLatitude(latitude);
			request.setDeviceLongitude(longitude);
		}
	}

	private OpenStoreVersion buildOpenStoreVersion()
	{
		return new OpenStoreVersion(GBApplication.getInstance().getSettings().getVersion());
	}
	
	/**
	 * UPPER_CAMEL_CASE maps a Java field such as deviceId to the JSON key "DeviceId".
	 * StyledTableCell and StyledSlideScreen share the same deserializer class. The method is
	 * public and static so other code can parse with the same settings.
	 */
	public static Gson createGson()
	{
		return new GsonBuilder()
    		.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
    		.registerTypeAdapter(Data.class, new ConfigurationsDataValueDeserializer())
    		.registerTypeAdapter(StateColor.class, new ColorDeserializer())
    		.registerTypeAdapter(StyledButton.class, new StyledButtonDeserializer())
    		.registerTypeAdapter(StyledDivider.class, new StyledDividerDeserializer())
    		.registerTypeAdapter(SlideItem.class, new SlidesHomeDeserializer())
			.registerTypeAdapter(StyledTableCell.class, new StyledViewSubClassCellDeserializer())
			.registerTypeAdapter(StyledSlideScreen.class, new StyledViewSubClassCellDeserializer())
			.registerTypeAdapter(StyledTextField.class, new StyledTextFieldDeserializer())
			.registerTypeAdapter(Photo.class, new PhotoDeserializer())
			.registerTypeAdapter(Deal.class, new PromotionDeserializer())
    		.create();
	}
	
	/**
	 * Subclasses can override this to change the host. GoogleDirectionsQuery returns an empty
	 * string because its path is already a full URL.
	 */
	protected String getBaseUrl()
	{
		return getConfiguredBaseUrl();
	}
	
	public static String getConfiguredBaseUrl()
	{
		return GBApplication.getInstance().getSettings().getServiceBaseUrl();
	}
	
	/**
	 * Attaches the sent request to the response, then dispatches on the callback's handler when it
	 * has one, or directly on the current thread otherwise. Without a callback nothing happens.
	 */
	public void deliverResponse(BaseResponse<? extends BasePayload> response)
	{
		if (callback == null)
		{
			return;
		}

		response.setRequest(request);
		
		if (callback.getHandler() != null)
		{
			final BaseResponse<? extends BasePayload> fResponse = response;
			callback.getHandler().post(new Runnable()
			{
				@Override
				public void run()
				{
					dispatchResponse(fResponse);
				}
			});
		}
		else
		{
			dispatchResponse(response);	
		}
	}
	
	@SuppressWarnings("unchecked")
	protected BaseResponse<PAYLOAD> parseResponse(String response)
	{
		// The cast is unchecked because Gson builds whatever getResponseType names. Any parse
		// exception propagates to doInBackground, which converts it into a code-2 error response.
		BaseResponse<PAYLOAD> mappedResponse = (BaseResponse<PAYLOAD>)gson.fromJson(response, getResponseType());
		// The raw JSON is kept alongside the mapped fields.
		mappedResponse.setRawResponse(response);
		return mappedResponse;
	}
	
	private void dispatchResponse(BaseResponse<? extends com.solbetor.finder.entities.queries.responses.payloads.BasePayload> response)
	{
		if (callback == null)
		{
			return;
		}
		
		// A response code of 1 counts as success. Otherwise an error code equal to
		// INVALID_REQUEST_SIGNAL_HASH goes to onQueryResultWithQuery together with this query, and
		// every other response goes to onQueryError.
		if (response.getResponseCode() == 1)
		{
			callback.onQueryResult(getQueryId(), response);
		}
		else if (response.getErrorCode() == BaseResponse.ErrorCodes.INVALID_REQUEST_SIGNAL_HASH.getValue())
		{
			callback.onQueryResultWithQuery(getQueryId(), response, this);
		}
		else
		{
			callback.onQueryError(getQueryId(), response);
		}
	}
	
	// Set serialization mode
	public void setSerializationMode(int mode)
	{
		// In sendRequest, 1 sends a JSON body and 2 sends dictionary parameters; any other value
		// falls back to JSON.
		serializationMode = mode;
	}

	/**
	 * Runs the network call off the main thread, then hands the parsed response back on the main
	 * thread through onPostExecute.
	 */
	private class WebServiceAsyncTask extends AsyncTask<Void, Void, BaseResponse<PAYLOAD>>
	{
		@Override
		protected BaseResponse<PAYLOAD> doInBackground(Void... params)
		{
			// The full URL is the base URL followed by the subclass path.
			String url = getBaseUrl() + getUrlPath(context);
			
			logRequest(gson, url);
			reportCrashlyticsKeys(url);
			String response = sendRequest(gson, url);

			// A null reply from the controller is treated as a network failure.
			if (response == null)
			{
				return createErrorResponse();
			}

			// The raw response is logged only in debug or Espresso builds.
			if (UIUtils.isDebugEnabled() || UIUtils.isEspressoBuild())
			{
				LogUtils.logVerbose("Response", response);
			}

			try
			{
				return parseResponse(response);
			}
			catch (Exception exception)
			{
				LogUtils.logErrorWithCause("BaseQuery", exception.getMessage(), exception);
				return createErrorResponse();
			}
		}

		private String sendRequest(Gson gson, String url)
		{
			// Mode 2 flattens the request into a GET parameter map using "|" as the argument to
			// DictionaryUtils.
			switch (serializationMode)
			{
			case 1:
				return sendGsonRequest(gson, url);			
			case 2:
				return sendDictionaryRequest(url);
			default:
				return sendGsonRequest(gson, url);
			}
		}

		private String sendGsonRequest(Gson gson, String url)
		{
			String requestJson = gson.toJson(request);
			return httpController.postJson(url, requestJson, request, context);
		}

		private String sendDictionaryRequest(String url)
		{
			return httpController.getWithParams(url, DictionaryUtils.toDictionary(request, "|"), context);
		}
		
		@Override
		protected void onPostExecute(BaseResponse<PAYLOAD> response)
		{
			// Runs on the main thread. deliverResponse may still post the result to the callback's
			// own handler.
			deliverResult(response);
			super.onPostExecute(response);
		}

		protected void deliverResult(BaseResponse<PAYLOAD> response)
		{
			deliverResponse(response);
		}

		/**
		 * Code 2 with the internet error text and no payload, the same shape onControllerReady
		 * builds when pinning fails.
		 */
		private BaseResponse<PAYLOAD> createErrorResponse()
		{
			BaseResponse<PAYLOAD> response = new BaseResponse<PAYLOAD>();
			response.setResponseCode(2);
			response.setMessage(GBApplication.getInstance().getSettings().getInternetErrorText());
			response.setPayload(null);
	        return response;
		}

		private void logRequest(Gson gson, String url)
		{
			// Logs only in debug builds and only when both gson and request exist. The body is
			// written in the active serialization format, and an unknown mode logs the URL alone.
			if (UIUtils.isDebugEnabled() && gson != null && request != null)
			{
		    	LogUtils.logInfo("WebServiceRequests", url);
				switch (serializationMode)
				{
				case 1:
			    	LogUtils.logInfo("WebServiceRequests", gson.toJson(request));
			    	break;
				case 2:
					LogUtils.logInfo("WebServiceRequests", DictionaryUtils.toDictionary(request, "|").toString());
					break;
				}
			}
		}

		/**
		 * Records the query name and URL as crash-report keys before the call is sent. It then
		 * adds two values hex-encrypted from the device id and the URL-encoded Android id. A
		 * failure in either encryption is logged and does not stop the request.
		 */
		private void reportCrashlyticsKeys(String url)
		{
			Crashlytics.setString("last_query", getQueryName());
			Crashlytics.setString("last_url", url);
			
			try
			{
				Crashlytics.setString("A thing", SecurityUtils.encryptToHex("An Encrypted Thing", request.getDeviceId()));
			}
			catch (Exception e)
			{
				LogUtils.logErrorWithCause(getClass().getSimpleName(), e.getMessage(), e);
			}
			
			try
			{
				GBPreferenceManager prefs = new GBPreferenceManager(GBApplication.getInstance());
				Crashlytics.setString("Another thing", SecurityUtils.encryptToHex("Another Encrypted Thing", URLEncoder.encode(prefs.getAndroidId(), "UTF-8")));
			}
			catch (Exception e)
			{
				LogUtils.logErrorWithCause(getClass().getSimpleName(), e.getMessage(), e);
			}
		}
	}
}
