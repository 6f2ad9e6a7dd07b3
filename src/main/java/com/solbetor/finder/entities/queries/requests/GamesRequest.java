/*
 * Base class for games requests: its constructor reads the stored game user id once and keeps it,
 * so each subclass holds the id that was current at construction.
 */
package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

import com.solbetor.finder.controllers.games.GamesController;

public class GamesRequest extends BaseRequest{

    private int gameUserId;

    public GamesRequest(Context context) {
        // parseInt throws NumberFormatException if the stored id is not numeric; the "-1" fallback
        // parses to -1.
        this.gameUserId = Integer.parseInt(GamesController.getGameUserId(context, "-1"));
    }

    public int getGameUserId() {
        return gameUserId;
    }

    public void setGameUserId(int gameUserId) {
        this.gameUserId = gameUserId;
    }

}
