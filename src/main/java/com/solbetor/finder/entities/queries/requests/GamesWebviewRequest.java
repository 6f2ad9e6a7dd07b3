/*
 * A web view request that also carries the game user id, parsed from the stored string after
 * WebViewRequest's constructor runs.
 */
package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

import com.solbetor.finder.controllers.games.GamesController;

public class GamesWebviewRequest extends WebViewRequest{

    private static final long serialVersionUID = 1L;

    private int gameUserId;

    public GamesWebviewRequest(Context context) {
        super(context);

        // Throws NumberFormatException when the stored id is not numeric; the "-1" fallback gives
        // -1.
        this.gameUserId = Integer.parseInt(GamesController.getGameUserId(context, "-1"));
    }

}
