/*
 * Builds the request for one slides screen, chosen by the id given to the constructor, and sends
 * it to the Slides Screen path with a SlidesScreenResponse reply. Each buildRequest call creates a
 * new SlidesScreenRequest and fills it from stored preferences, the configurations controller and
 * the current display size and type. The stored pin is sent as the password and is hashed first
 * under the MD5 hash type, while the stored password goes out as password2.
 */
package com.solbetor.finder.queries.slides;

import android.content.Context;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.controllers.startup.ConfigurationsController;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.SlidesScreenRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.SlidesScreenResponse;
import com.solbetor.finder.entities.styledviewdata.ExternalRewardsObject;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.GBSecurityUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class SlidesScreenQuery extends BaseQuery {
    private final GBPreferenceManager preferences;

    private int screenId = -1;
    private ConfigurationsController configController;

    @Override
    protected BaseRequest createRequest() {
        return buildRequest();
    }

    public SlidesScreenQuery(Context context, QueryCallback callback, int screenId) {
        super(context, callback);
        this.screenId = screenId;

        this.preferences = new GBPreferenceManager(context);
        this.configController = new ConfigurationsController();
    }

    protected SlidesScreenRequest buildRequest() {
        // A new request is made on each call, so no values carry over from one build to the next.
        SlidesScreenRequest request = new SlidesScreenRequest(context);

        populateRequest(request);

        return request;
    }

    /**
     * The game user id is parsed with Integer.parseInt from the stored value read with "0" as the
     * argument, so non-numeric text throws NumberFormatException. The other fields are copied from
     * stored values or display readings without checks.
     */
    private void populateRequest(SlidesScreenRequest request) {
        // Apply user account information
        request.setGameUserId(Integer.parseInt(preferences.getGameId("0")));


        // Apply standard configs
        request.setAppConfigCacheVersions(configController.getCacheVersions());

        // Get any slide style caches here
        request.setSlideStyleCacheVersions(preferences.getStyleCacheVersions());

        // Apply the screen id
        request.setScreenId(screenId);

        // Populate with account number, password, password2, and display information
        request.setAccountNumber(preferences.getMemberNumber());

        // populateRequest (that returns a string) hashes the stored pin when the loyalty hash type
        // is 2 and the pin is not empty, otherwise returns the stored pin as it is
        request.setPassword(populateRequest());

        request.setPassword2(preferences.getPassword());

        // Width, height and display type are read from the inherited context each time the request
        // is built.
        request.setWidth(DisplayUtils.getScreenWidth(context));
        request.setHeight(DisplayUtils.getScreenHeight(context));
        request.setDisplayType(DisplayUtils.getDisplayType(context));
    }

    private String populateRequest() {

        String pin = preferences.getPinNumber();

        if (preferences.getLoyaltyHashType() == ExternalRewardsObject.HASH_MD5 && !ValidationUtils.isEmpty(pin)) {
            // The hash output is upper-cased before it is returned, so the password field carries
            // upper-case text.
            pin = GBSecurityUtils.hash(pin, false).toUpperCase();
        }

        return pin;
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<SlidesScreenResponse>() {
        }.getType();
    }

    @Override
    protected String getQueryName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getUrlPath(Context context) {
        return "/Services/MobileApp/Slides/Screen";
    }

    @Override
    protected int getQueryId() {
        return 44440021;
    }
}
