/*
 * Runs the same leaderboard request, path and response type as GamesLeaderBoardQuery, but reports
 * id 1888812. Through getSimpleName it also reports the name GamesLeaderboardSelfQuery.
 */
package com.solbetor.finder.queries.games;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.GamesLeaderBoardRequest;
import com.solbetor.finder.interfaces.QueryCallback;

public class GamesLeaderboardSelfQuery extends GamesLeaderBoardQuery {

    public GamesLeaderboardSelfQuery(Context context, QueryCallback delegate, GamesLeaderBoardRequest request) {
        super(context, delegate, request);
    }

    @Override
    protected int getQueryId() {
        return 1888812;
    }
}
