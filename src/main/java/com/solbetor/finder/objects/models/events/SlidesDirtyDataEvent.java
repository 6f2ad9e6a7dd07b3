/*
 * Turns one or more SlideScheduleDependency.Type values into SlideScheduleDependency objects at
 * construction. getSlideIds then reports them as a list of integer type indices.
 */
package com.solbetor.finder.objects.models.events;

import com.solbetor.finder.objects.SlideScheduleDependency;

import java.util.ArrayList;
import java.util.List;

public class SlidesDirtyDataEvent {

    private List<SlideScheduleDependency> dependencies;

    /**
     * Builds one dependency per type, in input order, and keeps duplicates. An empty input list
     * gives an empty result from getSlideIds.
     */
    public SlidesDirtyDataEvent(List<SlideScheduleDependency.Type> types) {
        List<SlideScheduleDependency> dependencies = new ArrayList<SlideScheduleDependency>();
        for (SlideScheduleDependency.Type type : types) {
            dependencies.add(new SlideScheduleDependency(type));
        }

        this.dependencies = dependencies;
    }

    /**
     * A shortcut for a single type that produces the same one-element list the list constructor
     * would build.
     */
    public SlidesDirtyDataEvent(SlideScheduleDependency.Type type) {
        List<SlideScheduleDependency> dependencies = new ArrayList<SlideScheduleDependency>();
        dependencies.add(new SlideScheduleDependency(type));

        this.dependencies = dependencies;
    }

    /**
     * Returns a new list on every call. For example, two dependencies give two ids, each from
     * getTypeIndex, in construction order.
     */
    public List<Integer> getSlideIds() {
        List<Integer> ids = new ArrayList<Integer>();
        for (SlideScheduleDependency dep : dependencies) {
            ids.add(dep.getTypeIndex());
        }

        return ids;
    }

}
