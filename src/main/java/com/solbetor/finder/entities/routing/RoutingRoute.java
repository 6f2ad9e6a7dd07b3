package com.solbetor.finder.entities.routing;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoutingRoute {
    @SerializedName("legs")
    private List<RoutingLeg> legs;

    @SerializedName("overview_polyline")
    private RoutingOverviewPolyline overviewPolyline;

    @SerializedName("copyrights")
    private String copyrights;

    public List<RoutingLeg> getLegs() {
        return legs;
    }

    public void setLegs(final List<RoutingLeg> legs) {
        this.legs = legs;
    }

    public RoutingOverviewPolyline getOverviewPolyline() {
        return overviewPolyline;
    }

    public void setOverviewPolyline(final RoutingOverviewPolyline overviewPolyline) {
        this.overviewPolyline = overviewPolyline;
    }

    public String getCopyrights() {
        return copyrights;
    }

    public void setCopyrights(final String copyrights) {
        this.copyrights = copyrights;
    }
}
