/*
 * The outcome of a bubble pop, read through getters only: its type, the credits won and a prize
 * slot.
 */
package com.solbetor.finder.entities.games;

import java.io.Serializable;

public class PopBubbleOutcomes implements Serializable {

    // 1 = credits, 2 = a prize, 3 = a free pop
    private int type;
    private int credits;
    private int prizeSlot;

    public int getType() {
        return type;
    }

    public int getCredits() {
        return credits;
    }

    public int getPrizeSlot() {
        return prizeSlot;
    }
}
