/*
 * Authenticates the user for the games service. No request is passed in. Instead, buildRequest
 * assembles a new one on each call from the stored game credentials, the password held by
 * GBPreferenceManager and the login type in the application settings. The base class then works
 * with it at the Authenticate path and reads the reply as GamesAuthenticateResponse.
 */
package com.solbetor.finder.queries.games;

import android.content.Context;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.games.GamesController;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.GamesAuthenticateRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.GamesAuthenticateResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GamesAuthenticateQuery extends BaseQuery {
    @Override
    protected BaseRequest createRequest() {
        return buildRequest();
    }

    public GamesAuthenticateQuery(Context context, QueryCallback delegate) {
        super(context, delegate);
    }

    protected GamesAuthenticateRequest buildRequest() {
        GBApplication application = GBApplication.getInstance();
        // A new preference manager is made from the query's context on each call, so the password
        // read reflects what is stored when the request is built.
        GBPreferenceManager preferenceManager = new GBPreferenceManager(context);
        GamesAuthenticateRequest request = new GamesAuthenticateRequest(context);

        // The name and first password come from GamesController's stored game values, and the
        // second password comes from the preference manager. The four setters are independent of
        // one another, so their order does not matter.
        request.setLoginName(GamesController.getGameName(context, ""));
        request.setLoginPassword(GamesController.getGamePassword(context, ""));
        request.setLoginPassword2(preferenceManager.getPassword());
        request.setLoginType(application.getSettings().getGameLoginType());

        return request;
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<GamesAuthenticateResponse>() {
        }.getType();
    }

    @Override
    protected String getQueryName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getUrlPath(Context context) {
        return "/Services/MobileApp/Games/Authenticate";
    }

    @Override
    protected int getQueryId() {
        return 789000;
    }
}
