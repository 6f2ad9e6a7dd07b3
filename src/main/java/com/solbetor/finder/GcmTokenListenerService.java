/*
 * Saves the refreshed Firebase instance ID token into the preference store whenever Firebase
 * reports a new one.
 */
package com.solbetor.finder;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class GcmTokenListenerService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("PUSHDEBUG", "onTokenRefresh() called");
        GBPreferenceManager prefs = new GBPreferenceManager(getApplicationContext());

        // Overwrites any earlier token stored under push_token.
        prefs.setPushToken(refreshedToken);
    }
}
