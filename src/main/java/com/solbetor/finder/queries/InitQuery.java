/*
 * Builds the startup request that sends device, version, profile, favorites and cache-version data
 * to the Init service path. createHomeRequest delegates to createRequest, so the home-slides route
 * also sends this InitRequest. createRequest clears any stored request token before the request is
 * built. isInvalidRequest always returns false, so this call is never stopped by the device-id
 * check. Subclasses can change getLocationTimeout and shouldClearRequestToken to alter the
 * location step and the token clearing.
 */
package com.solbetor.finder.queries;

import android.content.Context;
import android.location.Location;
import android.os.Build;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.configuration.AppConfigCacheVersions;
import com.solbetor.finder.entities.queries.requests.InitRequest;
import com.solbetor.finder.entities.queries.requests.SlidesHomeRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.InitResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.objects.models.Version;
import com.solbetor.finder.queries.slides.SlidesHomeQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.DeviceUtils;
import com.solbetor.finder.utils.UIUtils;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class InitQuery extends SlidesHomeQuery<InitRequest>
{
	/**
	 * Copied as is into the request. When it counts as empty, BaseQuery.populateRequest later
	 * fills it from the stored preference.
	 */
	private String languageCode;
	protected final GBPreferenceManager preferences;
	protected GBApplication application;
	
	public InitQuery(Context context, QueryCallback queryCallback)
	{
		super(context, queryCallback);
		preferences = new GBPreferenceManager(context);
		application = GBApplication.getInstance();
	}

	@Override
	protected SlidesHomeRequest createHomeRequest()
	{
		return createRequest();
	}

	@Override
	protected InitRequest createRequest()
	{
		InitRequest request = new InitRequest(context);
		super.populateRequest(request);
		
		configureCacheVersions(request);
		
		GBApplication application = GBApplication.getInstance();
		// Blanks the request token on the init response cached in global vars, but only when that
		// response and its payload exist. This happens by default, because shouldClearRequestToken
		// returns true.
		if (shouldClearRequestToken()
			&& application.getGlobalVars().initResponse != null
			&& application.getGlobalVars().initResponse.getPayload() != null)
		{
			application.getGlobalVars().initResponse.getPayload().setRequestToken("");
		}

		Version version = application.getSettings().getVersion();

		request.setDateOfBirthString(formatDateOfBirth());
		request.setLoyaltyCardNumber(preferences.getMemberNumber());
		request.setModel(Build.MODEL);
		request.setDisplayPixelDensity(UIUtils.getDensity(context));
		request.setDeviceId(application.getGlobalVars().getDeviceId(context));
		request.setDeviceTypeId(context.getString(R.string.device_type));
		request.setOpenStoreMobileAppVersion(version.getVersion());
		request.setOpenStoreMobileAppReleaseNumber(version.getBuildVersion());
		request.setConfigurationNumber(version.getPatchVersion());
		request.setIncludeConfigurations(true);
		request.setFavoritesList(preferences.getFavorites());
		request.setLanguageCode(languageCode);

		// The Android id and SDK level are URL-encoded. If UTF-8 were unsupported, both fields
		// would simply be left unset.
		try
		{
			request.setDeviceToken(URLEncoder.encode(preferences.getAndroidId(), "UTF-8"));
			request.setSoftwareVersion(URLEncoder.encode(Integer.toString(Build.VERSION.SDK_INT), "UTF-8"));
		}
		catch (UnsupportedEncodingException ignored)
		{

		}

		// Location is attached only for a StandardActivity context with a positive timeout. Where
		// runtime permissions apply, a 0,0 location is always used here, whether or not permission
		// is granted.
		if (context instanceof StandardActivity && getLocationTimeout() > 0)
		{
			if (DeviceUtils.requiresRuntimePermissions())
			{
				Location fake = new Location("");
				fake.setLatitude(0);
				fake.setLongitude(0);
				attachLocation(request, fake);
			}
			else
			{
				attachLocation(request, ((StandardActivity)context).getCurrentLocation(-9999));
			}
		}
		
		return request;
	}

	protected int getLocationTimeout()
	{
		return 2000;
	}
	
	protected boolean shouldClearRequestToken()
	{
		return true;
	}

	public void setLanguageCode(String languageCode)
	{
		this.languageCode = languageCode;
	}

	private void configureCacheVersions(InitRequest request)
	{
		request.getAppConfigCacheVersions().setIncludeConfigurations(true);
		request.getAppConfigCacheVersions().setIncludeSlides(false);
		
		ArrayList<Integer> types = new ArrayList<Integer>();
		types.add(AppConfigCacheVersions.CONFIGURATION_TYPE_SETTINGS);
		// Settings are always requested. Strings are added only when the cached strings version is
		// below 1; for example, 0 requests both types.
		if (request.getAppConfigCacheVersions().getStrings() < 1) // If we don't have strings yet then they're not in cache...
		{
			types.add(AppConfigCacheVersions.CONFIGURATION_TYPE_STRINGS);
		}
		
		request.getAppConfigCacheVersions().setConfigurationTypesList(types);
	}

	@Override
	public boolean isInvalidRequest()
	{
		// Always false, so execute never shows the delayed no-device-id error for this query.
		return false;
	}

	protected String formatDateOfBirth()
	{
		// -2 serves as the "no birthdate stored" marker and produces an empty string.
		long timestamp = preferences.getBirthdateOrDefault(-2);
		if (timestamp == -2)
		{
			return "";
		}
		
		// Formats the date as year, month and day joined by underscores, in the device's default
		// time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);

		return format.format(calendar.getTime());
	}
	
	@Override
	protected Type getResponseType()
	{
		return new TypeToken<InitResponse>(){}.getType();
	}

	@Override
	protected String getQueryName()
	{
		return getClass().getSimpleName();
	}

	@Override
	protected String getUrlPath(Context context)
	{
		return "/Services/MobileApp/Init";
	}

	@Override
	protected int getQueryId()
	{
		return 25;
	}
}
