/*
 * Polls the last known location at a fixed rate and reports a location-type slide dependency when
 * the device has moved beyond a configured distance. The first valid fix only becomes the
 * baseline. Later fixes are compared with the last reported one, and a change notifies the
 * listener with the Location type index and then calls onLocationExpired.
 */
package com.solbetor.finder.controllers.staledata.types;

import android.location.Location;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.controllers.staledata.StaleDataListener;
import com.solbetor.finder.objects.SlideScheduleDependency;
import com.solbetor.finder.utils.LocationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StaleLocationController extends BaseStaleTypeController {
    private GBPreferenceManager preferences;
    private boolean hasBaseline;
    private Location lastLocation;
    private Location currentLocation;

    public StaleLocationController(StaleDataListener listener) {
        super(listener);
        hasBaseline = false;
        preferences = new GBPreferenceManager(application);
    }

    @Override
    public void onStart() {
        schedule();
    }

    @Override
    public void schedule() {
        int interval = application.getSettings().getSignificantDistanceChangeTimerIntervalSecs();
        // The interval serves as both the first delay and the period; scheduleAtFixedRate rejects
        // a period of zero or less.
        scheduledTask = executor.scheduleAtFixedRate(pollTask, interval, interval, TimeUnit.SECONDS);
    }

    private boolean isLastLocationValid() {
        return LocationUtils.isLocationValid(lastLocation);
    }

    private boolean hasMovedFar() {
        if (lastLocation != null) {
            return (lastLocation.distanceTo(currentLocation) > application.getSettings()
                    .getSignificantDistanceChangeMinimumMeters().doubleValue());
        }
        return false;
    }

    private void onLocationChanged() {
        // lastLocation is updated before notifying, so the next comparison starts from this fix.
        lastLocation = currentLocation;
        notifyListener(buildSlideIdList());
        listener.onLocationExpired();
    }

    private void setBaseline() {
        lastLocation = currentLocation;
        hasBaseline = true;
    }

    final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (paused) return;
            currentLocation = fetchLocation();
            // Invalid fixes are ignored. Example with a 500 m minimum: a fix 400 m from the last
            // reported one does nothing and lastLocation stays put, so a later fix 600 m away
            // triggers onLocationChanged.
            if (LocationUtils.isLocationValid(currentLocation)) {
                if (!hasBaseline) setBaseline();
                else if (!isLastLocationValid()) onLocationChanged();
                else if (hasMovedFar()) onLocationChanged();
            }
        }
    };

    private Location fetchLocation() {
        return LocationUtils.getLastKnownLocation(application.getApiClient(), application);
    }

    private List<Integer> buildSlideIdList() {
        List<Integer> slideIds = new ArrayList<>();
        slideIds.add(SlideScheduleDependency.typeToIndex(SlideScheduleDependency.Type.Location));
        return slideIds;
    }
}
