/*
 * Builds the home-screen slides request, types the reply as SlidesResponse, and serves as the base
 * for other slide queries through its REQUEST parameter. createRequest calls createHomeRequest,
 * which adds the device location when it can and then runs applyUserSettings to add the game user
 * id and both sets of cache versions. Subclasses can reuse just the settings step through
 * populateRequest.
 */
package com.solbetor.finder.queries.slides;

import android.content.Context;
import android.location.Location;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.controllers.startup.ConfigurationsController;
import com.solbetor.finder.entities.queries.responses.payloads.SlidesPayload;
import com.solbetor.finder.entities.queries.requests.SlidesHomeRequest;
import com.solbetor.finder.entities.queries.responses.wrappers.SlidesResponse;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.PermissionUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * A subclass that uses a narrower REQUEST type has to override createHomeRequest to return an
 * object of that type.
 */
public class SlidesHomeQuery<REQUEST extends SlidesHomeRequest> extends BaseQuery<SlidesPayload, REQUEST> {

    protected ConfigurationsController configController;

    private final GBPreferenceManager preferences;

    @Override
    @SuppressWarnings("unchecked")
    protected REQUEST createRequest() {
        // Because of erasure the cast is not checked here, so a createHomeRequest that returns the
        // wrong subtype fails only later, where the result is used as REQUEST.
        return (REQUEST) createHomeRequest();
    }

    public SlidesHomeQuery(Context context, QueryCallback callback) {
        super(context, callback);
        preferences = new GBPreferenceManager(context);
        this.configController = new ConfigurationsController();
    }

    protected SlidesHomeRequest createHomeRequest() {

        SlidesHomeRequest request = new SlidesHomeRequest(context);

        // Location is added only when the context is a StandardActivity and fine location
        // permission is granted; otherwise, or when the location is null, latitude and longitude
        // stay unset.
        if (context instanceof StandardActivity) {
            StandardActivity activity = (StandardActivity) context;

            // Apply location data
            if (PermissionUtils.hasFineLocationPermission(activity)) {
                Location location = getDeviceLocation(activity);
                if (location != null) {

                    request.setDeviceLatitude(location.getLatitude());
                    request.setDeviceLongitude(location.getLongitude());
                }
            }

        }

        applyUserSettings(request);

        return request;
    }

    private Location getDeviceLocation(StandardActivity activity) {

        return activity.getCurrentLocation(-9999);
    }

    /**
     * The stored game id, read with "0" as the argument, is parsed with Integer.parseInt, which
     * throws NumberFormatException for text that is not a whole number.
     */
    private void applyUserSettings(SlidesHomeRequest request) {

        // Apply user data
        request.setGameUserId(Integer.parseInt(preferences.getGameId("0")));


        // Apply standard configs
        request.setAppConfigCacheVersions(configController.getCacheVersions());

        // Get any slide style caches here
        request.setSlideStyleCacheVersions(preferences.getStyleCacheVersions());
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<SlidesResponse>() {
        }.getType();
    }

    /**
     * Runs only applyUserSettings and skips location, for subclasses that build their own request
     * object.
     */
    protected void populateRequest(SlidesHomeRequest request) {
        applyUserSettings(request);
    }

    @Override
    protected String getQueryName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getUrlPath(Context context) {
        return "/Services/MobileApp/Slides/Home";
    }

    @Override
    protected int getQueryId() {
        return 1120;
    }
}
