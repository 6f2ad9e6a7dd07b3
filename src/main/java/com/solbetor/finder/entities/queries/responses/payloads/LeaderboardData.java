/*
 * A read-only leaderboard entry: a name, a game schedule id and a selected flag. With no setters,
 * only deserialization fills them.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

public class LeaderboardData {

    private String name;
    private int gameScheduleId;
    private boolean isSelected;

    public String getName() {
        return name;
    }

    public int getGameScheduleId() {
        return gameScheduleId;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
