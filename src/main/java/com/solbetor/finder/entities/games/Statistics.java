/*
 * Wraps a list of rewards Row entries for a game's statistics, exposed read-only.
 */
package com.solbetor.finder.entities.games;

import com.solbetor.finder.entities.rewards.Row;

import java.io.Serializable;
import java.util.List;

public class Statistics implements Serializable {

    private List<Row> rows;

    public List<Row> getRows() {
        return rows;
    }
}
