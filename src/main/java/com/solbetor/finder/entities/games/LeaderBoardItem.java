/*
 * One leaderboard row: rank, display name, credit count and whether the row belongs to the current
 * user, exposed through getters only.
 */
package com.solbetor.finder.entities.games;

import java.io.Serializable;

public class LeaderBoardItem implements Serializable {

    private int rank;
    private String name;
    private int credits;
    private boolean isCurrentUser;

    public int getRank() {
        return rank;
    }

    public String getName() {
        return name;
    }

    public int getCredits() {
        return credits;
    }

    public boolean isCurrentUser() {
        return isCurrentUser;
    }
}
