/*
 * A city-name autocomplete request built from search text and a context code. Optional fuel price
 * type, amenity, brand and amenity-list filters are set afterwards through setters.
 */
package com.solbetor.finder.entities.queries.requests;

import java.util.List;

public class CityNameRequest extends BaseRequest {
    /**
     * Values for autoCompleteContext, telling whether the lookup serves station search or the
     * route finder.
     */
    public static final int STATION_SEARCH = 1;
    public static final int ROUTE_FINDER = 2;

    private String searchText;
    private int autoCompleteContext;
    private int fuelPriceType;
    private int amenityFuelFilter;
    private int brandId;
    private List<Integer> amenityFilter;

    /**
     * Only the text and context are set here; the int filters stay 0 and amenityFilter stays null
     * until their setters run.
     */
    public CityNameRequest(String searchText, int autoCompleteContext) {
        super();
        this.autoCompleteContext = autoCompleteContext;
        this.searchText = searchText;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public int getAmenityFuelFilter() {
        return amenityFuelFilter;
    }

    public void setAmenityFuelFilter(int amenityFuelFilter) {
        this.amenityFuelFilter = amenityFuelFilter;
    }

    /**
     * Named for "price type" though the backing field is fuelPriceType; both accessors read and
     * write that one field.
     */
    public int getPriceType() {
        return fuelPriceType;
    }

    public void setPriceType(int fuelPriceType) {
        this.fuelPriceType = fuelPriceType;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public List<Integer> getAmenityFilter() {
        return amenityFilter;
    }

    public void setAmenityFilter(List<Integer> amenityFilter) {
        this.amenityFilter = amenityFilter;
    }

    public int getAutoCompleteContext() {
        return autoCompleteContext;
    }

    public void setAutoCompleteContext(int autoCompleteContext) {
        this.autoCompleteContext = autoCompleteContext;
    }
}
