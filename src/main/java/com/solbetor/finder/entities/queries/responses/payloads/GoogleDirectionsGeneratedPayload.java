/*
 * Wraps the single route returned by a directions query.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.routing.RoutingRoute;

public class GoogleDirectionsGeneratedPayload extends BasePayload
{
    private RoutingRoute route;

    public RoutingRoute getRoute() {
        return route;
    }

    public void setRoute( RoutingRoute route ) {
        this.route = route;
    }
}
