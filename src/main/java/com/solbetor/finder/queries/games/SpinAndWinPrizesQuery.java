/*
 * Fetches the spin-and-win prize and credit legend. It supplies only the VegasEffect path, and
 * everything else, including the shared query id, comes from GamesPrizesAndCreditsQuery.
 */
package com.solbetor.finder.queries.games;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.GamesPrizesAndCreditsRequest;
import com.solbetor.finder.interfaces.QueryCallback;

public class SpinAndWinPrizesQuery extends GamesPrizesAndCreditsQuery {
    public SpinAndWinPrizesQuery(Context context, QueryCallback delegate, GamesPrizesAndCreditsRequest request) {
        super(context, delegate, request);
    }

    @Override
    protected String getPrizesUrlPath() {
        return "/Services/MobileApp/Games/VegasEffect/PrizeAndCreditLegend";
    }
}
