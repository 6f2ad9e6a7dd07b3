/*
 * Serializable pair of a Row of data and a CommandButtonData button, used by GameEntry for its
 * user-stats and leaderboard sections.
 */
package com.solbetor.finder.entities.games;

import com.solbetor.finder.entities.rewards.Row;
import com.solbetor.finder.entities.unsorted.CommandButtonData;

import java.io.Serializable;

public class GameFields implements Serializable {

    private Row data;
    private CommandButtonData button;

    public Row getData() {
        return data;
    }

    public CommandButtonData getButton() {
        return button;
    }

    public void setData(Row data) {
        this.data = data;
    }

    public void setButton(CommandButtonData button) {
        this.button = button;
    }

}
