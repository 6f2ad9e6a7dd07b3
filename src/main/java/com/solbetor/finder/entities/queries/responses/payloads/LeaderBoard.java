/*
 * Holds one page of leaderboard items with its Paging data and a starting rank number, as plain
 * Gson-mappable fields with no logic; unlike the other payloads it does not extend BasePayload.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.games.LeaderBoardItem;
import com.solbetor.finder.entities.promotions.Paging;

import java.util.List;

public class LeaderBoard {

    /**
     * Primitive int, so it reads 0 when the key is absent.
     */
    private int firstUserRank;
    private Paging paging;
    private List<LeaderBoardItem> items;

    public int getFirstUserRank() {
        return firstUserRank;
    }

    public void setFirstUserRank(int firstUserRank) {
        this.firstUserRank = firstUserRank;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }

    public List<LeaderBoardItem> getItems() {
        return items;
    }

    public void setItems(List<LeaderBoardItem> items) {
        this.items = items;
    }
}
