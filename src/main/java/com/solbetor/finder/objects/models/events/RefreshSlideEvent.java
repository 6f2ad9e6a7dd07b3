package com.solbetor.finder.objects.models.events;

import android.content.Context;

/** Asks the slide list of the source screen to fetch one slide again (and to scroll to it). */
public class RefreshSlideEvent {

    private int slideScheduleId;
    private boolean scrollTo;
    private Context sourceActivity;

    public RefreshSlideEvent(int slideScheduleId, boolean scrollTo, Context sourceActivity) {
        this.slideScheduleId = slideScheduleId;
        this.scrollTo = scrollTo;
        this.sourceActivity = sourceActivity;
    }

    public int getSlideScheduleId() {
        return slideScheduleId;
    }

    public boolean shouldScrollTo() {
        return scrollTo;
    }

    public Context getSourceActivity() {
        return sourceActivity;
    }
}
