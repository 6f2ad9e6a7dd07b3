/*
 * Notified once a location permission request has a result; the result itself is not passed.
 */
package com.solbetor.finder.interfaces;

public interface LocationPermissionsCallback
{
    void onLocationPermissionResult();
}
