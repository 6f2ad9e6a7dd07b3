/*
 * Wraps a beacon in a Detection and tags it with the app's state at detection time. getAppState
 * turns the foreground flag into a state code.
 */
package com.solbetor.finder.entities.queries.requests;

import com.solbetor.beacons.entities.GbisBeacon;
import com.solbetor.finder.entities.beacons.Detection;

public class SubmitDetectionRequest extends BaseRequest {

    private Detection detection;

    private static final int APP_STATE_UNKNOWN = 0;
    private static final int APP_STATE_FOREGROUND = 1;
    private static final int APP_STATE_BACKGROUND = 2;
    private static final int APP_STATE_INACTIVE = 3;

    public SubmitDetectionRequest(GbisBeacon beacon, boolean appIsForeground) {
        detection = new Detection(beacon);

        // The state is set after the Detection is built, because the Detection constructor takes
        // only the beacon.
        int appStateForDetection = getAppState(appIsForeground);
        detection.setAppState(appStateForDetection);
    }

    public Detection getDetection() {
        return detection;
    }

    public void setDetection(Detection detection) {
        this.detection = detection;
    }

    /**
     * Starts from foreground and switches only when the flag is false. For example,
     * appIsForeground=false gives APP_STATE_BACKGROUND (2), and true gives APP_STATE_FOREGROUND
     * (1).
     */
    private int getAppState(boolean appIsForeground) {
        int appState = APP_STATE_FOREGROUND;
        if (!appIsForeground) {
            appState = APP_STATE_BACKGROUND;
        }

        return appState;
    }
}
