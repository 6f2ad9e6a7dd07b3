/*
 * Asks for one page of a game leaderboard, chosen by board type and game schedule id, or for the
 * page holding the current user when returnCurrentUsersPage is true.
 */
package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

public class GamesLeaderBoardRequest extends GamesRequest{

    /**
     * Values for typeOfLeaderBoard; the field starts at 0, which matches neither constant until it
     * is set.
     */
    public static final int MONTHLY = 1;
    public static final int ALL_TIME = 2;

    private int typeOfLeaderBoard;
    private int pageNumber;
    private int gameScheduleId;
    private boolean returnCurrentUsersPage;

    public GamesLeaderBoardRequest(Context context) {
        super(context);
    }

    public int getTypeOfLeaderBoard() {
        return typeOfLeaderBoard;
    }

    public void setTypeOfLeaderBoard(int typeOfLeaderBoard) {
        this.typeOfLeaderBoard = typeOfLeaderBoard;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public boolean isReturnCurrentUsersPage() {
        return returnCurrentUsersPage;
    }

    public void setReturnCurrentUsersPage(boolean returnCurrentUsersPage) {
        this.returnCurrentUsersPage = returnCurrentUsersPage;
    }

    public int getGameScheduleId() {
        return gameScheduleId;
    }

    public void setGameScheduleId(int gameScheduleId) {
        this.gameScheduleId = gameScheduleId;
    }

}
