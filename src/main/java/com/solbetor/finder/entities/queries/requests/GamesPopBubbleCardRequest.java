/*
 * Sends a pop-bubble card play, carrying the prize set id and the user's current credit count
 * along with the game user id that GamesRequest sets.
 */
package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

public class GamesPopBubbleCardRequest extends GamesRequest{

    private String prizeSetId;
    private int currentCredits;

    public String getPrizeSetId() {
        return prizeSetId;
    }

    public void setPrizeSetId(String prizeSetId) {
        this.prizeSetId = prizeSetId;
    }

    public int getCurrentCredits() {
        return currentCredits;
    }

    public void setCurrentCredits(int currentCredits) {
        this.currentCredits = currentCredits;
    }

    public GamesPopBubbleCardRequest(Context context) {
        super(context);
    }

}
