/*
 * Base for the rewards queries: each subclass gives only its endpoint, name and id. This class
 * sends a new RewardsRequest built from the context and names RewardsResponse as the response
 * type. On delivery it stores a copy of the reply in global vars, sets the rewardsLoggedIn flag
 * and the saved per-gallon discount and points balance. It then hands the original response to
 * BaseQuery.
 */
package com.solbetor.finder.queries.loyalty;

import android.content.Context;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.RewardsRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.RewardsPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.RewardsResponse;
import com.solbetor.finder.entities.rewards.AccountDetails;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public abstract class RewardsQuery extends BaseQuery {

    public RewardsQuery(Context context, QueryCallback callback) {
        super(context, callback);
    }

    protected RewardsRequest buildRequest() {
        return new RewardsRequest(context);
    }

    @Override
    protected BaseRequest createRequest() {
        return buildRequest();
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<RewardsResponse>() {
        }.getType();
    }

    @Override
    public void deliverResponse(BaseResponse response) {
        GBApplication application = GBApplication.getInstance();
        GBPreferenceManager gbPreferenceManager = new GBPreferenceManager(context);
        // The copy, not the original, is what global vars keep, so later readers see this reply's
        // code, message and payload.
        RewardsResponse rewardsResponse = new RewardsResponse();
        rewardsResponse.setResponseCode(response.getResponseCode());
        rewardsResponse.setErrorCode(response.getErrorCode());
        rewardsResponse.setMessage(response.getMessage());
        rewardsResponse.setRawResponse(response.getRawResponse());
        rewardsResponse.setPayload((RewardsPayload) response.getPayload());
        application.getGlobalVars().rewardsResponse = rewardsResponse;

        // Code 2 clears only the flag and leaves the stored discount and points untouched; for
        // example, a login answered with code 2 keeps the previous balance.
        if (rewardsResponse.getResponseCode() == 2) {
            application.getGlobalVars().rewardsLoggedIn = false;
        } else {

            // Only a successful login or account details query marks the user as logged in
            application.getGlobalVars().rewardsLoggedIn = (this instanceof RewardsLoginQuery || this instanceof RewardsAccountDetailsQuery) && (rewardsResponse.getResponseCode() == 1);
            // Worked case: a logout or init reply with code 1 sets the flag false here, so the
            // discount becomes -1.0 and the points become an empty string.
            if (!application.getGlobalVars().rewardsLoggedIn) {
                gbPreferenceManager.setPerGallonDiscount(-1.0f);
                gbPreferenceManager.setPointsBalance("");
            } else {
                AccountDetails accountDetails = rewardsResponse.getPayload().getAccountDetails();
                // With no account details the flag stays set, but the stored discount and points
                // keep their earlier values.
                if (accountDetails != null) {
                    gbPreferenceManager.setPerGallonDiscount(accountDetails.getPerGallonDiscountValue());
                    gbPreferenceManager.setPointsBalance(accountDetails.getPointsBalanceValue());
                }
            }
        }
        // Base delivery runs last and gets the original response, so global vars and preferences
        // are already updated by then.
        super.deliverResponse(response);
    }
}
