/*
 * Coordinates two stale-data watchers, one for location and one for slides, and collects the slide
 * ids they report. The watchers call back through StaleDataListener; when either expires, the
 * collected ids are posted on EventBus as a RefreshListOfSlidesEvent and both watchers restart.
 * Dirty-slide events feed the slides watcher, and start, pause, stop and release forward to both
 * watchers.
 */
package com.solbetor.finder.controllers.staledata;

import com.solbetor.finder.controllers.staledata.types.StaleLocationController;
import com.solbetor.finder.controllers.staledata.types.StaleSlidesController;
import com.solbetor.finder.objects.models.events.RefreshListOfSlidesEvent;
import com.solbetor.finder.objects.models.events.SlidesDirtyDataEvent;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.ListUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class StaleDataController implements StaleDataListener {
    private StaleLocationController locationController;
    private StaleSlidesController slidesController;
    private List<Integer> pendingSlideIds;

    public StaleDataController(StandardActivity activity) {
        locationController = new StaleLocationController(this);
        slidesController = new StaleSlidesController(this);
        pendingSlideIds = new ArrayList<>();

        EventBus.getDefault().register(this);

        locationController.onStart();
        slidesController.onStart();
    }

    /**
     * greenrobot EventBus delivers this on a background thread by its method name. refresh
     * reschedules the slides timer, and doing so hands the ids just added back through
     * addPendingSlideIds.
     */
    public void onEventBackgroundThread(SlidesDirtyDataEvent event) {
        slidesController.addPendingSlides(event.getSlideIds());
        slidesController.refresh();
    }

    public void start() {
        locationController.resume();
        slidesController.resume();
    }

    public void pause() {
        locationController.pause();
        slidesController.pause();
    }

    public void stop() {
        locationController.stop();
        slidesController.stop();
    }

    /**
     * Unregistering keeps dirty-slide events from calling refresh, which would create a new
     * executor after stop shuts the old one down.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        stop();
    }

    private void refreshTypes() {
        locationController.restart();
        slidesController.restart();
    }

    @Override
    public void onSlidesExpired() {
        flushPendingRefresh();
        refreshTypes();
    }

    @Override
    public void onLocationExpired() {
        flushPendingRefresh();
        refreshTypes();
    }

    @Override
    public void addPendingSlideIds(List<Integer> slideIds) {
        // Duplicates are dropped here, so an id reported twice is refreshed once.
        for (Integer slideId : slideIds) {
            if (!pendingSlideIds.contains(slideId)) pendingSlideIds.add(slideId);
        }
    }

    public void flushPendingRefresh() {
        if (pendingSlideIds.size() > 0) {
            EventBus.getDefault().post(new RefreshListOfSlidesEvent(ListUtils.copyList(pendingSlideIds)));
            refreshTypes();
        }
        pendingSlideIds.clear();
    }
}
