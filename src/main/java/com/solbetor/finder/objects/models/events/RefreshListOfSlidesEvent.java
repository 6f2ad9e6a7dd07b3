/*
 * Carries a list of slide ids. The list reference is stored exactly as given and returned without
 * copying.
 */
package com.solbetor.finder.objects.models.events;

import java.util.List;

public class RefreshListOfSlidesEvent {

    private List<Integer> slideIds;

    public RefreshListOfSlidesEvent(List<Integer> slideIds) {
        this.slideIds = slideIds;
    }

    public List<Integer> getSlideIds() {
        return slideIds;
    }

}
