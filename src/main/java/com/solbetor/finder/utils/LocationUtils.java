/*
 * Collects location helpers for compass direction, distance in miles, coordinate text, device
 * location checks and a permission-aware way to get the current fix from the fused location API.
 * getLocation needs a connected client. Without fine-location permission it asks for it, either
 * directly or after a rationale dialog, and returns null. With permission it starts the client or
 * requests high-accuracy updates and returns the last known fix. The preference manager stores two
 * flags across calls, whether permission was asked and whether location is allowed.
 */
package com.solbetor.finder.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.controllers.factories.DialogFactory;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.screens.StandardActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.util.List;

public final class LocationUtils
{

	// Builds the compass direction of the point relative to the center, using 22.5 degree sectors
	public static String getCompassDirection(final double centerLat, final double centerLng, final double pointLat,
											 final double pointLng, final AppSettings appSettings)
	{
		final Location center = new Location("");
		final Location top = new Location("");

		center.setLatitude(centerLat);
		center.setLongitude(centerLng);
		top.setLatitude(centerLat);
		top.setLongitude(pointLng);

		// East-west leg, measured along the center's latitude out to the point's longitude. The
		// same Location object is then reused for the north-south leg.
		final double widthMid = center.distanceTo(top);
		top.setLatitude(pointLat);
		top.setLongitude(centerLng);

		final double heightMid = center.distanceTo(top);

		// tan(22.5°) is about 0.414, so an axis adds a letter only when its leg is at least 0.414
		// times the other leg. Example: 1000 m north and 300 m east gives only north, because 300
		// < 414. 1000 m north and 500 m east gives north followed by east.
		final double angle = Math.tan(Math.toRadians(22.5));

		final StringBuilder sb = new StringBuilder();

		if (heightMid >= angle * widthMid)
		{
			if (pointLat > centerLat)
			{
				sb.append(appSettings.getCardinalDirectionNorth());
			}
			else if (pointLat < centerLat)
			{
				sb.append(appSettings.getCardinalDirectionSouth());
			}
		}

		if (widthMid >= angle * heightMid)
		{
			if (pointLng > centerLng)
			{
				sb.append(appSettings.getCardinalDirectionEast());
			}
			else if (pointLng < centerLng)
			{
				sb.append(appSettings.getCardinalDirectionWest());
			}
		}

		// When the point equals the center, both leg tests pass but no strict comparison does, so
		// the result is an empty string.
		return sb.toString();
	}

	/**
	 * distanceBetween writes meters into element 0. Dividing by 1000 and then by 1.609344 turns
	 * 1609.344 m into 1.0 mile.
	 */
	public static double distanceInMiles(final double latitude1, final double longitude1, final double latitude2,
										 final double longitude2)
	{
		final float[] distanceArray = new float[1];
		Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, distanceArray);
		final double distanceInKm = distanceArray[0] / 1000;
		final double distanceInMiles = distanceInKm / 1.609344;

