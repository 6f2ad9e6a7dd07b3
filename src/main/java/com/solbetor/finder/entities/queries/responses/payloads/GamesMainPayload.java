/*
 * Wraps the games home screen data returned by the main games query.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.games.GamesHomeScreenData;

public class GamesMainPayload extends BasePayload
{
    private GamesHomeScreenData homeScreen;

    public GamesHomeScreenData getHomeScreen()
    {
        return homeScreen;
    }

    public void setHomeScreen( GamesHomeScreenData homeScreen )
    {
        this.homeScreen = homeScreen;
    }
}
