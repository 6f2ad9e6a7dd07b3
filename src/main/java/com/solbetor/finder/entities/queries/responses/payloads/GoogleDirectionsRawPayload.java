package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.routing.RoutingRoute;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The answer of Google's directions service as it comes. */
public class GoogleDirectionsRawPayload extends BasePayload {
    @SerializedName("routes")
    private List<RoutingRoute> routes;

    public List<RoutingRoute> getRoutes() {
        return routes;
    }
}
