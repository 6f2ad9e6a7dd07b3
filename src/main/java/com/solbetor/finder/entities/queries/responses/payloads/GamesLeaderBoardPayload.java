/*
 * Holds the leaderboard response: one initial leaderboard plus a list of other leaderboards that
 * can be selected. The rank and paging accessors are shortcuts that forward to the initial
 * leaderboard and keep no state of their own.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.promotions.Paging;

import java.util.List;

public class GamesLeaderBoardPayload extends BasePayload
{
    private LeaderBoard initialLeaderBoard;
    private List<LeaderboardData> availableLeaderBoards;

    /**
     * Forwards to initialLeaderBoard, so this call and the three accessors below throw
     * NullPointerException until setInitialLeaderBoard has run or deserialization has filled that
     * field.
     */
    public int getFirstUserRank()
    {
        return initialLeaderBoard.getFirstUserRank();
    }

    public void setFirstUserRank( int firstUserRank )
    {
        initialLeaderBoard.setFirstUserRank( firstUserRank );
    }

    public Paging getPaging()
    {
        return initialLeaderBoard.getPaging();
    }

    public void setPaging( Paging paging )
    {
        initialLeaderBoard.setPaging( paging );
    }

    public List<LeaderboardData> getAvailableLeaderBoards() 
    {
        return availableLeaderBoards;
    }

    public void setAvailableLeaderBoards( List<LeaderboardData> availableLeaderBoards ) 
    {
        this.availableLeaderBoards = availableLeaderBoards;
    }

    public LeaderBoard getInitialLeaderBoard()
    {
        return initialLeaderBoard;
    }

    public void setInitialLeaderBoard( LeaderBoard initialLeaderBoard )
    {
        this.initialLeaderBoard = initialLeaderBoard;
    }
}
