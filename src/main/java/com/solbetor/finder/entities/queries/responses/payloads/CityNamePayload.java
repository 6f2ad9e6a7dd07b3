package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.stations.CityName;

import java.util.List;

/** The places matching the text typed in a search field. */
public class CityNamePayload extends BasePayload {
    private List<CityName> cityNames;

    public List<CityName> getCityNames() {
        return cityNames;
    }
}
