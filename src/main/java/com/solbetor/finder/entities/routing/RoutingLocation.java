/*
 * A latitude and longitude read from Google's directions answer, mapped from its lat and lng keys.
 */
package com.solbetor.finder.entities.routing;

import com.google.gson.annotations.SerializedName;

public class RoutingLocation {
    @SerializedName("lat")
    private double lat;

    @SerializedName("lng")
    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
