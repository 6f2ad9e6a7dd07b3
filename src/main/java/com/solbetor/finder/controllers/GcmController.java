package com.solbetor.finder.controllers;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.controllers.googleplay.GooglePlayController;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.requests.NotificationsRegistrationRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.queries.RegistrationIdClearQuery;
import com.solbetor.finder.queries.RegistrationIdSetQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.ValidationUtils;
import com.google.firebase.iid.FirebaseInstanceId;

import org.apache.commons.lang3.StringUtils;

/**
 * Registers this device's push token with the backend, or clears it there. Registration only
 * proceeds once the Google Play check passes.
 */
public class GcmController extends GooglePlayController implements QueryCallback {

    private Context context;
    private GBPreferenceManager preferences;
    private StandardActivity activity;

    /**
     * Constructor Instantiates context and preferences objects
     * @param context Context
     */
    public GcmController(Context context) {
        this.context = context;
        this.preferences = new GBPreferenceManager(context);
    }

    /**
     * Returns false, and sends nothing, when the Google Play check fails. A missing token is
     * fetched in the background before sending. An existing one is sent immediately.
     */
    public boolean register(StandardActivity activity,
                            DialogInterface.OnDismissListener dismissListener,
                            DialogInterface.OnCancelListener cancelListener) {
        this.activity = activity;
        if (showGooglePlayDialog(activity, dismissListener, cancelListener)) {
            preferences = new GBPreferenceManager(activity);
            String regid = getRegistrationId();
            if (ValidationUtils.isEmpty(regid)) {
                registerInBackground(regid);
            } else {
                sendRegistrationId(regid);
            }
            return true;
        }
        return false;
    }

    /**
     * Sends whatever getRegistrationId() returns, including a Firebase token that was never
     * stored.
     */
    public void unregister(StandardActivity activity) {
        this.activity = activity;
        preferences = new GBPreferenceManager(activity);
        String regid = getRegistrationId();
        clearRegistrationOnServer(regid);
    }

    /**
     * Gets the push token stored in preferences, or the Firebase instance token if none is stored.
     * @return registration ID, or null if the Firebase lookup fails
     */
    public String getRegistrationId() {
        // A stored token takes precedence. Any failure in the Firebase lookup returns null, which
        // callers treat as not registered.
        if (!StringUtils.isEmpty(preferences.getPushToken())) {
            return preferences.getPushToken();
        }
        try {
            return FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stores the registration id plus the current app version code on Preferences
     * @param regId Registration ID for this device and application on GCM service
     */
    private void storeRegistrationId(String regId) {
        // The app version code is stored alongside the token.
        int appVersion = getAppVersionCode();
        preferences.setPushToken(regId);
        preferences.setAppVersion(appVersion);
    }

    // Background registering task
    void registerInBackground(final String registrationId) {

        // The token lookup runs off the main thread. onPostExecute() then runs on the UI thread
        // and sends the result.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                return registerWithRetries(voids);
            }

            @Override
            protected void onPostExecute(String regid) {
                onRegistered(regid);
            }

            protected String registerWithRetries(Void... params) {
                String regid = "";

                boolean registered = false;
                // Store the ID up to five times, stopping once it is not empty
                for (int i = 0; i < 5 && !registered; i++) {
                    // Attempts run back to back with no wait. If all five are empty, the empty
                    // result makes onRegistered() skip sending.
                    regid = getRegistrationId();

                    if (!ValidationUtils.isEmpty(regid)) {
                        storeRegistrationId(regid);
                        registered = true;
                    }
                }
                return regid;
            }

            protected void onRegistered(String regid) {
                if (!ValidationUtils.isEmpty(regid)) {
                    sendRegistrationId(regid);
                }
            }
        }.execute(null, null, null);
    }

    void sendRegistrationId(String regid) {
        sendRegistrationToServer(regid);
    }

    /**
     * Gets the current application's version from settings
     * @return AppSettings.getAppVersionCode()
     */
    private int getAppVersionCode() {
        return AppSettings.getAppVersionCode();
    }

    /**
     *  Sends a request that registers the device's push token with the backend.
     *
     * @param regid device push token
     */
    private void sendRegistrationToServer(String regid) {
        // This controller is the callback, but it ignores all results and errors.
        new RegistrationIdSetQuery(context, this, buildRegistrationRequest(regid)).execute();
    }

    /**
     *  Sends a request that clears the device's push token at the backend.
     *
     * @param regid device push token
     */
    private void clearRegistrationOnServer(String regid) {
        new RegistrationIdClearQuery(context, this, buildRegistrationRequest(regid)).execute();
    }

    private NotificationsRegistrationRequest buildRegistrationRequest(String regid) {
        NotificationsRegistrationRequest request = new NotificationsRegistrationRequest();
        request.setRegistrationId(regid);
        return request;
    }

    /**
     * activity is set only by register() or unregister(), so one of them must have run first.
     */
    @Override
    public Handler getHandler() {
        return activity.getHandler();
    }

    @Override
    public void onQueryResult(int queryId, BaseResponse<? extends BasePayload> response) {
        // do nothing
    }

    @Override
    public void onQueryResultWithQuery(int queryId, BaseResponse<? extends BasePayload> response, BaseQuery<? extends BasePayload, ? extends BaseRequest> query) {
        // do nothing
    }

    @Override
    public void onQueryError(int queryId, BaseResponse<? extends BasePayload> response) {
        // do nothing
    }
}
