/*
 * Gson target for the smallest routing unit, a step with a start and an end RoutingLocation read
 * from start_location and end_location. Keys missing from the JSON leave their fields null, so
 * either getter can return null.
 */
package com.solbetor.finder.entities.routing;

import com.google.gson.annotations.SerializedName;

public class RoutingStep {

    @SerializedName("start_location")
    private RoutingLocation startLocation;

    @SerializedName("end_location")
    private RoutingLocation endLocation;

    public RoutingLocation getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(final RoutingLocation startLocation) {
        this.startLocation = startLocation;
    }

    public RoutingLocation getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(final RoutingLocation endLocation) {
        this.endLocation = endLocation;
    }
}
