package com.solbetor.finder.entities.filters;

/**
 * One choice of a filter group from the init answer: a fuel type, an amenity or a price type.
 */
public class FeatureFilter implements java.io.Serializable {
	private int featureId;
	private String displayName;

	public FeatureFilter(String displayName, int featureId) {
		this.displayName = displayName;
		this.featureId = featureId;
	}

	public int getFeatureId() {
		return featureId;
	}

	public String getDisplayName() {
		return displayName;
	}
}