		return distanceInMiles;
	}

	/**
	 * Latitude and longitude each get four decimals and a degree sign, joined by two spaces.
	 */
	public static String formatCoordinates(final Location location)
	{
		final StringBuilder sb = new StringBuilder();

		sb.append(formatCoordinate(location.getLatitude()));
		sb.append("  ");
		sb.append(formatCoordinate(location.getLongitude()));

		return sb.toString();
	}

	private static String formatCoordinate(final double coordinate)
	{
		final StringBuilder sb = new StringBuilder();

		sb.append(UIUtils.formatDecimal(coordinate, 4, true));
		sb.append("\u00B0"); // degrees

		return sb.toString();
	}

	/**
	 * Null, or a latitude or longitude of exactly 0.0, counts as invalid.
	 */
	public static boolean isLocationValid(final Location location)
	{
		return location != null && location.getLatitude() != 0.0 && location.getLongitude() != 0.0;
	}

	/**
	 * Returns null when the client is null or not connected. Any exception from the permission and
	 * update logic is logged and also gives null.
	 */
	public static Location getLocation(final GoogleApiClient googleApiClient, final StandardActivity context,
									   final boolean permissionJustAllowed, final int callerId,
									   final LocationListener locationListener)
	{
		if (googleApiClient != null && googleApiClient.isConnected())
		{
			try
			{
				return resolveLocation(googleApiClient, context, permissionJustAllowed, callerId, locationListener);
			}
			catch (final Exception e)
			{
				Log.e("Location", e.getMessage(), e);
			}
		}

		return null;
	}

	/**
	 * Updates and last-location reads use the passed client, while the application-wide client is
	 * only connected when it is idle. Without permission the method returns null after prompting,
	 * so the caller has to call again once the user answers.
	 */
	private static Location resolveLocation(final GoogleApiClient googleApiClient, final StandardActivity context, final boolean permissionJustAllowed, final int callerId, final LocationListener locationListener) {
		final GBPreferenceManager prefManager = context.getPreferenceManager();
		final GoogleApiClient client = context.getGBApplication().getApiClient();
		if (PermissionUtils.hasFineLocationPermission(context))
		{
			if (DeviceUtils.isLocationCheckRequired())
			{
				return getLocationAfterCheckIn(googleApiClient, context, callerId, prefManager, client, locationListener);
			}
			else
			{
				return getLocationIfEnabled(googleApiClient, prefManager, client, locationListener);
			}
		}
		else
		{
			if (!showPermissionRationale(context, permissionJustAllowed, callerId, prefManager))
			{
				requestLocationPermission(context, permissionJustAllowed, prefManager);
			}
			return null;
		}
	}

	/**
	 * Skipped when the caller reports the permission was just granted. Otherwise the asked flag is
	 * saved, then fine and coarse location are requested with request code 5, and the answer
	 * arrives in the activity's permission callback.
	 */
	private static void requestLocationPermission(final StandardActivity context, final boolean permissionJustAllowed, final GBPreferenceManager prefManager) {
		if (!permissionJustAllowed)
		{
			if (prefManager != null)
			{
				prefManager.setLocationPermissionAsked(true);
			}

			ActivityCompat.requestPermissions(context, new String[] {
							Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION },
					5);
		}
	}

	/**
	 * Returns true only when it showed the dialog, which stops resolveLocation from requesting
	 * directly. Location is marked not allowed at once, before the user presses the positive
	 * button that makes the request.
	 */
	private static boolean showPermissionRationale(final StandardActivity context, final boolean permissionJustAllowed, final int callerId, final GBPreferenceManager prefManager) {
		if (!permissionJustAllowed && PermissionUtils.shouldShowLocationRationale(context))
		{
			final MaterialDialog dialog = DialogFactory.createMessageDialog(
					DialogFactory.getMessage(getNearMeErrorKey(callerId)), context);

			dialog.getBuilder().onPositive(
					new MaterialDialog.SingleButtonCallback()
					{
						@Override
						public void onClick(final MaterialDialog dialog, final DialogAction which)
						{
							if (prefManager != null)
							{
								prefManager.setLocationPermissionAsked(true);
							}

							ActivityCompat.requestPermissions(context, new String[] {
											Manifest.permission.ACCESS_FINE_LOCATION,
											Manifest.permission.ACCESS_COARSE_LOCATION },
									5);
						}
					});

			dialog.show();

			if (prefManager != null)
			{
				prefManager.setLocationAllowed(false);
			}

			return true;
		}

		return false;
	}

	/**
	 * Needs only coarse permission and the device location switch. It neither prompts nor starts
	 * updates, and gives null when either check fails.
	 */
	public static Location getLastKnownLocation(final GoogleApiClient googleApiClient, final Context context)
	{
		final boolean isLocationEnabled = LocationUtils.isLocationEnabled(context);

		if (isLocationEnabled && PermissionUtils.getCoarseLocationPermissionStatus(context) == PackageManager.PERMISSION_GRANTED)
		{
			return LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
		}

		return null;
	}

	/**
	 * A saved preference that disallows location returns null without touching either client.
	 */
	private static Location getLocationIfEnabled(final GoogleApiClient googleApiClient,
												 final GBPreferenceManager prefManager, final GoogleApiClient client, final LocationListener locationListener) {
		if (prefManager.isLocationAllowed())
		{
			connectOrRequestUpdates(googleApiClient, locationListener, client);

			// Returned immediately, so it may be null or stale until the requested updates reach
			// the listener.
			return LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
		}
		return null;
	}

	/**
	 * Runs even with device location off. It marks location allowed, shows a toast keyed by the
	 * caller, and still returns the last fix, which may be null.
	 */
	private static Location getLocationAfterCheckIn(final GoogleApiClient googleApiClient,
													final StandardActivity context, final int callerId, final GBPreferenceManager prefManager, final GoogleApiClient client, final LocationListener locationListener) {
		connectOrRequestUpdates(googleApiClient, locationListener, client);

		if (prefManager != null)
		{
			prefManager.setLocationAllowed(true);
		}

		if (!LocationUtils.isLocationEnabled(context))
		{
			ToastFactory.showFormattedToast(context,
					LocationUtils.getLocationErrorKey(callerId), context.getGBApplication().getSettings()
							.getSettingsId());
		}

		return LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
	}

	/**
	 * A present but disconnected application client only gets connect(), with no updates in this
	 * call. In every other case, including a null application client, updates are requested on the
	 * passed client.
	 */
	private static void connectOrRequestUpdates(final GoogleApiClient googleApiClient, final LocationListener locationListener, final GoogleApiClient client) {
		if (client != null && !client.isConnected())
		{
			client.connect();
		}
		else
		{
			requestLocationUpdates(googleApiClient, locationListener);
		}
	}

	/**
	 * Connects instead of subscribing when not yet connected, so updates begin only on a later
	 * call. Once connected it subscribes the listener to high-accuracy fixes every 5000 ms.
	 */
	public static void requestLocationUpdates(final GoogleApiClient googleApiClient, final LocationListener locationListener)
	{
		if (!googleApiClient.isConnected())
		{
			googleApiClient.connect();
		}
		else
		{
			final LocationRequest locationRequest = new LocationRequest();
			locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			locationRequest.setInterval(5000L);

			LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, locationListener);
		}
	}

	/**
	 * From KitKat on, a missing LOCATION_MODE setting leaves the mode at 0, which is
	 * LOCATION_MODE_OFF, so it counts as disabled. Older releases count as enabled when the
	 * allowed-providers string is non-empty.
	 */
	public static boolean isLocationEnabled(final Context context)
	{
		int locationMode = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
			} catch (final Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
			return locationMode != Settings.Secure.LOCATION_MODE_OFF;
		}
		else
		{
			return !TextUtils.isEmpty(android.provider.Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED));
		}
	}

	/**
	 * Reports whether a GPS provider exists, not whether it is on. A null manager or a null
	 * provider list gives false.
	 */
	public static boolean hasGpsProvider(final Context context)
	{
		boolean result = false;
		final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager != null)
		{
			final List<String> allProviders = locationManager.getAllProviders();
			if (allProviders != null)
			{
				result = allProviders.contains(LocationManager.GPS_PROVIDER);
			}
		}
		return result;
	}

	/**
	 * getFromLocation blocks, and MapUtils calls this from a worker thread. A null location, an
	 * IOException or an empty result gives null.
	 */
	public static String getCountryCode2(final Location currentLocation, final Context context)
	{
		if (currentLocation == null)
		{
			return null;
		}

		final Geocoder gcd = new Geocoder(context);
		List<Address> addresses = null;

		try
		{
			addresses = gcd.getFromLocation(currentLocation.getLatitude(), currentLocation.getLongitude(), 1);
		}
		catch (final IOException e)
		{
			e.printStackTrace();
		}

		if (addresses != null && addresses.size() >= 1)
		{
			return addresses.get(0).getCountryCode();
		}

		return null;
	}

	public static void handleDeniedPermission(final StandardActivity context)
	{
		final GBPreferenceManager prefManager = context.getPreferenceManager();
		if (prefManager != null)
		{
			// Permission was asked before and no rationale may be shown anymore
			if (prefManager.isLocationPermissionAsked()
					&& !ActivityCompat.shouldShowRequestPermissionRationale(context,
					Manifest.permission.ACCESS_FINE_LOCATION))
			{
				context.showPermissionDeniedSnackbar();
			}
		}
	}

	/**
	 * Uses the factor that distanceInMiles divides by: 5 miles give 8.04672 km.
	 */
	public static double milesToKilometers(final double miles)
	{
		return miles * 1.609344;
	}

	/**
	 * Toast key for the check-in path: caller 8 gets the check-in message, and every other id gets
	 * the generic GPS error.
	 */
	public static String getLocationErrorKey(final int callerId)
	{
		String errorKey = "mainscreen|gps_error";

		switch (callerId)
		{
			case 8:
				errorKey = "LocationServicesCheckInErrorMessage";
				break;
		}

		return errorKey;
	}

	/**
	 * Dialog key: caller 1 gets the near-me message, 8 the check-in message, and any other id the
	 * generic GPS error.
	 */
	private static String getNearMeErrorKey(final int callerId)
	{
		String errorKey = "mainscreen|gps_error";

		switch (callerId)
		{
			case 1:
				errorKey = "LocationServicesNearMeErrorMessage";
				break;
			case 8:
				errorKey = "LocationServicesCheckInErrorMessage";
				break;
		}

		return errorKey;
	}
}
