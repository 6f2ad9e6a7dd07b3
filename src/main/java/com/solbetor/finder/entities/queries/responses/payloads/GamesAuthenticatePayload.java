/*
 * Carries the game user id returned when the user authenticates with the games service.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

public class GamesAuthenticatePayload extends BasePayload
{
    private int gameUserId;

    public int getGameUserId()
    {
        return gameUserId;
    }

    public void setGameUserId( int gameUserId )
    {
        this.gameUserId = gameUserId;
    }
}
