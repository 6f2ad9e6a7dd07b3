/*
 * Schedules a one-shot timer on each refresh and forwards accumulated dirty slide ids to the
 * listener at scheduling time. When the timer fires while unpaused, it reports onSlidesExpired.
 */
package com.solbetor.finder.controllers.staledata.types;

import com.solbetor.finder.controllers.staledata.StaleDataListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StaleSlidesController extends BaseStaleTypeController {
    List<Integer> pendingSlideIds;

    public StaleSlidesController(StaleDataListener listener) {
        super(listener);
        pendingSlideIds = new ArrayList<>();
    }

    @Override
    public void schedule() {
        int interval = application.getSettings().getRefreshDirtySlidesTimerIntervalSecs();
        scheduledTask = executor.schedule(refreshTask, interval, TimeUnit.SECONDS);
        // Ids are handed over at scheduling, not when the timer fires; duplicates kept by
        // addPendingSlides are removed by the listener.
        notifyListener(pendingSlideIds);
        pendingSlideIds.clear();
    }

    @Override
    public void onStart() {}

    public void addPendingSlides(List<Integer> slideIds) {
        pendingSlideIds.addAll(slideIds);
    }

    final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (paused) return;
            listener.onSlidesExpired();
        }
    };
}
