/*
 * Holds filter groups in three slots, exposed through getters: a single fuel-type group, a list of
 * amenity groups and a single price-type group.
 */
package com.solbetor.finder.entities.filters;

import java.util.List;

public class FilterGroups{
	private FilterGroup fuelTypes;
	private List<FilterGroup> amenities;
	private FilterGroup priceTypes;
	
	public FilterGroup getFuelTypes() {
		return fuelTypes;
	}
	public void setFuelTypes(FilterGroup fuelTypes) {
		this.fuelTypes = fuelTypes;
	}
	public List<FilterGroup> getAmenities() {
		return amenities;
	}
	public void setAmenities(List<FilterGroup> amenities) {
		this.amenities = amenities;
	}
	public FilterGroup getPriceTypes() {
		return priceTypes;
	}
}
