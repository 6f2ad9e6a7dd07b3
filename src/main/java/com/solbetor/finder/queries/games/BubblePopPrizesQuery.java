/*
 * Supplies the prize and credit legend path for the bubble-popping game. Its request handling,
 * response type and query id all come unchanged from GamesPrizesAndCreditsQuery.
 */
package com.solbetor.finder.queries.games;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.GamesPrizesAndCreditsRequest;
import com.solbetor.finder.interfaces.QueryCallback;

public class BubblePopPrizesQuery extends GamesPrizesAndCreditsQuery {
    public BubblePopPrizesQuery(Context context, QueryCallback callback, GamesPrizesAndCreditsRequest request) {
        super(context, callback, request);
    }

    /**
     * Reached only through the parent's getUrlPath.
     */
    @Override
    protected String getPrizesUrlPath() {
        return "/Services/MobileApp/Games/PopBubble/PrizeAndCreditLegend";
    }
}
