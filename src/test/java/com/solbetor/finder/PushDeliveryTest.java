package com.solbetor.finder;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.solbetor.finder.application.GBApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A device hands a new token to the service that the manifest names for its action, which stores it (a push message
 * reaches its service the same way: PushTest).
 */
@RunWith(RobolectricTestRunner.class)
public class PushDeliveryTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void aNewTokenReachesItsService() throws Exception {
        host = new Host(false);
        // The start runs first, so the app's init is complete before the token event arrives.
        host.home();
        Context app = GBApplication.getInstance();
        // The action alone selects the service from the manifest, and setPackage keeps that lookup
        // inside this app.
        app.startService(new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName()));
        // Passes only once the stored preference equals the token the instance id returns.
        host.runUntil("stored the new token",
                () -> FirebaseInstanceId.getInstance().getToken().equals(new GBPreferenceManager(app).getPushToken()), 5000);
    }
}
