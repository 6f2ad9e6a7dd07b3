/*
 * Holds the result of one pop-bubble play: an outcome code, the title and message to show, any
 * awarded credits or prize slot, and the per-bubble outcomes. The prize slot is matched against
 * the prize list by GamesPopBubbleInitPayload.getPrizeForACard.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.games.PopBubbleOutcomes;

import java.util.List;

public class GamesPopBubbleCardPayload extends BasePayload
{
    /**
     * These are the values of playOutcome. An unset playOutcome stays at the int default 0, which
     * matches none of these constants.
     */
    public final static int WIN = 1;
    public final static int LOSE = 2;
    public final static int NEW_PRIZE = 3;
    public final static int CREDITS_OUT_OF_SYNC = 4;

    private int playOutcome;
    private String playOutcomeMessageTitle;
    private String playOutcomeMessage;
    private int awardedCredits;
    /**
     * Compared with Prize.getSlot() in GamesPopBubbleInitPayload.getPrizeForACard to find the
     * prize that was awarded.
     */
    private int awardedPrizeSlot;
    /**
     * A plain boolean, so it reads as false whenever the response omits it.
     */
    private boolean askForLeaderBoardName;
    private List<PopBubbleOutcomes> popOutcomes;


    public int getPlayOutcome() {
        return playOutcome;
    }

    public void setPlayOutcome(int playOutcome) {
        this.playOutcome = playOutcome;
    }

    public List<PopBubbleOutcomes> getPopOutcomes() {
        return popOutcomes;
    }

    public void setPopOutcomes(List<PopBubbleOutcomes> popOutcomes) {
        this.popOutcomes = popOutcomes;
    }


    public int getAwardedCredits() {
        return awardedCredits;
    }

    public void setAwardedCredits(int awardedCredits) {
        this.awardedCredits = awardedCredits;
    }


    public int getAwardedPrizeSlot() {
        return awardedPrizeSlot;
    }

    public void setAwardedPrizeSlot(int awardedPrizeSlot) {
        this.awardedPrizeSlot = awardedPrizeSlot;
    }

    public boolean isAskForLeaderBoardName() {
        return askForLeaderBoardName;
    }

    public void setAskForLeaderBoardName(boolean askForLeaderBoardName) {
        this.askForLeaderBoardName = askForLeaderBoardName;
    }

    public String getPlayOutcomeMessageTitle() {
        return playOutcomeMessageTitle;
    }

    public void setPlayOutcomeMessageTitle(String playOutcomeMessageTitle) {
        this.playOutcomeMessageTitle = playOutcomeMessageTitle;
    }

    public String getPlayOutcomeMessage() {
        return playOutcomeMessage;
    }

    public void setPlayOutcomeMessage(String playOutcomeMessage) {
        this.playOutcomeMessage = playOutcomeMessage;
    }
}
