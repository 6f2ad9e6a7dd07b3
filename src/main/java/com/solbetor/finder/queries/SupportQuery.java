/*
 * Sends a caller-built support request and parses the reply into an empty response wrapper. Unlike
 * the fixed-path queries, the path is read from a string resource each time it is asked for. The
 * id is a public static field that any code can change.
 */
package com.solbetor.finder.queries;

import android.content.Context;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.SupportRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.EmptyResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SupportQuery extends BaseQuery {

    /**
     * Not final, so getQueryId reports whatever value was last assigned here, for every instance.
     */
    public static int queryId = 123267;
    private final SupportRequest request;

    @Override
    protected BaseRequest createRequest(){
        // Goes through buildRequest, which returns the constructor's request unless a subclass
        // overrides it.
        return buildRequest();
    }

    /**
     * Constructor
     */
    public SupportQuery( Context context, QueryCallback callback, SupportRequest request
    ) {
        super(context, callback);
        this.request = request;
    }

    protected SupportRequest buildRequest() {
        return request;
    }

    @Override
    protected int getQueryId() {
        return queryId;
    }

    /**
     * Returns the type the JSON response is parsed into
     */
    @Override
    protected Type getResponseType() {
        return new TypeToken<EmptyResponse>() {
        }.getType();
    }

    /**
     * This is the name of the query
     */
    @Override
    protected String getQueryName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getUrlPath(Context activity) {
        // Resolved through the Context passed in, not the one given to the constructor. Changing
        // the resource changes the path without touching this class.
        return activity.getString(R.string.support_request_url);
    }

    @Override
    public boolean isInvalidRequest() {
        // Reports the request as valid whatever its contents.
        return false;
    }
}
