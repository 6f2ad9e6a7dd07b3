/*
 * Callbacks a stale-data watcher uses to report expiry and affected slide ids.
 */
package com.solbetor.finder.controllers.staledata;

import java.util.List;

public interface StaleDataListener {
    public void onSlidesExpired();
    public void onLocationExpired();
    public void addPendingSlideIds(List<Integer> slideIds);
}
