package com.solbetor.finder.objects.models;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

/**
 * Bundles a GoogleMap with start and end camera positions and a distance that describe one change
 * of the map view.
 */
public class MapChangeModel
{
	private GoogleMap map;
	private CameraPosition startPosition;
	private CameraPosition endPosition;
	/**
	 * Stays 0.0 until setDistance is called; the no-argument constructor leaves each reference
	 * field null.
	 */
	private double distance;
	
	public MapChangeModel()
	{
	}

	public GoogleMap getMap()
	{
		return map;
	}

	public void setMap(GoogleMap map)
	{
		this.map = map;
	}

	public CameraPosition getStartPosition()
	{
		return startPosition;
	}

	public CameraPosition getEndPosition()
	{
		return endPosition;
	}

	public double getDistance()
	{
		return distance;
	}

	public void setDistance(double distance)
	{
		this.distance = distance;
	}
}
