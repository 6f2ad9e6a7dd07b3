/*
 * Request that carries one station id, which is 0 unless setStationId is called.
 */
package com.solbetor.finder.entities.queries.requests;

public class StationDetailsRequest extends BaseRequest {
    private int stationId;

    public int getStationId() {
        return stationId;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }
}
