/*
 * Holds one page of station-list results: the stations, the map center, paging, a price disclaimer
 * and an image feature group. setAmenityIcons cuts one wide image into equal tiles, one per entry
 * in the feature-group map. setRowLines writes each station's three display lines from patterns in
 * the app settings. The tile list is transient, so it is not serialized and must be rebuilt on
 * each payload instance.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.stations.list.Center;
import com.solbetor.finder.entities.stations.list.ImageFeatureGroup;
import com.solbetor.finder.entities.stations.list.Paging;
import com.solbetor.finder.interfaces.BitmapInterface;
import com.solbetor.finder.utils.ImageUtils;
import com.solbetor.finder.utils.StringFormattingUtils;
import com.solbetor.finder.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.List;

public class StationListPayload extends BasePayload
{
	private List<StationDetailsPayload> stations;

	private Center center;

	private ImageFeatureGroup imageFeatureGroup;

	private List<String> priceDisclaimer;

	private Paging paging;

	/**
	 * Transient so that the decoded bitmaps are kept out of Gson and Java serialization.
	 */
	private transient List<Bitmap> amenityIconsList;
	
	public List<StationDetailsPayload> getStations()
	{
		return stations;
	}

	public void setStations(List<StationDetailsPayload> stations)
	{
		this.stations = stations;
	}

	public Center getCenter()
	{
		return center;
	}

	public void setCenter(Center center)
	{
		this.center = center;
	}

	public List<String> getPriceDisclaimer()
	{
		return priceDisclaimer;
	}

	public void setPriceDisclaimer(List<String> priceDisclaimer)
	{
		this.priceDisclaimer = priceDisclaimer;
	}

	public ImageFeatureGroup getImageFeatureGroup()
	{
		return imageFeatureGroup;
	}

	public void setImageFeatureGroup(ImageFeatureGroup imageFeatureGroup)
	{
		this.imageFeatureGroup = imageFeatureGroup;
	}

	public Paging getPaging()
	{
		return paging;
	}

	public void setPaging(Paging paging)
	{
		this.paging = paging;
	}

	public boolean hasStations()
	{
		return stations != null && stations.size() > 0;
	}

	/**
	 * Requires imageFeatureGroup to be non-null.
	 */
	public boolean hasAmenityImages()
	{
		return !ValidationUtils.isEmpty(imageFeatureGroup.getFeatureGroupImage());
	}

	/**
	 * Requires at least one station and a non-null center. The coordinates are converted to
	 * strings because Center stores them as strings.
	 */
	public void setCenterWithFirstStation()
	{
		StationDetailsPayload station = stations.get(0);
		center.setLatitude(String.valueOf(station.getLatitude()));
		center.setLongitude(String.valueOf(station.getLongitude()));
	}

	public void setAmenityIcons(Bitmap iconBitmap, BitmapInterface bitmapInterface)
	{
		// An invalid bitmap leaves any earlier tile list untouched.
		if(!ImageUtils.isValidBitmap(iconBitmap))
			return;

		// Integer division gives the tile width, so leftover pixels on the right are dropped:
		// width 302 with 5 entries gives 60-pixel tiles starting at x 0, 60, 120, 180 and 240. The
		// tiles keep the full image height.
		int desiredWidth = iconBitmap.getWidth() / imageFeatureGroup.getFeatureGroupMap().size();
		int y = iconBitmap.getHeight();

		amenityIconsList = new ArrayList<>();
		for(int x = 0; x < imageFeatureGroup.getFeatureGroupMap().size(); x++)
			amenityIconsList.add(bitmapInterface.transformBitmap(iconBitmap, "amenity" + x, x * desiredWidth, 0, desiredWidth, y, null, true, true));
	}

	public List<Bitmap> getAmenityIconsList()
	{
		return amenityIconsList;
	}

	public Spanned getCombinedPriceDisclaimer()
	{
        final StringBuilder builder = new StringBuilder();
        if(priceDisclaimer != null)
        {
            for(int index = 0; index < priceDisclaimer.size(); index++)
            {
                if(index > 0)
                    builder.append("\n");

                builder.append(priceDisclaimer.get(index));
            }
        }

        return Html.fromHtml(builder.toString().replaceAll("\n", "<br />"));
    }
	
	/**
	 * Collects distinct brand ids in first-seen order, so stations with brands 7, 3 and 7 give [7,
	 * 3]. A null station list yields an empty list.
	 */
	public ArrayList<Integer> getBrandList()
	{
		ArrayList<Integer> brandList = new ArrayList<>();
		int brandId = 0;
		
		if(stations != null)
		{
			for(StationDetailsPayload station : stations)
			{
				brandId = station.getBrandId();
				if(!brandList.contains(brandId))
				{
					brandList.add(brandId);
				}
			}
		}
		
		return brandList;
	}

	/**
	 * Requires stations to be non-null. All three patterns are read from the settings for each
	 * station.
	 */
	public void setRowLines()
	{
		final GBApplication application = GBApplication.getInstance();
		for(StationDetailsPayload station : stations)
		{
			station.setStationListRowLine1(StringFormattingUtils.formatWithPayload(application.getSettings().getStationLine1Pattern(), station));
			station.setStationListRowLine2(StringFormattingUtils.formatWithPayload(application.getSettings().getStationLine2Pattern(), station));
			station.setStationListRowLine3(StringFormattingUtils.formatWithPayload(application.getSettings().getStationLine3Pattern(), station));
		}
	}
	
	/**
	 * Empties the existing list but keeps the list object, so getAmenityIconsList then returns an
	 * empty list rather than null.
	 */
	public void clearAmenityIcons()
	{
		if(amenityIconsList != null)
			amenityIconsList.clear();
	}
}
