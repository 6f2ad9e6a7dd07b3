/*
 * Rewards query for the account-details endpoint, taking its request and response handling from
 * RewardsQuery. There, a response code of 1 from this query is one of the two cases that sets the
 * logged-in flag.
 */
package com.solbetor.finder.queries.loyalty;

import android.content.Context;

import com.solbetor.finder.interfaces.QueryCallback;

public class RewardsAccountDetailsQuery extends RewardsQuery {
    public RewardsAccountDetailsQuery(Context context, QueryCallback callback) {
        super(context, callback);
    }

    @Override
    protected String getQueryName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getUrlPath(Context context) {
        return "/Services/MobileApp/Loyalty/AccountDetails";
    }

    @Override
    protected int getQueryId() {
        return 3873438;
    }

}
