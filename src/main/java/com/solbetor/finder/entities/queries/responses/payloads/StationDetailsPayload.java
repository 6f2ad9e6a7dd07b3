/*
 * Holds one station's details as parsed from a JSON response, and derives display values from the
 * raw fields. @SerializedName maps the capitalized response keys onto fields whose names differ
 * from them. getPriceTypes and getPricesByType build two parallel lists from prices on first use
 * and cache them, so that group i of pricesByType holds the prices whose type name matches filter
 * i. getPriceString picks one price by fuel code and formats it with the per-gallon discount read
 * from preferences at call time. The three row-line fields stay null until
 * StationListPayload.setRowLines fills them.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import android.text.Html;
import android.text.Spanned;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.filters.FeatureFilter;
import com.solbetor.finder.entities.stations.Code;
import com.solbetor.finder.entities.stations.Contact;
import com.solbetor.finder.entities.stations.Description;
import com.solbetor.finder.entities.stations.Feature;
import com.solbetor.finder.entities.stations.Photo;
import com.solbetor.finder.entities.stations.Price;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.utils.PriceUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StationDetailsPayload extends BasePayload implements Serializable
{
	/**
	 * Fixes the Java serialization version, so changing it makes earlier serialized instances fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = -1222128389596400436L;

	@SerializedName(value = "StationId")
	private int stationId;

	private String corporateId;

	private String address;

	private String alternateAddress;

	@SerializedName(value = "BrandName")
	private String brandName;

	private String city;

	private List<Code> codes;

	@SerializedName(value = "StationName")
	private String stationName;

	private String state;

	private double latitude;

	private double longitude;

	@SerializedName(value = "StationHours")
	private List<String> hours;

	private List<Price> prices;

	@SerializedName(value = "DepartmentId")
	private int departmentId;

	private String zip;

	@SerializedName(value = "BrandID")
	private int brandId;

	@SerializedName(value = "FoodMenus")
	private List<MenuPayload> menus;

	@SerializedName(value = "StationPhotoSRC")
	private String mainPhoto;

	@SerializedName(value = "OtherStationPhotos")
	private List<Photo> photos;

	private List<String> priceDisclaimer;

	/**
	 * Not annotated, so it is only filled if the response key matches the field name under the
	 * Gson naming in use.
	 */
	private double distance;

	@SerializedName(value = "PrimaryPhone")
	private String primaryPhone;

	private String status;

	@SerializedName(value = "FuelAmenities")
	private List<Feature> fuelTypes;

	@SerializedName(value = "StationContacts")
	private List<Contact> contacts;

	private List<Feature> paymentTypes;

	private List<Feature> amenities;

	@SerializedName(value = "StationDescriptions")
	private List<Description> descriptions;

	@SerializedName(value = "StationFeatureGroup")
	private List<Integer> icons;

	private List<Integer> associatedSocialMedia;

	private String displayName;

	/**
	 * Lazily built caches for getPriceTypes and getPricesByType; they stay null until first
	 * requested.
	 */
	private List<FeatureFilter> priceTypes;
	private List<List<Price>> pricesByType;

	/**
	 * Display lines for a list row, computed from settings patterns rather than read from the
	 * response.
	 */
	private String stationListRowLine1;
	private String stationListRowLine2;
	private String stationListRowLine3;

	/**
	 * Exposed as id, though the backing field is stationId, which is read from the StationId key.
	 */
	public int getId()
	{
		return stationId;
	}

	public void setId(int id)
	{
		this.stationId = id;
	}

	public String getCorporateId()
	{
		return corporateId;
	}
	
	public void setCorporateId(String corporateId)
	{
		this.corporateId = corporateId;
	}

	public String getName()
	{
		return stationName;
	}

	public void setName(String name)
	{
		this.stationName = name;
	}

	public String getBrand()
	{
		return brandName;
	}

	public void setBrand(String brand)
	{
		this.brandName = brand;
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public String getAlternateAddress()
	{
		return alternateAddress;
	}

	public void setAlternateAddress(String alternateAddress)
	{
		this.alternateAddress = alternateAddress;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getState()
	{
		return state;
	}

	public void setState(String state)
	{
		this.state = state;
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

	public List<Feature> getAmenities()
	{
		return amenities;
	}

	public void setAmenities(List<Feature> amenities)
	{
		this.amenities = amenities;
	}

	public List<Feature> getFuelTypes()
	{
		return fuelTypes;
	}

	public void setFuelTypes(List<Feature> fuelTypes)
	{
		this.fuelTypes = fuelTypes;
	}

	public List<Feature> getPaymentTypes()
	{
		return paymentTypes;
	}

	public void setPaymentTypes(List<Feature> paymentTypes)
	{
		this.paymentTypes = paymentTypes;
	}

	public List<Code> getCodes()
	{
		return codes;
	}

	public void setCodes(List<Code> codes)
	{
		this.codes = codes;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public List<String> getHours()
	{
		return hours;
	}

	public void setHours(List<String> hours)
	{
		this.hours = hours;
	}

	public List<Price> getPrices()
	{
		return prices;
	}

	public void setPrices(List<Price> prices)
	{
		this.prices = prices;
	}

	public int getDepartment()
	{
		return departmentId;
	}

	public void setDepartment(int department)
	{
		this.departmentId = department;
	}

	public String getZip()
	{
		return zip;
	}

	public void setZip(String zip)
	{
		this.zip = zip;
	}

	public String getPhone()
	{
		return primaryPhone;
	}

	public void setPhone(String phone)
	{
		this.primaryPhone = phone;
	}

	public int getBrandId()
	{
		return brandId;
	}

	public void setBrandId(int brandId)
	{
		this.brandId = brandId;
	}

	public List<MenuPayload> getMenus()
	{
		return menus;
	}

	public void setMenus(List<MenuPayload> menus)
	{
		this.menus = menus;
	}

	/**
	 * The stored value is a relative path. A non-empty path is prefixed with the configured base
	 * URL, so "/img/a.jpg" becomes base + "/img/a.jpg". A null or empty value is returned
	 * unchanged rather than as the bare base URL.
	 */
	public String getMainPhoto()
	{
		if(!ValidationUtils.isEmpty(mainPhoto))
			return BaseQuery.getConfiguredBaseUrl() + mainPhoto;
		else
			return mainPhoto;
	}

	/**
	 * Stores the raw relative path, and the getter prefixes it on every read, so callers should
	 * pass the path without the base URL.
	 */
	public void setMainPhoto(String mainPhoto)
	{
		this.mainPhoto = mainPhoto;
	}

	public List<Photo> getPhotos()
	{
		return photos;
	}

	public void setPhotos(List<Photo> photos)
	{
		this.photos = photos;
	}

	public double getDistance()
	{
		return distance;
	}

	public void setDistance(double distance)
	{
		this.distance = distance;
	}

	public List<String> getPriceDisclaimer()
	{
		return priceDisclaimer;
	}

	public void setPriceDisclaimer(List<String> priceDisclaimer)
	{
		this.priceDisclaimer = priceDisclaimer;
	}

	public List<Description> getDescriptions()
	{
		return descriptions;
	}

	public void setDescriptions(List<Description> descriptions)
	{
		this.descriptions = descriptions;
	}

	public List<Contact> getContacts()
	{
		return contacts;
	}

	public void setContacts(List<Contact> contacts)
	{
		this.contacts = contacts;
	}

	public List<Integer> getAssociatedSocialMedia()
	{
		return associatedSocialMedia;
	}

	public void setAssociatedSocialMedia(List<Integer> associatedSocialMedia)
	{
		this.associatedSocialMedia = associatedSocialMedia;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public List<Integer> getIcons()
	{
		return icons;
	}

	public void setIcons(List<Integer> icons)
	{
		this.icons = icons;
	}

	public String getStationListRowLine1()
	{
		return stationListRowLine1;
	}

	public void setStationListRowLine1(String stationListRowLine1)
	{
		this.stationListRowLine1 = stationListRowLine1;
	}

	public String getStationListRowLine2()
	{
		return stationListRowLine2;
	}

	public void setStationListRowLine2(String stationListRowLine2)
	{
		this.stationListRowLine2 = stationListRowLine2;
	}

	public String getStationListRowLine3()
	{
		return stationListRowLine3;
	}

	public void setStationListRowLine3(String stationListRowLine3)
	{
		this.stationListRowLine3 = stationListRowLine3;
	}

	/**
	 * Suppresses the warning for the single-argument Html.fromHtml, which newer API levels
	 * deprecate.
	 */
	@SuppressWarnings("deprecation")
	public Spanned getCombinedPriceDisclaimer()
	{
		final StringBuilder builder = new StringBuilder();
		if(priceDisclaimer != null)
		{
			for(int index = 0; index < priceDisclaimer.size(); index++)
			{
				// Entries are joined with newlines, and every newline then becomes a <br /> tag.
				// Line breaks inside a single entry are therefore rendered as breaks too.
				if(index > 0)
					builder.append("\n");

				builder.append(priceDisclaimer.get(index));
			}
		}

		// A null disclaimer list produces an empty Spanned, not null.
		return Html.fromHtml(builder.toString().replaceAll("\n", "<br />"));
	}

	/**
	 * Requires prices to be non-null, because the loop iterates it directly. The result is cached
	 * in priceTypes, and setPriceTypes replaces that cache.
	 */
	public List<FeatureFilter> getPriceTypes()
	{
		if(priceTypes == null)
		{
			priceTypes = new ArrayList<>();
			for(Price price : prices)
			{
				int index;
				// Linear search for an existing filter whose display name equals this price's type
				// name. If nothing matches, the loop leaves index equal to the list size.
				for(index = 0; index < priceTypes.size(); index++)
				{
					if(price.getPriceTypeName().equals(priceTypes.get(index).getDisplayName()))
						break;
				}

				// Only the first price of each type name contributes its filter, so names are kept
				// in first-seen order: prices typed A, B, A give filters [A, B].
				if(index == priceTypes.size())
					priceTypes.add(price.getFilter());
			}
		}

		return priceTypes;
	}

	public void setPriceTypes(List<FeatureFilter> priceTypes)
	{
		this.priceTypes = priceTypes;
	}

	/**
	 * Builds one list per price type, in the same order as getPriceTypes, so callers can index
	 * both lists with the same position.
	 */
	public List<List<Price>> getPricesByType()
	{
		if(pricesByType == null)
		{
			pricesByType = new ArrayList<>();

			// Makes sure priceTypes is built before grouping, since the loop below iterates that
			// field directly.
			if(priceTypes == null)
				priceTypes = getPriceTypes();

			for(FeatureFilter priceType : priceTypes)
			{
				List<Price> prices = new ArrayList<Price>();
				for(Price price : this.prices)
				{
					// Groups by type name, keeping the order the prices have in the prices field.
					// A type with no matching price gets an empty group.
					if(price.getPriceTypeName().equals(priceType.getDisplayName()))
						prices.add(price);
				}

				pricesByType.add(prices);
			}
		}

		// Fewer groups than price types: pad with copies of the first group
		if(pricesByType.size() < getPriceTypes().size())
		{
			for(int index = priceTypes.size() - 1; index < getPriceTypes().size(); index++)
			{
				List<Price> prices = new ArrayList<>();
				for(Price tempPrice : pricesByType.get(0))
					prices.add(tempPrice);

				pricesByType.add(prices);
			}
		}

		return pricesByType;
	}

	/**
	 * Returns the first price whose fuel type equals the code. A code of 0 matches the first price
	 * of any fuel type. Returns null when prices is empty or nothing matches, and requires prices
	 * to be non-null.
	 */
	private Price getPriceForFuel(int fuelTypeCode)
	{
		for(Price price : prices)
		{
			if(price.getFuelType() == fuelTypeCode || fuelTypeCode == 0)
				return price;
		}

		return null;
	}

	/**
	 * A new preference manager is created on each call, so the discount reflects the current
	 * preference. The price is formatted without the big-dot option.
	 */
	public Spanned getPriceString(int fuelTypeCode)
	{
		return PriceUtils.formatPrice(getPriceForFuel(fuelTypeCode), false, new GBPreferenceManager(GBApplication.getInstance()).getPerGallonDiscount());
	}

	/**
	 * Same as the single-argument form, except the caller chooses the bigDot flag passed to
	 * PriceUtils.formatPrice.
	 */
	public Spanned getPriceString(int fuelTypeCode, boolean bigDot)
	{
		return PriceUtils.formatPrice(getPriceForFuel(fuelTypeCode), bigDot, new GBPreferenceManager(GBApplication.getInstance()).getPerGallonDiscount());
	}
}
