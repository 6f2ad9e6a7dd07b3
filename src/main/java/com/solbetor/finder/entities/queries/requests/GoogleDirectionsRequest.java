/*
 * Extends BaseRequest, so a directions request also carries the common device fields. Waypoints
 * can be set but not read back here.
 */
package com.solbetor.finder.entities.queries.requests;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A route to ask Google's directions service for: origin, destination and the waypoints between. */
public class GoogleDirectionsRequest extends BaseRequest {
    private static final long serialVersionUID = 1L;

    @SerializedName("origin")
    private String origin;
    @SerializedName("destination")
    private String destination;
    @SerializedName("waypoints")
    private List<String> waypoints;

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setWaypoints(List<String> waypoints) {
        this.waypoints = waypoints;
    }
}
