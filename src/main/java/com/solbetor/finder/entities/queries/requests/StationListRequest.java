/*
 * Gathers the criteria for a station list. Callers set the kind of list with setRequestListType
 * and fill that kind's own fields (place, bounds, ids or route). updateRequest then copies the
 * saved filter preferences and the current position over the matching fields. isAFilterableRequest
 * reads only requestListType. Every setter stores its value as given, with no check of ranges or
 * of whether the field fits the chosen list type.
 */
package com.solbetor.finder.entities.queries.requests;

import android.content.Context;
import android.location.Location;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.screens.StandardActivity;

import java.util.List;

/**
 * Asks for a page of stations: near a position or a place, inside map bounds, along a route, by ids (favourites)
 * or by search id (a deal's stations), filtered by fuel, brand, price type and amenities.
 */
public class StationListRequest extends BaseRequest {
    private static final long serialVersionUID = 1L;

    /**
     * Kind of list; 4 and 11 are the only values for which isAFilterableRequest answers false.
     */
    private int requestListType;
    private String city;
    private String state;
    private String zip;
    private List<Integer> stationList;
    private int searchId;
    /**
     * 0.0 until set; updateRequest overwrites both only when it finds a location.
     */
    private double latitude;
    private double longitude;
    /**
     * The map bounds are each set on their own, and nothing here keeps a minimum below its maximum
     * or ties the spans to them.
     */
    private double maxLat;
    private double maxLong;
    private double minLat;
    private double minLong;
    private double spanLat;
    private double spanLong;
    private int pageSize;
    private int pageNumber;
    private int milesRadius;
    /**
     * Starts at -1 rather than 0, so a request that never goes through updateRequest or
     * setAmenityFuelFilter sends -1. brandId below starts the same way.
     */
    private int amenityFuelFilter = -1;
    private int brandId = -1;
    private int priceType;
    /**
     * Null until updateRequest or setAmenityFilter sets it; the list is kept as given, not copied.
     */
    private List<Integer> amenityFilter;
    private String origin;
    private String destination;
    private String encodedPolyline;
    private int directionsResolution;

    /** Takes the search preferences (fuel, brand, price type, amenities) and the screen's position. */
    public void updateRequest(StandardActivity activity) {
        // A new manager on each call reads the preferences as saved at that moment. Fuel, brand,
        // price type and amenities are overwritten every time, so a value set earlier through a
        // setter is lost and must be set again after this call.
        GBPreferenceManager preferences = new GBPreferenceManager(activity);
        amenityFuelFilter = preferences.getPrimaryInt();
        brandId = preferences.getSecondaryInt();
        priceType = preferences.getLevel();
        amenityFilter = GBApplication.getInstance().getGlobalVars().getAmenityFilterIds(activity);
        // May be null; latitude and longitude then keep their earlier values, which are 0.0 on a
        // fresh request.
        Location location = activity.getCurrentLocation(-9999);
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    /** Whether the amenity preferences apply to this list (not to favourites nor to a deal's stations). */
    public boolean isAFilterableRequest() {
        // For example, type 4 gives false, while any value other than 4 and 11, such as 0, gives
        // true.
        return requestListType != 4 && requestListType != 11;
    }

    /**
     * Sets origin and destination as a pair; a route's polyline and resolution come through their
     * own setters.
     */
    public void setDirectionRequest(String origin, String destination, Context context) {
        this.origin = origin;
        this.destination = destination;
    }

    public int getRequestListType() {
        return requestListType;
    }

    public void setRequestListType(int requestListType) {
        this.requestListType = requestListType;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setStationList(List<Integer> stationList) {
        this.stationList = stationList;
    }

    public void setSearchId(int searchId) {
        this.searchId = searchId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMaxLat(double maxLat) {
        this.maxLat = maxLat;
    }

    public void setMaxLong(double maxLong) {
        this.maxLong = maxLong;
    }

    public void setMinLat(double minLat) {
        this.minLat = minLat;
    }

    public void setMinLong(double minLong) {
        this.minLong = minLong;
    }

    public void setSpanLat(double spanLat) {
        this.spanLat = spanLat;
    }

    public void setSpanLong(double spanLong) {
        this.spanLong = spanLong;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getMilesRadius() {
        return milesRadius;
    }

    public void setMilesRadius(int milesRadius) {
        this.milesRadius = milesRadius;
    }

    public int getAmenityFuelFilter() {
        return amenityFuelFilter;
    }

    public void setAmenityFuelFilter(int amenityFuelFilter) {
        this.amenityFuelFilter = amenityFuelFilter;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public List<Integer> getAmenityFilter() {
        return amenityFilter;
    }

    public void setAmenityFilter(List<Integer> amenityFilter) {
        this.amenityFilter = amenityFilter;
    }

    public void setEncodedPolyline(String encodedPolyline) {
        this.encodedPolyline = encodedPolyline;
    }

    public void setDirectionsResolution(int directionsResolution) {
        this.directionsResolution = directionsResolution;
    }
}
