/*
 * Looks up social media entries in the init response held by the application's global vars, and
 * builds a social media link by appending device, network and social network query parameters to a
 * base url.
 */
package com.solbetor.finder.utils;

import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.responses.payloads.InitPayload;
import com.solbetor.finder.entities.unsorted.SocialMedia;

import java.util.List;

public class SocialMediaUtils
{
	public static SocialMedia findSocialMediaById(final int id)
	{
		// Casts the stored payload to InitPayload and scans it in order, returning the first entry
		// whose id matches, or null when none does.
		final List<SocialMedia> mediaList = ((InitPayload)GBApplication.getInstance().getGlobalVars().initResponse.getPayload()).getSocialMedia();
		for(final SocialMedia media : mediaList)
		{
			if(media.getId() == id)
			{
				return media;
			}
		}

		return null;
	}

	public static String buildSocialMediaUrl(final String url, final int id)
	{
		final GBApplication app = GBApplication.getInstance();
		// The parameters start with "?", so the url passed in must not already carry a query
		// string.
		return url
			+ "?device_id=" + app.getGlobalVars().getDeviceId(app) + "&device_type_id=" + app.getString(R.string.device_type)
			+ "&gas_network_id=" + app.getSettings().getNetworkId() + "&social_network=" + id + "&OpenStoreOpenExternally=true";
	}
}
