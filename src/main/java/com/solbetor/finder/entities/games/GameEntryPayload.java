/*
 * Wraps a single GameEntry in a BasePayload response payload, with plain get and set access.
 */
package com.solbetor.finder.entities.games;

import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;

public class GameEntryPayload extends BasePayload {

    private GameEntry game;

    public GameEntry getGame() {
        return game;
    }

    public void setGame(GameEntry game) {
        this.game = game;
    }
}
