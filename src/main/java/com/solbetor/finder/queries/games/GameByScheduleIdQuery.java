/*
 * Fetches a single game for a given schedule id from the home screen game endpoint. The id is
 * fixed at construction. Each createRequest call builds a fresh GameByScheduleIdRequest from that
 * id and the query's context, and returns it as its GamesInitRequest supertype.
 */
package com.solbetor.finder.queries.games;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.GameByScheduleIdRequest;
import com.solbetor.finder.entities.queries.requests.GamesInitRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.GameByIdResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GameByScheduleIdQuery extends BaseQuery {
    /**
     * Set once in the constructor and read on every buildRequest call. It is not final, but
     * nothing in this class changes it.
     */
    private int scheduleId;

    @Override
    protected BaseRequest createRequest() {
        return buildRequest();
    }

    public GameByScheduleIdQuery(int scheduleId, Context context, QueryCallback delegate) {
        super(context, delegate);

        this.scheduleId = scheduleId;
    }

    protected GamesInitRequest buildRequest() {
        return new GameByScheduleIdRequest(scheduleId, context);
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<GameByIdResponse>() {
        }.getType();
    }

    /**
     * Resolves to the runtime class name, so a subclass would report its own name rather than
     * GameByScheduleIdQuery.
     */
    @Override
    protected String getQueryName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getUrlPath(Context context) {
        return "/Services/MobileApp/Games/HomeScreenGame";
    }

    @Override
    protected int getQueryId() {
        return 9563543;
    }
}
