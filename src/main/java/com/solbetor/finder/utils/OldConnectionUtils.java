package com.solbetor.finder.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.application.ImageCache;

import java.net.MalformedURLException;
import java.net.URL;

public abstract class OldConnectionUtils
{

	/**
	 * Check to see if the device is currently wired or wireless connected
	 *
	 * @param context The current context
	 * @return True if connected otherwise false
	 */

	public static boolean isNetworkConnected(final Context context)
	{
		// The active network is checked first. After that, each index up to the number of known
		// networks is queried as a network type.
		final ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);

		if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected())
		{
			return true;
		}

		for (int i = 0; i < connectivityManager.getAllNetworkInfo().length; i++)
		{
			if (connectivityManager.getNetworkInfo(i) != null && connectivityManager.getNetworkInfo(i).isConnected())
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Check to see if the device is currently wired or wireless connected, ignoring exceptions
	 *
	 * @param context The current context
	 * @return True if connected otherwise false
	 */
	public static boolean isConnectedSafely(final Context context)
	{
		// Any exception, including a missing connectivity service, is treated as not connected.
		boolean connected;
		try
		{
			connected = isNetworkConnected(context);
		}
		catch (final Exception e)
		{
			LogUtils.logError("TAG", "Couldn't check connection");
			connected = false;
		}

		if (!connected)
		{
			return false;
		}
		return true;
	}

	public static Bitmap loadImage(final String url, final String preReDesignImagePreferenceKey, final Context context)
	{
		Bitmap profileImage = null;

		URL imageURL;

		try
		{
			final ImageCache imageCache = GBApplication.getInstance().getImageCache();
			// The shared image cache is tried first. Only an invalid bitmap triggers the
			// preference-based load and a save back into the cache.
			profileImage = imageCache.getBitmap(url, context);
			if (!ImageUtils.isValidBitmap(profileImage))
			{
				// validates the URL before loading
				imageURL = new URL(url);

				// The loaded bitmap may be null and is still passed to saveBitmap.
				profileImage = OldBitmapCacheUtils.getInstance().loadBitmapByPreference(url,
						preReDesignImagePreferenceKey, null, context);

				imageCache.saveBitmap(profileImage, url, false, context, false);
			}

		}
		catch (final MalformedURLException e)
		{
			// On a malformed URL or a null pointer, whatever the image cache returned is returned,
			// possibly an invalid bitmap.
			e.printStackTrace();
		}
		catch (final NullPointerException e)
		{
			e.printStackTrace();
		}

		return profileImage;
	}
}
