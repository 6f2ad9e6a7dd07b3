package com.solbetor.finder.entities.queries.requests;

/** Asks for one food menu of a station, with its sections. */
public class MenuRequest extends BaseRequest {
    private static final long serialVersionUID = 1L;

    private int stationId;
    private int foodMenuId;

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public void setFoodMenuId(int foodMenuId) {
        this.foodMenuId = foodMenuId;
    }
}
