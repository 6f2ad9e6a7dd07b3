/*
 * Notified once a camera permission request has a result; the result itself is not passed.
 */
package com.solbetor.finder.interfaces;

public interface CameraPermissionsCallback
{
    void onCameraPermissionResult();
}
