/*
 * Holds a city, a state, saved-search text and a station count, all as strings, and builds a
 * display string from them in toString.
 */
package com.solbetor.finder.entities.stations;

import com.solbetor.finder.utils.ValidationUtils;

public class CityName {
    private String city;
    private String savedSearch;
    private String state;
    private String stationCount;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSavedSearch() {
        return savedSearch;
    }

    public void setSavedSearch(String savedSearch) {
        this.savedSearch = savedSearch;
    }

    public String getStationCount() {
        return stationCount;
    }

    public void setStationCount(String stationCount) {
        this.stationCount = stationCount;
    }

    @Override
    public String toString() {
        // Returns the first form that applies: "city, state" when both are non-empty per
        // ValidationUtils.isEmpty, then city alone, then state alone. Only when both are empty
        // does it fall back to savedSearch, which is null if it was never set. For example, city
        // "Dayton" and state "OH" give "Dayton, OH".
        if(!ValidationUtils.isEmpty(city) && !ValidationUtils.isEmpty(state))
            return city+", "+state;
        else if(!ValidationUtils.isEmpty(city) && ValidationUtils.isEmpty(state))
            return city;
        else if(!ValidationUtils.isEmpty(state))
            return getState();
        else
            return savedSearch;
    }
}
