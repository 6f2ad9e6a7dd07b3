/*
 * Builds on the inherited init request to fetch all app configurations, and stores them before
 * passing the reply on. The request always asks for configurations and style data. It asks for
 * slides only when slide data already exists locally, and for strings only when a cached strings
 * version is above zero. A valid reply is applied on a low-priority background thread, which also
 * saves slide template ids. The inherited delivery then runs on that same thread. An invalid reply
 * goes straight to the callback's error method on the calling thread.
 */
package com.solbetor.finder.queries.configurations;

import android.content.Context;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.configuration.AppConfigCacheVersions;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.InitRequest;
import com.solbetor.finder.entities.queries.requests.SlidesHomeRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.wrappers.ConfigurationsResponse;
import com.solbetor.finder.entities.styledviewdata.MobileAppConfiguration;
import com.solbetor.finder.entities.styledviewdata.MobileAppConfigurations;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.InitQuery;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.persistance.DbWrapper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ConfigurationsQuery extends InitQuery{

    /**
     * Constructor
     */
    public ConfigurationsQuery(Context context, QueryCallback callback){
        super(context, callback);
    }

    @Override
    protected InitRequest createRequest(){
            // The inherited init request comes first; the lines below only adjust its
            // cache-version block and language code.
            InitRequest baseRequest = super.createRequest();
        baseRequest.getAppConfigCacheVersions().setIncludeConfigurations(true);
        // Slides are requested only when shouldIncludeSlides finds slide template ids or style
        // cache versions already stored.
        baseRequest.getAppConfigCacheVersions().setIncludeSlides(shouldIncludeSlides());
        GBPreferenceManager preferenceManager = new GBPreferenceManager(application);
        // Preferences here are built from the application field, while shouldIncludeSlides builds
        // them from context.
        baseRequest.setLanguageCode(preferenceManager.getPrimaryString());

        ArrayList<Integer> typesList = new ArrayList<Integer>();
        // The strings type is added only for a positive cached strings version. For example,
        // version 0 yields just [STYLES], while version 3 yields [STRINGS, STYLES]. The styles
        // type is added in every case.
        if (baseRequest.getAppConfigCacheVersions().getStrings() > 0) {
            typesList.add(AppConfigCacheVersions.CONFIGURATION_TYPE_STRINGS);
        }
        typesList.add(AppConfigCacheVersions.CONFIGURATION_TYPE_STYLES);
        baseRequest.getAppConfigCacheVersions().setConfigurationTypesList(typesList);
        return baseRequest;
    }

    @Override
    protected String formatDateOfBirth(){
        // Replaces the inherited date-of-birth formatting with a fixed empty value.
        return "";
    }

    /**
     * Returns the type the JSON response is parsed into
     */
    @Override
    protected Type getResponseType(){
        return new TypeToken<ConfigurationsResponse>() {
        }.getType();
    }

    /**
     * Stores the received configurations on a background thread before delivering the response
     */
    @Override
    public void deliverResponse(final BaseResponse<? extends BasePayload> response){

        // A null response, a null payload or a response of another class all take the error path.
        // The error call gets the query id and the response as it stands, which may be null.
        if(response == null || response.getPayload() == null || !(response instanceof ConfigurationsResponse)){
            callback.onQueryError(getQueryId(), response);
        }
        else{
            Thread mainFlowThread = new Thread(new Runnable(){
                @Override
                public void run() {
                    MobileAppConfigurations mobileAppConfigResults = ((ConfigurationsResponse)response).getPayload();
                    // Configurations are applied before anything else, so whatever the inherited
                    // delivery triggers sees them already stored.
                    configController.applyConfigurations(mobileAppConfigResults, -1);
                    List<MobileAppConfiguration> mobileAppConfigurationList = mobileAppConfigResults
                            .getSlideStyles();

                    // Slide ids are saved only when slide styles are present. The first style's
                    // version serves as the version for all of them; for example, styles with
                    // versions [7, 5] save the ids under 7.
                    if (!ListUtils.isNullOrEmpty(mobileAppConfigurationList)){
                        int styleVersion = mobileAppConfigurationList.get(0).getVersion();
                        configController.saveSlideIds(
                                styleVersion, mobileAppConfigResults.getSlideTemplateIds(), preferences);
                    }

                    // Calls the inherited delivery, so it runs on this background thread, not on
                    // the thread that called deliverResponse.
                    ConfigurationsQuery.super.deliverResponse(response);
                }
            });
            // Minimum priority leaves this storage work behind other threads in scheduling.
            mainFlowThread.setPriority(Thread.MIN_PRIORITY);
            mainFlowThread.start();
        }
    }

    /**
     * This is the name of the query
     */
    @Override
    protected String getQueryName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getUrlPath(Context activity){
        return "/Services/MobileApp/Configurations/GetAll";
    }

    @Override
    protected int getQueryId(){
        return 10123;
    }

    @Override
    public boolean isInvalidRequest() {
        return false;
    }

    @Override
    protected boolean shouldClearRequestToken() {
        return false;
    }

    @Override
    protected SlidesHomeRequest createHomeRequest(){
        // Reuses the fully adjusted init request, so the home request carries the same flags,
        // language and type list.
        return createRequest();
    }

    private boolean shouldIncludeSlides() {
        // True when slide template ids are stored in the database, or style cache versions are
        // kept in preferences; empty stores turn slide fetching off.
        DbWrapper dbWrapper = GBApplication.getInstance().getDatabase();
        GBPreferenceManager preferenceManager = new GBPreferenceManager(context);
        return (ListUtils.isNotEmpty(AppSettings.getSlideTemplateIds(dbWrapper, -1))
                || ListUtils.isNotEmpty(preferenceManager.getStyleCacheVersions()));
    }

    @Override
    protected int getLocationTimeout() {
        return 0;
    }



}
