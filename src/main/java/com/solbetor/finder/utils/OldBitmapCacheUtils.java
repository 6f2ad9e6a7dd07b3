/*
 * Loads bitmaps through one shared instance. Each bitmap is kept in memory under the MD5 hex of a
 * preference key, and preferences remember which URL each key last loaded. loadBitmap compares the
 * old and new URLs: an unchanged URL is served from memory when possible, and otherwise the image
 * is decoded from a cache-directory file or downloaded. Every map access holds the lock.
 */
package com.solbetor.finder.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solbetor.finder.GBPreferenceManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class OldBitmapCacheUtils
{
	public interface ImageCallback
	{
	}

	private static OldBitmapCacheUtils instance;

	public static synchronized OldBitmapCacheUtils getInstance()
	{
		if (instance == null)
		{
			instance = new OldBitmapCacheUtils();
		}
		return instance;
	}

	private final Object lock = new Object();

	/**
	 * Weak references let the collector reclaim bitmaps, so a present key can still yield null.
	 * getCachedBitmap removes such entries.
	 */
	private final HashMap<String, WeakReference<Bitmap>> bitmapCache;

	private OldBitmapCacheUtils()
	{
		bitmapCache = new HashMap<>();
	}

	/**
	 * Falls back to the raw string as the key when MD5 is unavailable.
	 */
	private String md5Key(final String s)
	{
		try
		{
			// Create MD5 Hash
			final MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			final BigInteger messageDigest = new BigInteger(digest.digest());
			return messageDigest.toString(16);
		}
		catch (final NoSuchAlgorithmException e)
		{
			return s;
		}
	}

	private Bitmap getCachedBitmap(final String path)
	{
		synchronized (lock)
		{
			if (bitmapCache.containsKey(path))
			{
				final WeakReference<Bitmap> result = bitmapCache.get(path);
				if (result != null)
				{
					final Bitmap bitmap = result.get();

					if (bitmap == null)
					{
						bitmapCache.remove(path);
					}

					return bitmap;
				}
			}
		}

		return null;
	}

	public Bitmap loadBitmap(final String oldImageUrl, final String imageUrl, final String preferenceKey,
							 final Context contextParam)
	{
		Bitmap result = null;
		final GBPreferenceManager preferenceManager = new GBPreferenceManager(contextParam);

		try
		{
			if (oldImageUrl != null && imageUrl.equals(oldImageUrl))
			{
				result = getCachedBitmap(md5Key(preferenceKey));
			}

			boolean fileDeleted = false;

			final File sdcard = contextParam.getCacheDir();
			final File file = new File(sdcard, md5Key(preferenceKey));

			if (result == null)
			{
				// A changed or absent old URL deletes the cached file, so an outdated file is not
				// decoded.
				if (oldImageUrl == null || !imageUrl.equals(oldImageUrl))
				{
					fileDeleted = file.delete();
				}

				if (oldImageUrl != null)
				{
					// With an old URL on record, the file is read only if it was not just deleted
					// and still exists. Otherwise the image is downloaded.
					if (fileDeleted || !file.exists())
					{
						final URL imageURL = new URL(imageUrl);
						final URLConnection connection = imageURL.openConnection();
						result = UIUtils.decodeBitmapStream(contextParam.getResources(),
								connection.getInputStream());
					}
					else
					{
						result = BitmapFactory.decodeFile(file.getAbsolutePath());
					}
				}
				else
				{
					final URL imageURL = new URL(imageUrl);
					final URLConnection connection = imageURL.openConnection();

					result = UIUtils.decodeBitmapStream(contextParam.getResources(),
							connection.getInputStream());
				}

				// The result is cached and the URL saved even when decoding produced null.
				synchronized (lock)
				{
					bitmapCache.put(md5Key(preferenceKey), new WeakReference<Bitmap>(result));
				}

				preferenceManager.setStoredString(preferenceKey, imageUrl);
			}
		}
		catch (final RuntimeException e)
		{
			// Runtime exceptions propagate. Checked ones such as IOException are logged, and
			// whatever result was set so far is returned.
			throw e;
		}
		catch (final Exception e)
		{
			LogUtils.logErrorWithCause(getClass().getName(), e.getMessage(), e);
		}

		return result;
	}

	public Bitmap loadBitmapByPreference(final String newImageUrl, final String preferenceKey,
										 final ImageCallback callback, final Context context)
	{
		Bitmap result = null;
		final GBPreferenceManager preferenceManager = new GBPreferenceManager(context);

		// A null key returns null without loading. Otherwise the key gets a "_bitmap" suffix, and
		// the URL stored under it serves as the old URL.
		if (preferenceKey != null)
		{
			final String bitmapPreference = preferenceKey + "_bitmap";
			final String oldImageUrl = preferenceManager.getBitmap(bitmapPreference);

			result = loadBitmap(oldImageUrl, newImageUrl, bitmapPreference, context);
		}

		return result;
	}
}
