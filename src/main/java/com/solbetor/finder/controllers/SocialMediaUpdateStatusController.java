/*
 * Starts a SocialMediaUpdateStatusQuery with itself as the QueryCallback and turns the query's
 * outcome into calls on its own callback: a result is cast to SocialMediaUpdateStatusResponse, and
 * an error is passed on as one only when it is one, otherwise as null. The activity supplies the
 * handler this callback returns and receives the query-aware result unchanged.
 */
package com.solbetor.finder.controllers;

import android.os.Handler;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.SocialMediaUpdateStatusResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.queries.socialmediastatus.SocialMediaUpdateStatusQuery;
import com.solbetor.finder.screens.StandardActivity;

/**
 * Asks the backend which social networks the user is signed in to, and hands the answer to its callback.
 */
public class SocialMediaUpdateStatusController implements QueryCallback {

    public interface SocialMediaUpdateStatusQueryCallback {
        void onStatusUpdated(SocialMediaUpdateStatusResponse response);

        /**
         * The response may be null, as onQueryError passes null for any other response type.
         */
        void onStatusError(SocialMediaUpdateStatusResponse response);
    }

    private final SocialMediaUpdateStatusQueryCallback callback;
    private final StandardActivity activity;

    public SocialMediaUpdateStatusController(SocialMediaUpdateStatusQueryCallback callback, StandardActivity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * Each call builds and executes a new query object.
     */
    public void startUpdate() {
        new SocialMediaUpdateStatusQuery(activity, this).execute();
    }

    @Override
    public void onQueryResult(int code, BaseResponse<? extends BasePayload> response) {
        // Unlike the error path, the result is cast directly, so a successful answer must be a
        // SocialMediaUpdateStatusResponse.
        callback.onStatusUpdated((SocialMediaUpdateStatusResponse) response);
    }

    @Override
    public void onQueryResultWithQuery(int code, BaseResponse<? extends BasePayload> response,
                                       BaseQuery<? extends BasePayload, ? extends BaseRequest> baseQuery) {
        // Forwarded to the activity, not to callback.
        activity.onQueryResultWithQuery(code, response, baseQuery);
    }

    @Override
    public void onQueryError(int code, BaseResponse<? extends BasePayload> response) {
        // a failure the query made up itself (no connection, invalid request) is a plain BaseResponse
        callback.onStatusError(response instanceof SocialMediaUpdateStatusResponse
                ? (SocialMediaUpdateStatusResponse) response : null);
    }

    @Override
    public Handler getHandler() {
        return activity.getHandler();
    }
}
