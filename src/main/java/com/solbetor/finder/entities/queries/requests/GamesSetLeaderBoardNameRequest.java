/*
 * Carries a new leaderboard display name for the current game user; the name is null until set.
 */
package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

public class GamesSetLeaderBoardNameRequest extends GamesRequest {

    private String newName;

    public GamesSetLeaderBoardNameRequest(Context context) {
        super(context);
    }

    public String getNewName() {
        return newName;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

}
