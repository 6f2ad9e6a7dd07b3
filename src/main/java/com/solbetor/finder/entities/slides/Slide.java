/*
 * Describes one slide: a schedule id, a template id, a list of integer dependencies and the root
 * SlideLayout whose cells nest the rest of the slide's items.
 */
package com.solbetor.finder.entities.slides;

import java.util.List;

public class Slide {
    /**
     * Read by Slides.getScheduleIdsList, which gathers this id from each slide in list order.
     */
    private int slideScheduleId;
    private SlideLayout rootLayout;
    private List<Integer> dependencies;
    private int templateId;

    /**
     * Integer codes for a slide item's kind, matching the value kept in SlideItem's enumType; 0 is
     * UNDEFINED, and LAYOUT through DIVIDER run from 1 to 5.
     */
    public abstract class ItemType {
        public static final int UNDEFINED = 0;
        public static final int LAYOUT = 1;
        public static final int CELL = 2;
        public static final int IMAGE = 3;
        public static final int LABEL = 4;
        public static final int DIVIDER = 5;
    }

    public int getSlideScheduleId() {
        return slideScheduleId;
    }

    public void setSlideScheduleId(final int slideScheduleId) {
        this.slideScheduleId = slideScheduleId;
    }

    public SlideLayout getRootLayout() {
        return rootLayout;
    }

    public void setRootLayout(final SlideLayout rootLayout) {
        this.rootLayout = rootLayout;
    }

    public List<Integer> getDependencies() {
        return dependencies;
    }

    public void setDependencies(final List<Integer> dependencies) {
        this.dependencies = dependencies;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(final int templateId) {
        this.templateId = templateId;
    }
}
