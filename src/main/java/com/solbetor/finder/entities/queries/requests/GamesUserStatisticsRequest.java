/*
 * Asks for the current game user's statistics across the game types in availableGameTypes, which
 * is null until set and holds the caller's own list.
 */
package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

import java.util.List;

public class GamesUserStatisticsRequest extends GamesRequest{

    private List<Integer> availableGameTypes;

    public GamesUserStatisticsRequest(Context context) {
        super(context);
    }

    public List<Integer> getAvailableGameTypes() {
        return availableGameTypes;
    }

    public void setAvailableGameTypes(List<Integer> availableGameTypes) {
        this.availableGameTypes = availableGameTypes;
    }

}
