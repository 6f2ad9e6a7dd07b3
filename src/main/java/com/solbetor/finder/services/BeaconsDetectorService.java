/*
 * Background beacon scanner that fills in the scan timing and filters of
 * SharedBeaconsDetectorServiceWithMajors and reports each handled beacon to the server. Scan
 * periods and durations come from AppSettings. The allowed UUIDs, allowed majors and the
 * foreground state are read from GBPreferenceManager each time the base class asks for them.
 * handleBeacon sends a SubmitDetectionQuery tagged with the current foreground state, and the
 * query's result and error callbacks here do nothing.
 */
package com.solbetor.finder.services;

import android.os.Handler;

import com.solbetor.beacons.entities.GbisBeacon;
import com.solbetor.beacons.services.SharedBeaconsDetectorServiceWithMajors;
import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.SubmitDetectionRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.queries.SubmitDetectionQuery;

import java.util.ArrayList;

public class BeaconsDetectorService extends SharedBeaconsDetectorServiceWithMajors implements QueryCallback {

    private GBPreferenceManager preferences;
    private AppSettings settings;
    private Handler handler;

    @Override
    public void onCreate() {
        // All three fields are assigned before super.onCreate() so that any getter the base class
        // calls while starting finds them set.
        this.preferences = new GBPreferenceManager(this);
        this.settings = GBApplication.getInstance().getSettings();
        // The Handler is bound to the looper of the thread running onCreate, which for a service
        // is the main thread.
        this.handler = new Handler();
        super.onCreate();
    }

    @Override
    protected int getActiveScanPeriod() {
        // The active period uses the foreground-active setting, while the idle period below uses
        // the background-active setting.
        return this.settings.getBeaconsForegroundActive();
    }

    @Override
    protected int getIdleScanPeriod() {
        return this.settings.getBeaconsBackgroundActive();
    }

    @Override
    protected int getActiveScanDuration() {
        // Scan durations come from the delay settings: foreground delay for active scanning,
        // background delay for idle scanning.
        return this.settings.getBeaconsForegroundDelay();
    }

    @Override
    protected int getIdleScanDuration() {
        return this.settings.getBeaconsBackgroundDelay();
    }

    @Override
    protected long getCycleOrigin() {
        // A fixed origin of 0 is handed to the base class as its cycle origin.
        return 0;
    }

    @Override
    protected ArrayList<String> getAllowedUuids() {
        return this.preferences.getBeaconsDetectionFilterUuids();
    }

    @Override
    protected ArrayList<Integer> getAllowedMajors() {
        return this.preferences.getBeaconsDetectionFilterMajors();
    }

    @Override
    protected boolean isForeground() {
        return this.preferences.isAppInForeground();
    }

    @Override
    public void handleBeacon(GbisBeacon major) {
        // Foreground state is read from preferences at detection time, so each submission reflects
        // whether the app was in front at that moment.
        SubmitDetectionRequest request = new SubmitDetectionRequest(major, isForeground());
        // The service is passed as the query's callback too. Its three callback methods below are
        // empty, so a submission's outcome has no effect here.
        new SubmitDetectionQuery(this, this, request).execute();
    }

    @Override
    public Handler getHandler() {
        return this.handler;
    }

    @Override
    public void onQueryResult(int queryCounter, BaseResponse<? extends BasePayload> response) {
    }

    @Override
    public void onQueryResultWithQuery(int queryCounter, BaseResponse<? extends BasePayload> response, BaseQuery<? extends BasePayload, ? extends BaseRequest> query) {
    }

    @Override
    public void onQueryError(int queryCounter, BaseResponse<? extends BasePayload> response) {
    }
}
