package com.solbetor.finder.entities.filters;

import java.util.List;

/**
 * A named group of filters from the init answer (the fuel types, the price types, each amenity group).
 */
public class FilterGroup {
	private String name;
	private List<FeatureFilter> filters;

	public String getName() {
		return name;
	}

	public List<FeatureFilter> getFilters() {
		return filters;
	}
}
