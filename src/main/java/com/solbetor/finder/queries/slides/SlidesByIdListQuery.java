/*
 * Builds a slides request for a list of slide schedule ids, sent to the Slides ScheduleIds path.
 * It reuses SlidesHomeQuery's user and cache settings through populateRequest but builds its own
 * request object, so no device location is added. setSlideIds has to be called before the request
 * is built.
 */
package com.solbetor.finder.queries.slides;

import android.content.Context;

import com.solbetor.finder.entities.queries.requests.SlidesGetByScheduleIdRequest;
import com.solbetor.finder.entities.queries.requests.SlidesHomeRequest;
import com.solbetor.finder.interfaces.QueryCallback;

import java.util.List;

public class SlidesByIdListQuery extends SlidesHomeQuery<SlidesGetByScheduleIdRequest> {

    private List<Integer> slideIds;

    @Override
    protected SlidesGetByScheduleIdRequest createRequest() {
        return buildRequest();
    }

    @Override
    protected SlidesHomeRequest createHomeRequest() {
        // Returns the schedule-id request as well, so the parent's unchecked cast to REQUEST holds
        // for this subclass.
        return buildRequest();
    }

    public SlidesByIdListQuery(Context context, QueryCallback callback) {
        super(context, callback);
    }

    protected SlidesGetByScheduleIdRequest buildRequest() {
        SlidesGetByScheduleIdRequest request = new SlidesGetByScheduleIdRequest(context);
        super.populateRequest(request);
        // The ids come straight from slideIds; if setSlideIds was never called, this sets null.
        request.setSlideScheduleIds(populateRequest());
        return request;
    }

    public List<Integer> populateRequest() {
        return slideIds;
    }

    public void setSlideIds(List<Integer> slideIds) {
        this.slideIds = slideIds;
    }

    @Override
    protected String getUrlPath(Context context) {
        return "/Services/MobileApp/Slides/ScheduleIds";
    }

    @Override
    protected int getQueryId() {
        return 1450;
    }
}
