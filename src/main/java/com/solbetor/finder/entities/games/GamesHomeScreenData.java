/*
 * Holds the games home screen data, meaning a user id, a credit count, a credit-game flag, a name
 * and the list of game entries. It can also tell whether a newer copy lists different games.
 */
package com.solbetor.finder.entities.games;

import java.util.List;

public class GamesHomeScreenData {

    private int gameUserId;
    private boolean isCreditGameAvailable;
    private int creditsAvailable;
    private String leaderBoardName;
    private List<GameEntry> games;

    /**
     * Accessor names differ from field names: getUserID reads gameUserId, getCredits reads
     * creditsAvailable and getUserName reads leaderBoardName.
     */
    public int getUserID() {
        return gameUserId;
    }

    public void setUserID(int gameUserId) {
        this.gameUserId = gameUserId;
    }

    public int getCredits() {
        return creditsAvailable;
    }

    public void setCredits(int creditsAvailable) {
        this.creditsAvailable = creditsAvailable;
    }

    public String getUserName() {
        return leaderBoardName;
    }

    public void setUserName(String leaderBoardName) {
        this.leaderBoardName = leaderBoardName;
    }

    public List<GameEntry> getGames() {
        return games;
    }

    public void setGames(List<GameEntry> games) {
        this.games = games;
    }

    public boolean isCreditGameAvailable() {
        return isCreditGameAvailable;
    }

    public void setCreditGameAvailable(boolean creditGameAvailable) {
        isCreditGameAvailable = creditGameAvailable;
    }

    /**
     * Both lists must be non-null, and a size change counts as a change. Otherwise entries are
     * compared by index on scheduleId only, so old [5, 9] against new [9, 5] is a change, while
     * differences in other fields are not.
     */
    public boolean haveGamesChanged(GamesHomeScreenData newData) {
        if(newData.games.size() != this.games.size()) return true;
        for(int i = 0; i < this.games.size(); i++) {
            GameEntry oldGame = this.games.get(i);
            GameEntry newGame = newData.games.get(i);
            if(oldGame.getScheduleId() != newGame.getScheduleId()) {
                return true;
            }
        }
        return false;
    }
}
