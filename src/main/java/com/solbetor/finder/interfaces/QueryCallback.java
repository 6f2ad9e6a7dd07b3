/*
 * Receives query outcomes as an integer code and a typed response. The result can also arrive
 * together with the query that produced it, and errors come through onQueryError. getHandler
 * exposes an Android Handler belonging to the receiver.
 */
package com.solbetor.finder.interfaces;

import android.os.Handler;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.queries.BaseQuery;

public interface QueryCallback
{
	void onQueryResult(int code, BaseResponse<? extends BasePayload> response);
	void onQueryResultWithQuery(int code, BaseResponse<? extends BasePayload> response, BaseQuery<? extends BasePayload, ? extends BaseRequest> baseQuery);
	void onQueryError(int code, BaseResponse<? extends BasePayload> response);
	Handler getHandler();
}
