package com.solbetor.finder.entities.queries.requests;

import java.util.List;

/** Stores the user's favourite stations on the server. */
public class FavoritesStoreRequest extends BaseRequest {
    private static final long serialVersionUID = 1L;

    private List<Integer> stationIds;

    public void setStationIds(List<Integer> stationIds) {
        this.stationIds = stationIds;
    }
}
