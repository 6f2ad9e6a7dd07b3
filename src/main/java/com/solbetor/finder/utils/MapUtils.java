/*
 * Supports two map-screen tasks. The first decides from a MapChangeModel whether the camera moved
 * far enough to count as a change. The second picks the distance-unit preference from the device's
 * country. initializeCountryPreferences writes a default synchronously, while the country
 * detection it schedules runs a second later on a worker thread and overwrites that value when a
 * country code is found.
 */
package com.solbetor.finder.utils;

import android.location.Location;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.objects.models.MapChangeModel;
import com.solbetor.finder.screens.StandardActivity;
import com.google.android.gms.maps.model.LatLngBounds;

public abstract class MapUtils
{
	/**
	 * Movement is measured as a fraction of the visible span. With a latitude span of 0.2 and a
	 * target shift of 0.05, the ratio is 0.25, which counts as moved if it exceeds
	 * model.getDistance(). A missing end position or any zoom change also counts as moved.
	 */
	public static boolean hasMapMoved(final MapChangeModel model)
	{
		if (model.getEndPosition() != null)
		{
			final double latitudeStart = model.getStartPosition().target.latitude;
			final double longitudeStart = model.getStartPosition().target.longitude;
			final LatLngBounds bounds = model.getMap().getProjection().getVisibleRegion().latLngBounds;

			final double latitudeDistance = Math.abs(bounds.northeast.latitude - bounds.southwest.latitude);
			final double longitudeDistance = Math.abs(bounds.northeast.longitude - bounds.southwest.longitude);

			final double latitudeAbsoluteDistance = Math.abs(latitudeStart - model.getEndPosition().target.latitude);
			final double longitudeAbsoluteDistance = Math.abs(longitudeStart - model.getEndPosition().target.longitude);

			final double latitudeRealDistance = latitudeAbsoluteDistance / latitudeDistance;
			final double longitudeRealDistance = longitudeAbsoluteDistance / longitudeDistance;

			return latitudeRealDistance > model.getDistance() || longitudeRealDistance > model.getDistance() || hasLatitudeChanged(model);
		}
		else
		{
			return true;
		}
	}

	// Compares the zoom of the start and end camera positions
	public static boolean hasLatitudeChanged(final MapChangeModel model)
	{
		if (model != null && model.getStartPosition() != null && model.getEndPosition() != null)
		{
			final boolean latitudeChanged = model.getStartPosition().zoom != model.getEndPosition().zoom;

			return latitudeChanged;
		}

		return true;
	}

	public static void initializeCountryPreferences(final StandardActivity activity,
													final GBPreferenceManager preferenceManager)
	{
		detectCountryAsync(activity, preferenceManager);

		// The default is written only while both distance settings still hold -1. The detection
		// above is scheduled regardless.
		if (preferenceManager.getDistanceSetting() != -1 || preferenceManager.getDistanceUsed() != -1)
		{
			return;
		}

		// set default for first time
		final int defaultDistanceUnit = activity.getGBApplication().getSettings().getDefaultDistanceUnit();
		preferenceManager.setDistanceUsed(defaultDistanceUnit);
	}

	private static void detectCountryAsync(final StandardActivity activity, final GBPreferenceManager preferenceManager)
	{
		// After a 1000 ms delay on the activity's handler, the lookup moves to a new thread
		// because getCountryCode2 geocodes synchronously. Without fine-location permission no code
		// is found and nothing is written. "US" gives 1 and any other code gives 0.
		activity.getHandler().postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				new Thread()
				{
					@Override
					public void run()
					{
						Location currentLocation = null;
						if (PermissionUtils.hasFineLocationPermission(activity))
						{
							currentLocation = activity.getCurrentLocation(-9999);
						}

						final String countryCode2 = LocationUtils.getCountryCode2(currentLocation, activity);
						if (ValidationUtils.isEmpty(countryCode2))
						{
							return;
						}

						if (countryCode2.equals("US"))
						{
							preferenceManager.setDistanceUsed(1);
						}
						else
						{
							preferenceManager.setDistanceUsed(0);
						}

					}
				}.start();
			}
		}, 1000);
	}
}
