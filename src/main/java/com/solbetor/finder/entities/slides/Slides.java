/*
 * Top-level slide payload: the list of Slide objects, their style configurations, the template ids
 * in use and the screen properties read from the Screen key. getScheduleIdsList builds a new list
 * of schedule ids from slideData, keeping slide order.
 */
package com.solbetor.finder.entities.slides;

import com.solbetor.finder.entities.styledviewdata.MobileAppConfiguration;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Slides {
    private List<Slide> slideData;
    private List<MobileAppConfiguration> slideStyles;
    private List<Integer> slideTemplateIds;

    @SerializedName("Screen")
    private SlideScreenProperties slideScreenProperties;

    public List<Slide> getSlideData() {
        return slideData;
    }

    public void setSlideData(final List<Slide> slideData) {
        this.slideData = slideData;
    }

    public List<MobileAppConfiguration> getSlideStyles() {
        return slideStyles;
    }

    public void setSlideStyles(final List<MobileAppConfiguration> slideStyles) {
        this.slideStyles = slideStyles;
    }

    public List<Integer> getSlideTemplateIds() {
        return slideTemplateIds;
    }

    public void setSlideTemplateIds(final List<Integer> slideTemplateIds) {
        this.slideTemplateIds = slideTemplateIds;
    }

    public SlideScreenProperties getSlideScreenProperties() {
        return slideScreenProperties;
    }

    public void setSlideScreenProperties(final SlideScreenProperties slideScreenProperties) {
        this.slideScreenProperties = slideScreenProperties;
    }

    /**
     * slideData must be set before this call, because the loop reads it directly; an empty
     * slideData yields an empty list, and duplicate ids are kept, so two slides with schedule id 7
     * give [7, 7].
     */
    public ArrayList<Integer> getScheduleIdsList() {
        final ArrayList<Integer> scheduleIds = new ArrayList<Integer>();
        for(final Slide slide : slideData) {
            scheduleIds.add(slide.getSlideScheduleId());
        }

        return scheduleIds;
    }
}
