/*
 * Gson target for one leg of a route: the snake_case keys steps, start_location and end_location
 * fill a list of steps and the leg's two end points. A RoutingRoute holds a list of these legs,
 * and each RoutingStep in turn carries its own start and end location.
 */
package com.solbetor.finder.entities.routing;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoutingLeg {
    @SerializedName("steps")
    private List<RoutingStep> steps;

    @SerializedName("start_location")
    private RoutingLocation startLocation;

    @SerializedName("end_location")
    private RoutingLocation endLocation;

    public List<RoutingStep> getSteps() {
        return steps;
    }

    public void setSteps(final List<RoutingStep> steps) {
        this.steps = steps;
    }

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
