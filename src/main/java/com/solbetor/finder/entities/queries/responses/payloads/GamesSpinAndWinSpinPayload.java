/*
 * Holds the result of one spin: a spin outcome code, a win outcome code, the credits won, the reel
 * positions, the winning prize slot and whether to ask for a leaderboard name.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.games.ReelState;

public class GamesSpinAndWinSpinPayload extends BasePayload
{
    /**
     * These are the values of spinOutcome. SPIN_ERROR equals the int default, so a response that
     * omits spinOutcome reads as an error.
     */
    public final static int SPIN_ERROR = 0;
    public final static int SPIN_WIN = 1;
    public final static int SPIN_LOSE = 2;
    public final static int SPIN_NEW_PRIZES = 3;
    public final static int SPIN_CREDITS_OUT_OF_SYNC = 4;

    /**
     * These are the values of winOutcome, kept separate from the spin codes. A winOutcome of 0
     * matches neither constant.
     */
    public final static int WIN_CREDITS = 1;
    public final static int WIN_PRIZE = 2;

    private int spinOutcome;
    private int winOutcome;
    private int prizeCredits;
    private ReelState reelState;
    private int winningPrizeSlot;
    private boolean askForLeaderBoardName;

    public int getSpinOutcome() {
        return spinOutcome;
    }

    public void setSpinOutcome(int spinOutcome) {
        this.spinOutcome = spinOutcome;
    }

    public int getWinOutcome() {
        return winOutcome;
    }

    public void setWinOutcome(int winOutcome) {
        this.winOutcome = winOutcome;
    }

    public int getPrizeCredits() {
        return prizeCredits;
    }

    public void setPrizeCredits(int prizeCredits) {
        this.prizeCredits = prizeCredits;
    }

    public ReelState getReelState() {
        return reelState;
    }

    public void setReelState(ReelState reelState) {
        this.reelState = reelState;
    }

    public int getWinningPrizeSlot() {
        return winningPrizeSlot;
    }

    public void setWinningPrizeSlot(int winningPrizeSlot) {
        this.winningPrizeSlot = winningPrizeSlot;
    }

    public boolean isAskForLeaderBoardName() {
        return askForLeaderBoardName;
    }

    public void setAskForLeaderBoardName(boolean askForLeaderBoardName) {
        this.askForLeaderBoardName = askForLeaderBoardName;
    }
}
