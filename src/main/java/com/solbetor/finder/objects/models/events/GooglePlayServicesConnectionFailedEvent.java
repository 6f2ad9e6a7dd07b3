/*
 * Wraps the Play services ConnectionResult given at construction. Receivers read it back through
 * getConnectionResult, and no setter replaces it.
 */
package com.solbetor.finder.objects.models.events;

import com.google.android.gms.common.ConnectionResult;

public class GooglePlayServicesConnectionFailedEvent {

    private ConnectionResult connectionResult;

    public GooglePlayServicesConnectionFailedEvent(ConnectionResult connectionResult) {
        this.connectionResult = connectionResult;
    }

    public ConnectionResult getConnectionResult() {
        return connectionResult;
    }
}
