package com.solbetor.finder.entities.routing;

import com.google.gson.annotations.SerializedName;

/** A route's whole line in Google's encoded polyline format. */
public class RoutingOverviewPolyline {
    @SerializedName("points")
    private String points;

    public String getPoints() {
        return points;
    }

    public boolean isValidEntry() {
        return points != null && !points.isEmpty();
    }
}
