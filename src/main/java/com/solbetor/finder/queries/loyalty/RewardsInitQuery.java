/*
 * Rewards query for the init endpoint. In RewardsQuery, any of its responses sets the logged-in
 * flag false, and unless the code is 2 it also clears the stored discount and points.
 */
package com.solbetor.finder.queries.loyalty;

import android.content.Context;

import com.solbetor.finder.interfaces.QueryCallback;

public class RewardsInitQuery extends RewardsQuery {
    public RewardsInitQuery(Context context, QueryCallback callback) {
        super(context, callback);
    }

    @Override
    protected String getQueryName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getUrlPath(Context context) {
        return "/Services/MobileApp/Loyalty/Init";
    }

    @Override
    protected int getQueryId() {
        return 38734381;
    }
}
