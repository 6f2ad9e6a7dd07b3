/*
 * Slides request that adds a list of slide schedule ids to everything SlidesHomeRequest carries.
 * Its Context goes straight to the superclass constructor.
 */
package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

import java.util.List;

public class SlidesGetByScheduleIdRequest extends SlidesHomeRequest{
    private static final long serialVersionUID = 8617993669165405885L;

    /**
     * Null until set, and the setter keeps the list reference it is given.
     */
    private List<Integer> slideScheduleIds;

    public SlidesGetByScheduleIdRequest(Context context) {
        super(context);
    }

    public List<Integer> getSlideScheduleIds() {
        return slideScheduleIds;
    }

    public void setSlideScheduleIds(List<Integer> slideScheduleIds) {
        this.slideScheduleIds = slideScheduleIds;
    }
}
