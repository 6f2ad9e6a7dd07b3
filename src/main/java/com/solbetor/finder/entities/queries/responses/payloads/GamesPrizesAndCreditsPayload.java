/*
 * Carries a games answer's prizes and credits as two lists. With no setters, only deserialization
 * fills them, and a missing list stays null.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.games.Credit;
import com.solbetor.finder.entities.games.Prize;

import java.util.List;

public class GamesPrizesAndCreditsPayload extends BasePayload {

    private List<Prize> prizes;
    private List<Credit> credits;

    public List<Prize> getPrizes() {
        return prizes;
    }

    public List<Credit> getCredits() {
        return credits;
    }
}
