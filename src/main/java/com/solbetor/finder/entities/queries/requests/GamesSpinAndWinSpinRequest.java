/*
 * Describes one spin: the credits bet, the prize set id and the credit balance after the bet,
 * alongside the user id from GamesRequest.
 */
package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

public class GamesSpinAndWinSpinRequest extends GamesRequest {

    private int betCredits;
    private String prizeSetId;
    /**
     * Set by the caller; nothing here checks it against betCredits, so the caller keeps the two
     * consistent.
     */
    private int creditsAfterBet;

    public GamesSpinAndWinSpinRequest(Context context) {
        super(context);
    }

    public int getBetCredits() {
        return betCredits;
    }

    public void setBetCredits(int betCredits) {
        this.betCredits = betCredits;
    }

    public String getPrizeSetId() {
        return prizeSetId;
    }

    public void setPrizeSetId(String prizeSetId) {
        this.prizeSetId = prizeSetId;
    }

    public int getCreditsAfterBet() {
        return creditsAfterBet;
    }

    public void setCreditsAfterBet(int creditsAfterBet) {
        this.creditsAfterBet = creditsAfterBet;
    }

}
