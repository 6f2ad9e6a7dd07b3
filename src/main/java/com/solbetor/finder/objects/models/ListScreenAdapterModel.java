/*
 * Copies a settings id and the coordinates of an optional Location; the Location object itself is
 * not kept.
 */
package com.solbetor.finder.objects.models;

import android.location.Location;

public class ListScreenAdapterModel
{
	private int settingsId;
	private boolean locationSet;
	private double latitude;
	private double longitude;
	
	public ListScreenAdapterModel(int settingsId, Location location)
	{
		this.settingsId = settingsId;
		locationSet = false;
		latitude = 0.0;
		longitude = 0.0;
		
		// A null location leaves both coordinates at 0.0 and locationSet false.
		if (location != null)
		{
			setLatitude(location.getLatitude());
			setLongitude(location.getLongitude());
			
			locationSet = true;
		}
	}

	public int getSettingsId()
	{
		return settingsId;
	}

	/**
	 * Differs from isLocationSet: a Location at latitude 0, on the equator, sets locationSet true
	 * yet reads as invalid here, since either coordinate at exactly 0 fails the check.
	 */
	public boolean isLocationValid()
	{
		return getLatitude() != 0 && getLongitude() != 0;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}

	public boolean isLocationSet()
	{
		return locationSet;
	}	
}
